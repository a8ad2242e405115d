// Shop server stand-in: the personal centre, profile, passwords, SMS codes, registration and articles (v1/Member/person/...,
// the old User/..., common/getArticle, member/register), and the upload service the qiniu SDK posts files to.
package shopserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class AccountArea extends Area {

    AccountArea(Store store) {
        super(store);
        user("v1/Member/person/personal", (r, u) -> Reply.ok(personal(u)));
        user("v1/Member/person/personal-info", (r, u) -> Reply.ok(personalInfo(u)));
        user("v1/Member/person/personal-info-edit",
                (r, u) -> editProfile(u, r.param("nickname"), r.param("gender"), "", r.param("portrait")));
        user("v1/Member/person/qiniu-token-info", this::uploadToken);
        user("v1/Member/person/edit-pwd", (r, u) -> editPassword(u, r.param("pwd"), r.param("newpwd"), r.param("confirmpwd")));
        user("v1/Member/person/edit-pay-pwd", (r, u) -> editPayPassword(u, r.param("code"), r.param("paypwd"), r.param("confirmpwd")));
        user("User/user_info", (r, u) -> Reply.ok(userInfo(u)));
        user("User/personal", (r, u) -> Reply.ok(userPersonal(u)));
        user("User/edit_user", (r, u) -> editProfile(u, r.param("nick_name"), r.param("sex"), r.param("birthday"), ""));
        user("User/imgupload", (r, u) -> editProfile(u, "", "", "", r.param("img_url")));
        user("User/edit_pwd", (r, u) -> editPassword(u, r.param("old_pwd"), r.param("pwd"), r.param("confirm_pwd")));
        user("User/account_security", (r, u) -> Reply.ok(u.pay_password.isEmpty() ? "0" : "1"));
        user("User/Retrieve", (r, u) -> sendSms(r.param("phone")));
        user("User/pay_pwd", (r, u) -> editPayPassword(u, r.param("code"), r.param("pay_pwd"), r.param("pay_pwd")));
        user("User/edit_pay_pwd", (r, u) -> editPayPassword(u, r.param("code"), r.param("pay_pwd"), r.param("pay_pwd")));
        open("common/getArticle", this::article);
        open("member/register", this::register);
        // the upload service: a multipart POST to its host's root
        open("", this::upload);
    }

    /** entity UserInfo of the personal centre: name, avatar, balance, points, coupons, order counts, latest logistics, links. */
    private Map<String, Object> personal(Store.Account u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("member_id", u.main_id);
        m.put("main_name", u.main_name);
        m.put("nickname", u.nickname);
        m.put("portrait", u.avatar);
        m.put("balance", u.balance);
        m.put("point", String.valueOf(points(store, u)));
        m.put("coupon_my", usableCoupons(u));
        int[] counts = new int[6];
        Store.Order tracked = null;
        for (Store.Order o : store.orders) {
            if (!o.main_id.equals(u.main_id)) continue;
            int status = o.status.matches("[0-5]") ? Integer.parseInt(o.status) : 0;
            counts[status]++;
            if (!o.tracks.isEmpty()) tracked = o;
        }
        m.put("pending_pay", counts[2]);
        m.put("porwarding", counts[3]);
        m.put("shipped", counts[4]);
        m.put("received", counts[5]);
        if (tracked != null) {
            Store.Track last = tracked.tracks.get(tracked.tracks.size() - 1);
            String label = tracked.status.equals("5") ? "已签收" : tracked.status.equals("4") ? "运输中" : "已发货";
            Map<String, Object> logistics = new LinkedHashMap<>();
            logistics.put("status", "[" + label + "]" + last.text);
            logistics.put("time", last.time);
            m.put("logistics", logistics);
            m.put("order_id", tracked.id);
            m.put("order_sn", tracked.sn);
        }
        m.put("consumer_phone", store.servicePhone);
        m.put("old_user_id", u.old_user_id);
        m.putAll(store.pages);
        return m;
    }

    /** The account's points: the sum of its points changes. */
    static int points(Store store, Store.Account u) {
        int sum = 0;
        for (Store.PointsChange c : store.of(store.points, u)) sum += (c.type.equals("减少") ? -1 : 1) * Integer.parseInt(c.points);
        return sum;
    }

    /** The coupons the account holds unused and unexpired. */
    private static int usableCoupons(Store.Account u) {
        int n = 0;
        for (Store.Coupon c : u.coupons) if (c.status.equals("2") && !CouponArea.expired(c)) n++;
        return n;
    }

    /** entity UserInfo of the profile screens. */
    private Map<String, Object> personalInfo(Store.Account u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("member_id", u.main_id);
        m.put("nickname", u.nickname);
        m.put("gender", u.sex);
        m.put("portrait", u.avatar);
        m.put("mobile", u.login.mobile);
        m.put("main_name", u.main_name);
        m.put("real_name", u.name);
        return m;
    }

    /** entity User of the old API. */
    private Map<String, Object> userInfo(Store.Account u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_name", u.login.mobile);
        m.put("nick_name", u.nickname);
        m.put("sex", u.sex);
        m.put("birthday", u.birthday);
        m.put("user_picture", u.avatar);
        m.put("review_status", u.review_status);
        return m;
    }

    /** entity UserPersonal of the old API: the phone is user_name. */
    private Map<String, Object> userPersonal(Store.Account u) {
        Map<String, Object> m = userInfo(u);
        m.put("company_name", u.main_name);
        m.put("user_money", u.balance);
        m.putAll(OldShopArea.personal(store, u));
        m.put("pay_points", points(store, u));
        m.put("coupont", usableCoupons(u));
        return m;
    }

    /** Changes the profile fields given (the others stay); an avatar must be a file the upload service holds. */
    private Reply editProfile(Store.Account u, String nickname, String sex, String birthday, String avatar) {
        if (nickname.isEmpty() && sex.isEmpty() && birthday.isEmpty() && avatar.isEmpty()) return Reply.fail("没有要修改的内容");
        if (nickname.length() > 20) return Reply.fail("昵称不能超过20个字");
        if (!sex.isEmpty() && !sex.matches("[12]")) return Reply.fail("性别不正确");
        if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) return Reply.fail("日期格式不正确");
        if (!avatar.isEmpty() && !store.uploads.containsKey(avatar)) return Reply.fail("头像图片不存在");
        if (!nickname.isEmpty()) u.nickname = nickname;
        if (!sex.isEmpty()) u.sex = sex;
        if (!birthday.isEmpty()) u.birthday = birthday;
        if (!avatar.isEmpty()) u.avatar = avatar;
        return Reply.ok("修改成功", "");
    }

    private Reply editPassword(Store.Account u, String old, String password, String confirm) {
        if (!u.login.password.equals(old)) return Reply.fail("原密码错误");
        if (password.length() < 6) return Reply.fail("密码不能少于6位");
        if (!password.equals(confirm)) return Reply.fail("两次输入的密码不一致");
        u.login.password = password;
        return Reply.ok("修改成功", "");
    }

    /** Sets the pay password once the SMS code sent to the login's phone checks. */
    private Reply editPayPassword(Store.Account u, String code, String password, String confirm) {
        if (!password.matches("\\d{6}")) return Reply.fail("支付密码须为6位数字");
        if (!password.equals(confirm)) return Reply.fail("两次输入的密码不一致");
        if (!store.takeSmsCode(u.login.mobile, code)) return Reply.fail("验证码错误");
        u.pay_password = password;
        return Reply.ok("设置成功", "");
    }

    private Reply sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) return Reply.fail("请输入正确的手机号");
        store.newSmsCode(phone);
        return Reply.ok("发送成功", "");
    }

    /** The articles of article_id as a list of {article_title, article_text, article_pic}. */
    private Reply article(Request r) {
        List<Store.Article> list = new ArrayList<>();
        for (Store.Article a : store.articles) if (String.valueOf(a.id).equals(r.param("article_id"))) list.add(a);
        return list.isEmpty() ? Reply.fail("文章不存在") : Reply.ok(list);
    }

    /** A new login with one terminal account, once the phone's SMS code checks. */
    private Reply register(Request r) {
        String mobile = r.param("mobile");
        String password = r.param("password");
        if (!mobile.matches("1\\d{10}")) return Reply.fail("请输入正确的手机号");
        if (store.logins.containsKey(mobile)) return Reply.fail("该手机号已注册");
        if (password.length() < 6) return Reply.fail("密码不能少于6位");
        if (!store.takeSmsCode(mobile, r.param("verify_code"))) return Reply.fail("验证码错误");
        int id = 1000;
        for (Store.Login l : store.logins.values()) for (Store.Account a : l.accounts) id = Math.max(id, Integer.parseInt(a.main_id));
        Store.Login login = new Store.Login();
        login.mobile = mobile;
        login.password = password;
        Store.Account a = new Store.Account();
        a.main_id = String.valueOf(id + 1);
        a.main_name = a.nickname = mobile;
        a.address = a.name = a.sex = "";
        a.review_status = "0";
        a.login = login;
        login.accounts.add(a);
        store.logins.put(mobile, login);
        return Reply.ok("注册成功", "");
    }

    /** {img:{token, key, name}}: an upload token for the bucket and the key prefix (key_map 1: head pictures). */
    private Reply uploadToken(Request r, Store.Account u) {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", store.qiniu.bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(new Gson().toJson(policy).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("token", store.qiniu.access_key + ":" + b64(sign(encoded)) + ":" + encoded);
        token.put("key", (r.param("key_map").equals("1") ? "header/" : "file/") + u.main_id + "_");
        token.put("name", store.qiniu.bucket);
        return Reply.ok(LoginArea.single("img", token));
    }

    /** A form upload (fields token, key, file) as the upload service answers it: {key, hash}, or {error} with 401/400. */
    private Reply upload(Request r) {
        Map<String, Object> parts = multipart(r);
        String token = parts.get("token") instanceof String ? (String) parts.get("token") : "";
        String[] t = token.split(":");
        Map<?, ?> policy = null;
        if (t.length == 3 && t[0].equals(store.qiniu.access_key) && t[1].equals(b64(sign(t[2])))) {
            policy = new Gson().fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), Map.class);
        }
        if (policy == null || ((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
            return Reply.raw(401, LoginArea.single("error", "bad token"));
        }
        String key = parts.get("key") instanceof String ? (String) parts.get("key") : "";
        String scope = String.valueOf(policy.get("scope"));
        if (!(parts.get("file") instanceof byte[]) || key.isEmpty() || !(scope.equals(store.qiniu.bucket) || scope.equals(store.qiniu.bucket + ":" + key))) {
            return Reply.raw(400, LoginArea.single("error", "file or key invalid"));
        }
        byte[] file = (byte[]) parts.get("file");
        store.uploads.put(key, file);
        Map<String, Object> m = LoginArea.single("key", key);
        m.put("hash", etag(file));
        Reply reply = Reply.raw(200, m);
        reply.headers.put("X-Reqid", "up" + store.uploads.size() + "-" + file.length);
        return reply;
    }

    /** The parts of a multipart/form-data body: text fields as strings, the file part as bytes. */
    private static Map<String, Object> multipart(Request r) {
        Map<String, Object> parts = new LinkedHashMap<>();
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] boundary = ("--" + r.contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(field, part.substring(0, head).contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return parts;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(store.qiniu.secret_key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service's hash of a file under 4 MB: URL-safe Base64 of 0x16 followed by the SHA-1 of the bytes. */
    private static String etag(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] out = new byte[sha1.length + 1];
            out[0] = 0x16;
            System.arraycopy(sha1, 0, out, 1, sha1.length);
            return b64(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
