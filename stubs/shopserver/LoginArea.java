// Shop server stand-in: start-up and login paths (v1/Member/login/...).
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LoginArea extends Area {

    LoginArea(Store store) {
        super(store);
        open("v1/Member/login/ad", r -> Reply.ok(new LinkedHashMap<>(store.ads)));
        open("v1/Member/login/get-version", this::version);
        open("v1/Member/login/is-account", this::accounts);
        open("v1/Member/login/account", this::login);
        open("v1/Member/login/phone-kf", r -> Reply.ok(single("phone", store.servicePhone)));
        open("v1/Member/login/sale-user-up-send", this::sendSms);
        open("v1/Member/login/retrieve-pwd", this::resetPassword);
    }

    /** has_new when the stored version code is above the code the app sent. */
    private Reply version(Request r) {
        Store.Version v = store.version;
        int sent = r.intParam("code", r.intParam("version", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("has_new", v.code > sent);
        m.put("force_update", v.force_update);
        m.put("title", v.title);
        m.put("content", v.content);
        m.put("appId", "");
        m.put("downloadUrl", v.downloadUrl);
        return Reply.ok(m);
    }

    /** The terminal accounts of a phone, once its password checks: {list:[{main_id, main_name, address}]}. */
    private Reply accounts(Request r) {
        Store.Login login = store.checkLogin(r.param("mobile"), r.param("password"));
        if (login == null) return Reply.fail("账号或密码错误");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Account a : login.accounts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("main_id", a.main_id);
            m.put("main_name", a.main_name);
            m.put("address", a.address);
            list.add(m);
        }
        return Reply.ok(single("list", list));
    }

    /** Logs in to one terminal account: the new token is the data and the "Access-Token" header. */
    private Reply login(Request r) {
        Store.Login login = store.checkLogin(r.param("mobile"), r.param("password"));
        if (login == null) return Reply.fail("账号或密码错误");
        for (Store.Account a : login.accounts) {
            if (a.main_id.equals(r.param("main_id"))) {
                String token = store.issueToken(a);
                return Reply.ok("登录成功", token).withToken(token);
            }
        }
        return Reply.fail("终端账号不存在");
    }

    private Reply sendSms(Request r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) return Reply.fail("请输入正确的手机号");
        if (!store.logins.containsKey(mobile)) return Reply.fail("该手机号未注册");
        store.newSmsCode(mobile);
        return Reply.ok("发送成功", "");
    }

    /** Sets a new login password once the phone's SMS code checks (fields mobile, paypwd, confirmpwd, code). */
    private Reply resetPassword(Request r) {
        Store.Login login = store.logins.get(r.param("mobile"));
        String pwd = r.param("paypwd");
        if (login == null) return Reply.fail("该手机号未注册");
        if (pwd.length() < 6) return Reply.fail("密码不能少于6位");
        if (!pwd.equals(r.param("confirmpwd"))) return Reply.fail("两次输入的密码不一致");
        if (!store.takeSmsCode(login.mobile, r.param("code"))) return Reply.fail("验证码错误");
        login.password = pwd;
        return Reply.ok("重置成功", "");
    }

    static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
