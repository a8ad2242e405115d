// Shop server stand-in: base of the area classes, each registering its paths.
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class Area {
    interface Handler {
        Reply handle(Request r);
    }

    /** A handler that runs only for a logged-in caller. */
    interface UserHandler {
        Reply handle(Request r, Store.Account user);
    }

    final Map<String, Handler> routes = new LinkedHashMap<>();
    final Store store;

    Area(Store store) {
        this.store = store;
    }

    void open(String path, Handler h) {
        routes.put(path, h);
    }

    void user(String path, UserHandler h) {
        routes.put(path, r -> {
            Store.Account a = r.user();
            return a == null ? Reply.needLogin() : h.handle(r, a);
        });
    }
}
