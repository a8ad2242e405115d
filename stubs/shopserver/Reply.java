// Shop server stand-in: the reply envelope {"code":"200","msg":...,"data":...} and list paging.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {
    public final String code;
    public final String msg;
    public final Object data;
    /** When set, sent back as the "Access-Token" response header. */
    transient String token;
    /** When set, sent as the whole body instead of the envelope, with this HTTP status and these headers. */
    transient Object raw;
    transient int status = 200;
    transient final Map<String, String> headers = new LinkedHashMap<>();
    /** When set, sent as is (a file such as an invoice PDF) instead of the JSON envelope. */
    transient byte[] file;

    Reply(String code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply("200", "成功", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply("200", msg, data);
    }

    public static Reply fail(String msg) {
        return new Reply("400", msg, "");
    }

    public static Reply fail(String code, String msg, Object data) {
        return new Reply(code, msg, data);
    }

    public static Reply needLogin() {
        return new Reply("401", "请先登录", "");
    }

    /** A reply in another service's own format (e.g. the upload service): the body as given, with its status. */
    static Reply raw(int status, Object body) {
        Reply r = new Reply(String.valueOf(status), "", null);
        r.raw = body;
        r.status = status;
        return r;
    }

    /** A PDF file as the whole reply. */
    public static Reply pdf(byte[] bytes) {
        Reply r = new Reply("200", "成功", "");
        r.file = bytes;
        return r;
    }

    Reply withToken(String token) {
        this.token = token;
        return this;
    }

    /** One page of the list, by the request's page (from 1) and size: {list, page, page_size, total, total_page}. */
    public static Map<String, Object> page(List<?> all, Request r) {
        int size = Math.max(1, r.intParam("size", 10));
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        m.put("page", page);
        m.put("page_size", size);
        m.put("total", all.size());
        m.put("total_page", Math.max(1, (all.size() + size - 1) / size));
        return m;
    }
}
