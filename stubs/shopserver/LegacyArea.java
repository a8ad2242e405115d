// Shop server stand-in: the legacy order system (its token, orders, tracking, receipt, payment) and the after-sales
// (refund) requests of the app's orders, which answer at the legacy paths Goods/order_return_*.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LegacyArea extends Area {

    LegacyArea(Store store) {
        super(store);
        // the legacy system's token for the account, as a plain string
        user("v1/Member/person/old-order", (r, u) -> u.old_user_id.isEmpty()
                ? Reply.fail("当前账号没有老系统订单") : Reply.ok(store.issueLegacyToken(u)));
        // {order_info:[entity OldOrder]}, 10 a page, newest first; status "" all, "0" unpaid, "1" paid, "2" sent, "3" done
        legacy("Goods/order_list", (r, u) -> {
            List<Object> rows = new ArrayList<>();
            for (Store.LegacyOrder o : store.legacyOrders) {
                if (!o.user_id.equals(u.old_user_id)) continue;
                if (r.param("status").isEmpty() || r.param("status").equals(tab(o))) rows.add(0, listRow(o));
            }
            int page = Math.max(1, r.intParam("page", 1));
            return Reply.ok(LoginArea.single("order_info", rows.subList(Math.min(rows.size(), page * 10 - 10), Math.min(rows.size(), page * 10))));
        });
        // entity OldOrderDetail
        legacy("Goods/order_des", (r, u) -> {
            Store.LegacyOrder o = orderOf(store, u, r.param("order_id"));
            if (o == null) return Reply.fail("订单不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_id", o.order_id);
            m.put("user_money", u.balance);
            m.put("goods_list", o.goods);
            m.put("exchange", new ArrayList<>());
            m.put("order_info", info(o));
            return Reply.ok(m);
        });
        // a list of entity Courier.CourierInfo {time, status}, newest first
        legacy("Goods/order_track", (r, u) -> {
            for (Store.LegacyOrder o : store.legacyOrders) {
                if (!o.user_id.equals(u.old_user_id) || o.waybill.isEmpty() || !o.waybill.equals(r.param("waybill"))) continue;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Track t : o.tracks) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("time", t.time);
                    m.put("status", t.text);
                    list.add(0, m);
                }
                return Reply.ok(list);
            }
            return Reply.ok(new ArrayList<>());
        });
        legacy("Goods/confirm_receipt", (r, u) -> {
            Store.LegacyOrder o = orderOf(store, u, r.param("order_id"));
            if (o == null) return Reply.fail("订单不存在");
            if (!o.shipping_status.equals("1")) return Reply.fail("订单未发货，不能确认收货");
            o.shipping_status = "2";
            return Reply.ok("确认收货成功", "");
        });
        // paying a legacy order (with the app's login token): 1 Alipay order string, 2 WeChat pay parameters,
        // 3 wallet, which only checks here that it can go on to the pay password
        user("Goods/payment_goods_order", (r, u) -> {
            Store.LegacyOrder o = orderOf(store, u, r.param("order_id"));
            if (o == null) return Reply.fail("订单不存在");
            if (!o.pay_status.equals("0")) return Reply.fail("订单已支付");
            switch (r.param("paytypeid")) {
                case "1":
                    return Reply.ok("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                            + o.order_sn + "&total_amount=" + o.order_amount + "&sign=stand-in");
                case "2":
                    // The partnerid and sign are fixed values, and the prepayid is built from the
                    // order number. With real WeChat Pay, the prepayid comes from WeChat's own
                    // order call and the sign is computed over these parameters. WeChat therefore
                    // rejects this set if a real WeChat client submits it.
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("appid", store.wxAppId);
                    p.put("partnerid", "1900000000");
                    p.put("prepayid", "wx" + o.order_sn);
                    p.put("package", "Sign=WXPay");
                    p.put("noncestr", Long.toHexString(System.nanoTime()));
                    p.put("timestamp", System.currentTimeMillis() / 1000);
                    p.put("sign", "stand-in");
                    return Reply.ok(new com.google.gson.Gson().toJson(p));
                case "3":
                    if (Double.parseDouble(u.balance) < Double.parseDouble(o.order_amount)) return Reply.fail("2001", "余额不足", "");
                    if (u.pay_password.isEmpty()) return Reply.fail("2002", "未设置支付密码", u.login.mobile);
                    return Reply.ok(o.order_id);
                default:
                    return Reply.fail("支付方式有误");
            }
        });

        // after-sales request of one of the account's paid orders
        user("Goods/order_return_apply", (r, u) -> {
            Store.Order o = LogisticsArea.orderOf(store, u, r.param("order_id"));
            if (o == null) return Reply.fail("订单不存在");
            if (!"345".contains(o.status)) return Reply.fail("该订单不能申请售后");
            if (r.param("return_brief").isEmpty()) return Reply.fail("请描述申请售后服务的具体原因");
            Store.Refund f = new Store.Refund();
            f.ret_id = String.valueOf(store.refunds.size() + 1);
            f.return_sn = "TH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", store.refunds.size() + 1);
            f.order_id = o.id;
            f.main_id = u.main_id;
            f.return_brief = r.param("return_brief");
            f.return_img = r.param("return_img");
            f.address_id = r.param("address_id");
            f.should_return = o.total;
            f.apply_time = System.currentTimeMillis() / 1000;
            store.refunds.add(f);
            return Reply.ok("提交成功", "");
        });
        // the account's refunds, paged {list:[entity Order], total_page, page_size}, newest first
        user("Goods/order_return_list", (r, u) -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Refund f : store.refunds) {
                Store.Order o = LogisticsArea.orderOf(store, u, f.order_id);
                if (o != null) rows.add(0, refundRow(f, o));
            }
            return Reply.ok(Reply.page(rows, r));
        });
        // entity OrderRefundDetail
        user("Goods/order_return_des", (r, u) -> {
            for (Store.Refund f : store.refunds) {
                Store.Order o = LogisticsArea.orderOf(store, u, f.order_id);
                if (o == null || !f.ret_id.equals(r.param("ret_id"))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ret_id", f.ret_id);
                m.put("return_sn", f.return_sn);
                m.put("order_id", o.id);
                m.put("apply_time", f.apply_time);
                m.put("agree_apply", f.agree_apply);
                m.put("refound_status", f.refound_status);
                m.put("return_brief", f.return_brief);
                m.put("should_return", f.should_return);
                Store.OrderLine l = o.lines.get(0);
                m.put("goods_id", l.goods_id);
                m.put("goods_name", l.name);
                m.put("goods_number", String.valueOf(l.number));
                m.put("goods_price", l.price);
                m.put("goods_thumb", l.image);
                m.put("goods_zbz", 1);
                return Reply.ok(m);
            }
            return Reply.fail("售后单不存在");
        });
    }

    /** A path of the legacy system, which knows the caller by its own token in the "token" field. */
    private void legacy(String path, UserHandler h) {
        open(path, r -> {
            Store.Account a = store.accountByLegacyToken(r.param("token"));
            return a == null ? Reply.needLogin() : h.handle(r, a);
        });
    }

    static Store.LegacyOrder orderOf(Store store, Store.Account u, String id) {
        for (Store.LegacyOrder o : store.legacyOrders) {
            if (o.order_id.equals(id) && !u.old_user_id.isEmpty() && o.user_id.equals(u.old_user_id)) return o;
        }
        return null;
    }

    /** The list tab of the order: "0" unpaid, "1" paid, "2" sent, "3" received. */
    private static String tab(Store.LegacyOrder o) {
        if (o.pay_status.equals("0")) return "0";
        return o.shipping_status.equals("0") ? "1" : o.shipping_status.equals("1") ? "2" : "3";
    }

    private static Map<String, Object> listRow(Store.LegacyOrder o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.order_id);
        m.put("order_sn", o.order_sn);
        m.put("order_status", "1");
        m.put("pay_status", o.pay_status);
        m.put("shipping_status", o.shipping_status);
        // is_type, the row's buttons: 1 unpaid, 2 paid, 3 sent (tracking, confirm receipt), 4 done
        m.put("is_type", String.valueOf(Integer.parseInt(tab(o)) + 1));
        m.put("add_time", o.add_time);
        m.put("order_amount", o.order_amount);
        m.put("waybill", o.waybill);
        m.put("shipping_company", o.shipping_company);
        m.put("goods_list", o.goods);
        return m;
    }

    /** entity OldOrderInfo */
    private static Map<String, Object> info(Store.LegacyOrder o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("add_time", o.add_time);
        m.put("order_sn", o.order_sn);
        m.put("order_status", "1");
        m.put("pay_status", o.pay_status);
        m.put("shipping_status", o.shipping_status);
        for (String[] kv : new String[][]{{"province", o.province}, {"city", o.city}, {"district", o.district},
                {"address", o.address}, {"consignee", o.consignee}, {"mobile", o.mobile}, {"pay_name", o.pay_name},
                {"goods_amount", o.goods_amount}, {"shipping_fee", o.shipping_fee}, {"order_amount", o.order_amount},
                {"coupons", o.coupons}, {"cou_exchange", ""}, {"cou_des", ""}, {"inv_type", o.inv_type},
                {"inv_payee", o.inv_payee}, {"inv_content", o.inv_content}, {"tax", o.tax}, {"url", ""}}) {
            m.put(kv[0], kv[1]);
        }
        return m;
    }

    /** A refund as a row of the app's order list (entity Order): status 6 refunding, 7 refunded. */
    private static Map<String, Object> refundRow(Store.Refund f, Store.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.id);
        m.put("order_sn", o.sn);
        m.put("return_sn", f.return_sn);
        m.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.apply_time * 1000)));
        m.put("apply_time", f.apply_time);
        m.put("grand_total", f.should_return);
        m.put("should_return", f.should_return);
        m.put("agree_apply", f.agree_apply);
        m.put("refound_status", f.refound_status);
        m.put("status", f.refound_status.equals("1") ? "7" : "6");
        m.put("status_name", f.refound_status.equals("1") ? "已退款" : f.agree_apply.equals("1") ? "退款中" : "售后申请中");
        int count = 0;
        List<String> images = new ArrayList<>();
        for (Store.OrderLine l : o.lines) {
            count += l.number;
            images.add(l.image);
        }
        m.put("items_count", String.valueOf(count));
        m.put("products", images);
        return m;
    }
}
