// Shop server stand-in: the personal centre paths (v1/Member/person/...).
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

class PersonArea extends Area {

    PersonArea(Store store) {
        super(store);
        user("v1/Member/person/customer-service", (r, u) -> Reply.ok(customerService(store, u)));
        user("v1/Member/person/get-wx-app-id", (r, u) -> Reply.ok(LoginArea.single("appid", store.wxAppId)));
    }

    /** entity CustomerService: {service:{name, mobile}} plus bm, the account's salesman, when it has one. */
    static Map<String, Object> customerService(Store store, Store.Account user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("service", phone("客服热线", store.servicePhone));
        if (user.salesman != null) m.put("bm", phone(user.salesman.name, user.salesman.mobile));
        return m;
    }

    private static Map<String, Object> phone(String name, String mobile) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("mobile", mobile);
        return m;
    }
}
