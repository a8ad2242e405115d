// Shop server stand-in: the info paths: message centre, headlines and news, feedback, help, certification, the
// user's VAT invoice details and the browsing history.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InfoArea extends Area {
    private final Store.Info info;

    InfoArea(Store store) {
        super(store);
        info = store.info;
        user("v1/Member/person/message-center", this::messages);
        user("v1/Member/person/column-list", (r, u) -> headlines());
        user("v1/Member/person/feedback-type", (r, u) -> Reply.ok(info.feedback_types));
        user("v1/Member/person/feedback", this::feedback);
        user("User/news_list", (r, u) -> newsColumns());
        user("User/news_des", (r, u) -> newsItems(r));
        user("User/help", (r, u) -> help());
        user("User/authentication", (r, u) -> Reply.ok(certification(u)));
        user("User/edit_authentication", this::editCertification);
        user("User/invoices_info", (r, u) -> Reply.ok(info.invoices.get(u.main_id)));
        user("Goods/invoices_info", (r, u) -> Reply.ok(info.invoices.containsKey(u.main_id) ? "1" : "0"));
        // the older checkout's invoice (a normal one, or the VAT one chosen by id) goes to the same path
        user("User/add_invoices", (r, u) -> OldShopArea.isOrderInvoice(r) ? OldShopArea.orderInvoice(store, r, u) : saveInvoice(r, u, false));
        user("User/edit_invoices", (r, u) -> saveInvoice(r, u, true));
        user("Goods/browse_record_list", this::browsed);
        user("Goods/browse_record_empty", (r, u) -> {
            info.browsed.remove(u.main_id);
            return Reply.ok("清空成功", "");
        });
    }

    /** The account's messages, newest first: type 1 all, 2 notices (is_type "1"), 3 promotions (is_type "2"). */
    private Reply messages(Request r, Store.Account u) {
        String type = r.param("type");
        if (!type.matches("[123]")) return Reply.fail("消息类型错误");
        List<Map<String, Object>> list = new ArrayList<>();
        List<Store.Info.Message> mine = new ArrayList<>();
        for (Store.Info.Message m : info.messages) {
            boolean kind = type.equals("1") || (type.equals("2") ? "1" : "2").equals(m.kind);
            if (kind && (m.main_id.isEmpty() || m.main_id.equals(u.main_id))) mine.add(m);
        }
        mine.sort(Comparator.comparing((Store.Info.Message m) -> m.add_time).reversed());
        for (Store.Info.Message m : mine) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("article_id", m.id);
            row.put("title", m.title);
            row.put("description", m.description);
            row.put("add_time", m.add_time);
            row.put("file_url", m.image);
            row.put("url", m.url);
            row.put("is_type", m.kind);
            row.put("haveread", m.read ? "2" : "1");
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** Headline articles, newest first. */
    private Reply headlines() {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Store.Info.Article> sorted = new ArrayList<>(info.headlines);
        sorted.sort(Comparator.comparing((Store.Info.Article a) -> a.add_time).reversed());
        for (Store.Info.Article a : sorted) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("article_id", a.id);
            row.put("title", a.title);
            row.put("description", a.description);
            row.put("url", a.url);
            row.put("add_time", a.add_time);
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** Feedback (source, type, feedback, equipment) is kept once its type is known and its text is given. */
    private Reply feedback(Request r, Store.Account u) {
        boolean known = false;
        for (Store.Info.FeedbackType t : info.feedback_types) known |= t.id.equals(r.param("type"));
        if (!known) return Reply.fail("请选择反馈类型");
        if (r.param("feedback").isEmpty()) return Reply.fail("请填写反馈内容");
        Store.Info.Feedback f = new Store.Info.Feedback();
        f.main_id = u.main_id;
        f.source = r.param("source");
        f.type = r.param("type");
        f.feedback = r.param("feedback");
        f.equipment = r.param("equipment");
        f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        info.feedback.add(f);
        return Reply.ok("提交成功", "");
    }

    /** The news columns: [{id, news_name}]. */
    private Reply newsColumns() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Info.NewsColumn c : info.news_columns) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", c.id);
            row.put("news_name", c.name);
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** One page (10) of a column's news: [{title, des, addtime, unread}], unread 0 when not read yet, else 1. */
    private Reply newsItems(Request r) {
        for (Store.Info.NewsColumn c : info.news_columns) {
            if (!c.id.equals(r.param("id"))) continue;
            List<Map<String, Object>> all = new ArrayList<>();
            for (Store.Info.NewsItem n : c.items) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("title", n.title);
                row.put("des", n.des);
                row.put("addtime", n.addtime);
                row.put("unread", n.read ? 1 : 0);
                all.add(row);
            }
            return Reply.ok(Reply.page(all, r).get("list"));
        }
        return Reply.fail("栏目不存在");
    }

    /** The help page's address: the stored page itself, as a data URL. */
    private Reply help() {
        String page = "<html><head><meta charset=\"utf-8\"></head><body>" + info.help_html + "</body></html>";
        return Reply.ok("data:text/html;charset=utf-8;base64,"
                + Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)));
    }

    /** The account's certification, or a blank one when it has sent none. */
    private Store.Info.Certification certification(Store.Account u) {
        Store.Info.Certification c = info.certifications.get(u.main_id);
        if (c != null) return c;
        c = new Store.Info.Certification();
        c.company_name = c.real_name = c.self_num = c.c_yyzz = c.c_gsp = c.c_jyxkz = c.c_yljgxkz = c.c_spltxkz =
                c.c_frsqwts = c.c_kpxx = c.status = "";
        return c;
    }

    /** Replaces the account's certification once every field and picture is given; it then awaits review. */
    private Reply editCertification(Request r, Store.Account u) {
        if (!r.param("company_type").matches("[0-3]")) return Reply.fail("请选择企业类型");
        for (String field : new String[]{"company_name", "real_name", "self_num"}) {
            if (r.param(field).isEmpty()) return Reply.fail("请填写完整的认证信息");
        }
        Store.Info.Certification old = certification(u);
        String[] fields = {"c_yyzz", "c_gsp", "c_jyxkz", "c_yljgxkz", "c_spltxkz", "c_frsqwts", "c_kpxx"};
        String[] onFile = {old.c_yyzz, old.c_gsp, old.c_jyxkz, old.c_yljgxkz, old.c_spltxkz, old.c_frsqwts, old.c_kpxx};
        for (int i = 0; i < fields.length; i++) {
            String key = r.param(fields[i]);
            if (key.isEmpty()) return Reply.fail("请上传全部证件照片");
            // a picture is the one already on file or one the upload service holds
            if (!key.equals(onFile[i]) && !store.uploads.containsKey(key)) return Reply.fail("证件照片未上传成功，请重新上传");
        }
        Store.Info.Certification c = new Store.Info.Certification();
        c.company_type = Integer.parseInt(r.param("company_type"));
        c.company_name = r.param("company_name");
        c.real_name = r.param("real_name");
        c.self_num = r.param("self_num");
        c.c_yyzz = r.param("c_yyzz");
        c.c_gsp = r.param("c_gsp");
        c.c_jyxkz = r.param("c_jyxkz");
        c.c_yljgxkz = r.param("c_yljgxkz");
        c.c_spltxkz = r.param("c_spltxkz");
        c.c_frsqwts = r.param("c_frsqwts");
        c.c_kpxx = r.param("c_kpxx");
        c.status = "0";
        info.certifications.put(u.main_id, c);
        return Reply.ok("提交成功，请等待审核", "");
    }

    /** Adds (only when the account has none) or edits the account's VAT invoice details. */
    private Reply saveInvoice(Request r, Store.Account u, boolean edit) {
        Store.Info.Invoice old = info.invoices.get(u.main_id);
        if (edit && old == null) return Reply.fail("请先添加增值发票信息");
        if (!edit && old != null) return Reply.fail("已有增值发票信息，请直接修改");
        for (String field : new String[]{"company_name", "tax_id", "company_address", "company_telephone",
                "bank_of_deposit", "bank_account", "consignee_name", "consignee_mobile_phone", "consignee_address"}) {
            if (r.param(field).isEmpty()) return Reply.fail("请填写完整的发票信息");
        }
        List<Store.Region> area = AddressArea.chain(store, r.param("province"), r.param("city"), r.param("district"));
        if (area.size() < 3) return Reply.fail("所在地区不存在");
        Store.Info.Invoice v = new Store.Info.Invoice().withDetails(r);
        v.id = old != null ? old.id : String.valueOf(info.invoices.size() + 1);
        v.provinceID = r.param("province");
        v.cityID = r.param("city");
        v.districtID = r.param("district");
        v.province = area.get(0).name;
        v.city = area.get(1).name;
        v.district = area.get(2).name;
        v.inv_type = r.param("inv_type");
        v.category_type = r.param("category_type");
        v.mail = edit ? old.mail : r.param("mail");
        info.invoices.put(u.main_id, v);
        return Reply.ok("提交成功", "");
    }

    /** One page (10) of the goods the account browsed, newest first: {data:[{goods_id, goods_name, ...}]}. */
    private Reply browsed(Request r, Store.Account u) {
        List<Store.Goods> goods = new ArrayList<>();
        for (String id : info.browsed.getOrDefault(u.main_id, new ArrayList<>())) {
            if (store.goods.containsKey(id)) goods.add(store.goods.get(id));
        }
        return Reply.ok(LoginArea.single("data", legacyRows((List<?>) Reply.page(goods, r).get("list"))));
    }

    /** Goods rows as the older screens read them (browsing history, GoodsCollectionActivity); rec_id is the goods id. */
    static List<Map<String, Object>> legacyRows(List<?> goods) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : goods) {
            Store.Goods g = (Store.Goods) o;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rec_id", g.id);
            row.put("goods_id", g.id);
            row.put("goods_name", g.name);
            row.put("goods_gg", g.norm);
            row.put("goods_sccj", g.factory);
            row.put("goods_thumb", g.image);
            row.put("shop_price", g.price);
            row.put("goods_zbz", g.mid_package);
            rows.add(row);
        }
        return rows;
    }
}
