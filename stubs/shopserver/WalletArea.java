// Shop server stand-in: the wallet (balance, recharge, withdrawal, statement), points, the points shop and red packets.
package shopserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class WalletArea extends Area {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    WalletArea(Store store) {
        super(store);
        user("v1/Order/order/recharge-index", (r, u) -> Reply.ok(index(u)));
        user("v1/Order/order/recharge", this::recharge);
        user("v1/Order/order/payment-recharge", this::payAgain);
        user("v1/Order/order/recharge-list", this::statement);
        user("Goods/recharge_withdrawal", (r, u) -> withdraw(u, r.param("user_money"), r.param("bankname"),
                r.param("user_name"), r.param("bankcard")));
        user("User/user_integral_list", this::points);
        user("Goods/integral_goods_list", this::pointsGoods);
        user("Goods/integral_goods_des", this::pointsGoodsDetail);
        // The placeholder path of three calls, told apart by their fields: a withdrawal to an account (id, money),
        // the red packets of a type, and the goods the points shop recommends (the token only).
        user("xxx", (r, u) -> r.params.containsKey("money") ? withdraw(u, r.param("money"), r.param("id"), "", "")
                : r.params.containsKey("type") ? redPackets(r, u) : Reply.ok(pointsRows(store.pointsGoods)));
    }

    /** entity RechargeIndex. */
    private static Map<String, Object> index(Store.Account user) {
        Map<String, Object> m = LoginArea.single("main_name", user.main_name);
        m.put("balance", user.balance);
        return m;
    }

    /** A recharge of user_money by paytype "1" (Alipay) or "2" (WeChat): kept unpaid, answered with what the SDK takes. */
    private Reply recharge(Request r, Store.Account user) {
        BigDecimal money = amount(r.param("user_money"));
        if (money == null || money.compareTo(BigDecimal.valueOf(100000)) > 0) return Reply.fail("请输入正确的充值金额");
        String payType = r.param("paytype");
        if (!payType.equals("1") && !payType.equals("2")) return Reply.fail("请选择支付方式");
        Store.WalletEntry e = entry(user, "2", money);
        e.pay_type = payType;
        return Reply.ok(payData(e));
    }

    /** Pays an unpaid recharge (out_trade_no, its sn) again, the same way. */
    private Reply payAgain(Request r, Store.Account user) {
        for (Store.WalletEntry e : store.of(store.wallet, user)) {
            if (e.sn.equals(r.param("out_trade_no")) && e.action.equals("2")) {
                return e.paid ? Reply.fail("该充值已支付") : Reply.ok(payData(e));
            }
        }
        return Reply.fail("充值记录不存在");
    }

    /** Alipay: the order string; WeChat: entity Appparam. Neither SDK can pay here, so the recharge stays unpaid. */
    private Object payData(Store.WalletEntry e) {
        if (e.pay_type.equals("1")) {
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\""
                    + e.sn + "\",\"total_amount\":\"" + e.money + "\",\"subject\":\"余额充值\"}&sign=stand-in";
        }
        Map<String, Object> m = LoginArea.single("appid", store.wxAppId);
        m.put("partnerid", "1900000000");
        m.put("prepayid", "wx" + e.sn);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", e.sn);
        m.put("timestamp", System.currentTimeMillis() / 1000);
        m.put("sign", "stand-in");
        return m;
    }

    /** Takes money (whole yuan) off the balance at once, as frozen until the staff pays it out to the bank account. */
    private Reply withdraw(Store.Account user, String moneyText, String bank, String holder, String card) {
        BigDecimal money = amount(moneyText);
        if (money == null) return Reply.fail("请输入正确的提现金额");
        if (bank.isEmpty()) return Reply.fail("请输入收款银行");
        BigDecimal balance = new BigDecimal(user.balance);
        if (balance.compareTo(money) < 0) return Reply.fail("2001", "余额不足", "");
        user.balance = CatalogueArea.money(balance.subtract(money));
        entry(user, "3", money).bank = (bank + " " + holder + " " + card).trim();
        return Reply.ok("提交成功", "");
    }

    private Store.WalletEntry entry(Store.Account user, String action, BigDecimal money) {
        List<Store.WalletEntry> list = store.of(store.wallet, user);
        Store.WalletEntry e = new Store.WalletEntry();
        LocalDateTime now = LocalDateTime.now(ZONE);
        e.sn = (action.equals("2") ? "CZ" : "TX") + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%03d", list.size() + 1);
        e.action = action;
        e.money = CatalogueArea.money(money);
        e.created = now.format(CouponArea.TIME);
        list.add(e);
        return e;
    }

    /**
     * The statement, newest first: wallet payments of orders (trans_action "1"), recharges ("2"; sub-action "1" while
     * unpaid) and withdrawals ("3"). change_type "1" recharges only, "2" orders only, "5" withdrawals only; search
     * matches the number or the amount.
     */
    private Reply statement(Request r, Store.Account user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Order o : store.orders) {
            if (o.main_id.equals(user.main_id) && o.pay_type.equals("3") && Arrays.asList("3", "4", "5").contains(o.status)) {
                Map<String, Object> m = row("1", "0", o.sn, o.total, o.created);
                m.put("order_id", o.id);
                rows.add(m);
            }
        }
        for (Store.WalletEntry e : store.of(store.wallet, user)) {
            Map<String, Object> m = row(e.action, e.action.equals("2") && !e.paid ? "1" : "0", e.sn, e.money, e.created);
            m.put("trans_type", e.pay_type);
            m.put("trans_type_desc", e.pay_type.equals("1") ? "支付宝" : e.pay_type.equals("2") ? "微信" : e.bank);
            rows.add(m);
        }
        String only = r.param("change_type").equals("1") ? "2" : r.param("change_type").equals("2") ? "1"
                : r.param("change_type").equals("5") ? "3" : "";
        String search = r.param("search");
        rows.removeIf(m -> !only.isEmpty() && !only.equals(m.get("trans_action"))
                || !search.isEmpty() && !(m.get("order_sn") + " " + m.get("user_money")).contains(search));
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("created_at")).reversed());
        for (Map<String, Object> m : rows) m.put("depot_name", user.main_name);
        return Reply.ok(rows);
    }

    /** entity RechargeList. */
    private static Map<String, Object> row(String action, String sub, String sn, String money, String created) {
        Map<String, Object> m = LoginArea.single("trans_id", sn);
        m.put("trans_action", action);
        m.put("trans_action_desc", action.equals("1") ? "订单支付" : action.equals("2") ? "充值" : "提现");
        m.put("trans_sub_action", sub);
        m.put("trans_sub_action_desc", sub.equals("1") ? "未支付" : "");
        m.put("order_sn", sn);
        m.put("order_id", "");
        m.put("user_money", money);
        m.put("created_at", created);
        m.put("created_at_format", created.substring(0, 16));
        return m;
    }

    /** entity WalletIntegral, newest first, a page of 10. */
    private Reply points(Request r, Store.Account user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.PointsChange c : store.of(store.points, user)) {
            Map<String, Object> m = LoginArea.single("change_time",
                    LocalDateTime.parse(c.time, CouponArea.TIME).atZone(ZONE).toEpochSecond());
            m.put("pay_points", c.points);
            m.put("change_desc", c.desc);
            m.put("type", c.type);
            rows.add(0, m);
        }
        return Reply.ok(Reply.page(rows, r).get("list"));
    }

    /** entity IntegralGoods, a page of 10; exchange / integral "1" sorts by times exchanged / points up, "2" down. */
    private Reply pointsGoods(Request r, Store.Account user) {
        List<Store.PointsGoods> list = new ArrayList<>(store.pointsGoods);
        Comparator<Store.PointsGoods> by = null;
        String dir = r.param("exchange");
        if (!dir.isEmpty()) {
            by = Comparator.comparingInt(g -> g.volume);
        } else if (!r.param("integral").isEmpty()) {
            dir = r.param("integral");
            by = Comparator.comparingLong(g -> Long.parseLong(g.points));
        }
        if (by != null) list.sort(dir.equals("2") ? by.reversed() : by);
        return Reply.ok(Reply.page(pointsRows(list), r).get("list"));
    }

    private List<Map<String, Object>> pointsRows(List<Store.PointsGoods> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.PointsGoods p : list) {
            Store.Goods g = store.goods.get(p.goods_id);
            Map<String, Object> m = LoginArea.single("eid", p.eid);
            m.put("goods_id", g.id);
            m.put("goods_name", g.name);
            m.put("goods_thumb", g.image);
            m.put("exchange_integral", p.points);
            m.put("shop_price", g.price);
            rows.add(m);
        }
        return rows;
    }

    /** entity IntegralGoodsDetail of eid. */
    private Reply pointsGoodsDetail(Request r, Store.Account user) {
        for (Store.PointsGoods p : store.pointsGoods) {
            if (!p.eid.equals(r.param("eid"))) continue;
            Store.Goods g = store.goods.get(p.goods_id);
            Map<String, Object> m = pointsRows(Collections.singletonList(p)).get(0);
            m.put("goods_number", g.stock);
            m.put("volume", p.volume);
            m.put("cx", p.tag);
            m.put("fw", String.join(" · ", p.services));
            List<Map<String, Object>> services = new ArrayList<>();
            for (String s : p.services) services.add(LoginArea.single("name", s));
            m.put("fwlist", services);
            Map<String, Object> img = LoginArea.single("img_url", g.image);
            img.put("sort", "1");
            m.put("img", Collections.singletonList(img));
            m.put("goods_desc", Collections.singletonList(LoginArea.single("img", g.image)));
            return Reply.ok(m);
        }
        return Reply.fail("商品不存在");
    }

    /** type "0": usable, "1": used, "2": expired; {total_page, list: [{title: the amount, time: the end in seconds}]}. */
    private Reply redPackets(Request r, Store.Account user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.RedPacket p : store.of(store.redPackets, user)) {
            LocalDate end = LocalDate.parse(p.e_time);
            String type = p.used ? "1" : end.isBefore(LocalDate.now(ZONE)) ? "2" : "0";
            if (!type.equals(r.param("type"))) continue;
            Map<String, Object> m = LoginArea.single("title", p.money);
            m.put("time", end.atStartOfDay(ZONE).toEpochSecond());
            list.add(m);
        }
        Map<String, Object> data = LoginArea.single("total_page", 1);
        data.put("list", list);
        return Reply.ok(data);
    }

    /** A positive amount of money, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text);
            return v.signum() > 0 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
