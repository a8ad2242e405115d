// Shop server stand-in: checkout, payment and the account's orders (v1/Order/order/..., v1/Member/person/... orders).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderArea extends Area {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** An unpaid order closes this long after it was made. */
    private static final Duration PAY_WITHIN = Duration.ofMinutes(30);
    private static final String[][] INVOICES = {{"普通发票", "1"}, {"增值税发票", "2"}};
    private static final String[][] PAY_TYPES = {{"1", "支付宝支付"}, {"2", "微信支付"}, {"3", "余额支付"}};

    OrderArea(Store store) {
        super(store);
        user("v1/Order/order/confirm-product-order", (r, u) -> confirm(r, u));
        user("v1/Order/order/coupon-list", this::couponList);
        user("v1/Order/order/submission-product-order", this::submit);
        user("v1/Order/order/verify-password", this::payFromWallet);
        user("v1/Order/order/pay-again-order", this::payAgain);
        user("v1/Order/order/product-checklist", this::checklist);
        user("v1/Member/person/balance", (r, u) -> Reply.ok(u.balance));
        user("v1/Member/person/personal-order-list", this::orderList);
        user("v1/Member/person/personal-order-des", (r, u) -> withOrder(r, u, o -> Reply.ok(detail(u, o))));
        user("v1/Member/person/personal-order-del", (r, u) -> withOrder(r, u, this::cancelOrDelete));
        user("v1/Member/person/buy-again", (r, u) -> withOrder(r, u, o -> buyAgain(u, o)));
        user("v1/Member/person/confirm-receipt", (r, u) -> withOrder(r, u, this::confirmReceipt));
        open("Push/order_jpush", r -> Reply.ok(""));
    }

    /**
     * The price of the selected cart lines, or of the account's points exchange (its goods paid with points, no coupons),
     * with the chosen delivery (shipping_id) and coupons (uc_id).
     */
    private class Pricing {
        final List<Store.CartLine> lines = new ArrayList<>();
        final List<Store.Coupon> coupons = new ArrayList<>();
        final Store.Shipping shipping;
        final Store.Exchange exchange;
        BigDecimal goods = BigDecimal.ZERO, discount = BigDecimal.ZERO;

        Pricing(Store.Account user, Request r) {
            exchange = store.exchanges.get(user.main_id);
            if (exchange != null) lines.add(exchange.line);
            else for (Store.CartLine line : store.cart(user)) if (line.selected) lines.add(line);
            goods = exchange != null ? BigDecimal.ZERO : CartArea.selectedTotal(store, user);
            Store.Shipping chosen = store.shipping.get(0);
            for (Store.Shipping s : store.shipping) if (s.id.equals(r.param("shipping_id"))) chosen = s;
            shipping = chosen;
            List<String> ids = exchange != null ? new ArrayList<>() : chosenCouponIds(r.param("uc_id"));
            for (Store.Coupon c : usable(user, null)) {
                boolean oneOfType1 = c.type.equals("1") && coupons.stream().anyMatch(k -> k.type.equals("1"));
                if (ids.contains(c.id) && !oneOfType1) {
                    coupons.add(c);
                    discount = discount.add(new BigDecimal(c.money));
                }
            }
        }

        BigDecimal payable() {
            return goods.add(new BigDecimal(shipping.cost)).subtract(discount).max(BigDecimal.ZERO);
        }
    }

    /** uc_id: the JSON list of entity CouponId, [{uc_id, type}], or one coupon id. */
    private static List<String> chosenCouponIds(String json) {
        List<String> ids = new ArrayList<>();
        if (json.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                ids.add(e.getAsJsonObject().get("uc_id").getAsString());
            }
        } else if (!json.isEmpty()) {
            ids.add(json); // the older checkout sends its one coupon's id as it stands
        }
        return ids;
    }

    /** The coupons the account received and may still use: unused and not expired. */
    private List<Store.Coupon> held(Store.Account user) {
        List<Store.Coupon> list = new ArrayList<>();
        for (Store.Coupon c : user.coupons) if (c.status.equals("2") && !CouponArea.expired(c)) list.add(c);
        return list;
    }

    /** The account's coupons of the type (any when null) that the selected goods reach. */
    private List<Store.Coupon> usable(Store.Account user, String type) {
        BigDecimal goods = CartArea.selectedTotal(store, user);
        List<Store.Coupon> list = new ArrayList<>();
        for (Store.Coupon c : held(user)) {
            if ((type == null || c.type.equals(type)) && goods.compareTo(new BigDecimal(c.standard)) >= 0) list.add(c);
        }
        return list;
    }

    /** entity ConfirmProductOrder of the selected cart lines. */
    private Reply confirm(Request r, Store.Account user) {
        store.exchanges.remove(user.main_id);
        Pricing p = new Pricing(user, r);
        if (p.lines.isEmpty()) return Reply.fail("请选择结算商品");
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> postage = shipping(p.shipping);
        postage.put("shipping_des", p.shipping.des);
        m.put("postage", postage);
        Store.Address address = address(user);
        m.put("addressList", Arrays.asList(address == null ? null : AddressArea.row(store, address)));
        List<Map<String, Object>> pays = new ArrayList<>();
        for (String[] t : PAY_TYPES) {
            Map<String, Object> pay = LoginArea.single("payment_method", Integer.parseInt(t[0]));
            pay.put("name", t[1]);
            if (t[0].equals("3")) pay.put("balance", user.balance);
            pays.add(pay);
        }
        m.put("payList", pays);
        List<Map<String, Object>> providers = new ArrayList<>();
        for (Store.Shipping s : store.shipping) providers.add(shipping(s));
        m.put("supportProvider", providers);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Store.CartLine line : p.lines) {
            Map<String, Object> g = CatalogueArea.item(store, store.goods.get(line.goods_id));
            g.put("cart_item_id", line.goods_id);
            g.put("qty", String.valueOf(line.number));
            goods.add(g);
        }
        m.put("cateParentList", goods);
        m.put("exchange", new ArrayList<>());
        List<Map<String, Object>> invoices = new ArrayList<>();
        for (String[] inv : INVOICES) {
            Map<String, Object> i = LoginArea.single("title", inv[0]);
            i.put("inv_type", inv[1]);
            invoices.add(i);
        }
        m.put("inv_list", invoices);
        List<Map<String, Object>> kinds = new ArrayList<>();
        for (String type : Arrays.asList("1", "2")) {
            if (held(user).stream().noneMatch(c -> c.type.equals(type))) continue;
            Map<String, Object> kind = couponKind(type);
            List<String> ids = new ArrayList<>();
            BigDecimal off = BigDecimal.ZERO;
            for (Store.Coupon c : p.coupons) {
                if (c.type.equals(type)) {
                    ids.add(c.id);
                    off = off.add(new BigDecimal(c.money));
                }
            }
            kind.put("des", ids.isEmpty() ? usable(user, type).size() + "张可用" : "-¥" + CatalogueArea.money(off));
            kind.put("ids", ids);
            kinds.add(kind);
        }
        m.put("coupons_list", kinds);
        m.put("shipping", p.shipping.cost);
        m.put("better_receive", "0");
        m.put("better_receive_name", "");
        m.put("total", CatalogueArea.money(p.goods));
        m.put("coupons", CatalogueArea.money(p.discount));
        m.put("cou_exchange", "0.00");
        m.put("payable", CatalogueArea.money(p.payable()));
        m.put("value_total_money", "已优惠¥" + CatalogueArea.money(p.discount));
        m.put("user_money", user.balance);
        return Reply.ok(m);
    }

    private static Map<String, Object> shipping(Store.Shipping s) {
        Map<String, Object> m = LoginArea.single("shipping_id", s.id);
        m.put("name", s.name);
        m.put("shipping_cost", s.cost);
        return m;
    }

    /** The account's default address, else its first; null when it has none. */
    private Store.Address address(Store.Account user) {
        List<Store.Address> all = store.of(store.addresses, user);
        return all.stream().filter(a -> a.is_click.equals("1")).findFirst().orElse(all.isEmpty() ? null : all.get(0));
    }

    /** The names of the address's province, city, district and town. */
    private String region(Store.Address a) {
        StringBuilder names = new StringBuilder();
        for (Store.Region g : AddressArea.chain(store, a.province_id, a.city_id, a.district_id, a.town_id)) names.append(g.name);
        return names.toString();
    }

    private static Map<String, Object> couponKind(String type) {
        Map<String, Object> m = LoginArea.single("type", type);
        m.put("title", type.equals("1") ? "优惠券" : "代金券");
        m.put("isAdd_coupon", type.equals("1") ? 0 : 1);
        return m;
    }

    /** entity CouponsList of the type: the coupons of it the selected goods reach. */
    private Reply couponList(Request r, Store.Account user) {
        String type = r.param("type");
        if (!type.equals("1") && !type.equals("2")) return Reply.fail("没有该类优惠");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Coupon c : usable(user, type)) {
            Map<String, Object> m = LoginArea.single("coupon_id", c.id);
            m.put("name", c.name);
            m.put("type", Integer.parseInt(c.type));
            m.put("coupon_money", c.money);
            m.put("standard", c.standard);
            m.put("money_request", c.standard);
            m.put("e_time", c.e_time);
            m.put("is_receive", 1);
            m.put("is_able", 1);
            list.add(m);
        }
        Map<String, Object> kind = couponKind(type);
        kind.put("coupons_list", list);
        return Reply.ok(kind);
    }

    /**
     * An order of the selected cart lines to the default address; they leave the cart and the coupons used are spent. Of
     * the account's points exchange instead when there is one: its points are spent.
     */
    private Reply submit(Request r, Store.Account user) {
        Pricing p = new Pricing(user, r);
        if (p.lines.isEmpty()) return Reply.fail("请选择结算商品");
        Store.Address address = address(user);
        if (address == null) return Reply.fail("请选择收货地址");
        String payType = r.param("paytype");
        if (Arrays.stream(PAY_TYPES).noneMatch(t -> t[0].equals(payType))) return Reply.fail("请选择支付方式");
        if (payType.equals("3")) {
            Reply refused = walletRefusal(user, p.payable());
            if (refused != null) return refused;
        }
        Store.Order o = store.newOrder(user, LocalDateTime.now().format(TIME));
        for (Store.CartLine line : p.lines) {
            Store.Goods g = store.goods.get(line.goods_id);
            Store.OrderLine ol = new Store.OrderLine();
            ol.goods_id = g.id;
            ol.name = g.name;
            ol.price = p.exchange != null ? "0.00" : CatalogueArea.money(CatalogueArea.price(g));
            ol.image = g.image;
            ol.number = line.number;
            o.lines.add(ol);
        }
        o.goods_amount = CatalogueArea.money(p.goods);
        o.shipping = p.shipping.cost;
        o.shipping_name = p.shipping.name;
        o.coupon = CatalogueArea.money(p.discount);
        o.total = CatalogueArea.money(p.payable());
        o.pay_type = payType;
        o.consignee = address.consignee;
        o.mobile = address.mobile;
        o.address = region(address) + address.address;
        o.invoice_type = r.param("inv_type");
        o.remark = r.param("pay_note");
        store.cart(user).removeAll(p.lines);
        for (Store.Coupon c : p.coupons) c.status = "3";
        if (p.exchange != null) {
            store.exchanges.remove(user.main_id);
            Store.PointsChange c = new Store.PointsChange();
            c.time = o.created;
            c.points = String.valueOf(p.exchange.points());
            c.desc = "积分兑换" + o.lines.get(0).name;
            c.type = "减少";
            store.of(store.points, user).add(c);
        }
        return Reply.ok("下单成功", payType.equals("3") ? o.id : payBean(o, payType));
    }

    /** "2002" with the phone when the account has no pay password, "2001" when its balance is below the amount. */
    private static Reply walletRefusal(Store.Account user, BigDecimal amount) {
        if (user.pay_password.isEmpty()) return Reply.fail("2002", "未设置支付密码", user.login.mobile);
        if (new BigDecimal(user.balance).compareTo(amount) < 0) return Reply.fail("2001", "余额不足", "");
        return null;
    }

    /** entity PayBean: what the app hands to the Alipay ("1") or WeChat ("2") SDK. */
    private Map<String, Object> payBean(Store.Order o, String payType) {
        Map<String, Object> m = LoginArea.single("type", Integer.parseInt(payType));
        m.put("data", payType.equals("1") ? alipayOrder(o) : new Gson().toJson(wxOrder(o)));
        m.put("order_id", o.id);
        m.put("response", m.get("data")); // the older checkout screens read the pay string under this name
        return m;
    }

    private static String alipayOrder(Store.Order o) {
        // The sign here is fixed text, not a signature over the other fields, and the app_id is a
        // fixed value. The Alipay SDK's app pay expects an order string that the merchant's server
        // has signed with its private key, which this stub does not do.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\""
                + o.sn + "\",\"total_amount\":\"" + o.total + "\",\"subject\":\"订单" + o.sn + "\"}&sign=stand-in";
    }

    /** entity Appparam. */
    private Map<String, Object> wxOrder(Store.Order o) {
        Map<String, Object> m = LoginArea.single("package", "Sign=WXPay");
        m.put("appid", store.wxAppId);
        m.put("partnerid", "1900000000");
        // The prepayid is made from the order's sn. With WeChat Pay, a real prepayid is issued by
        // WeChat's unified order call, so one built this way is not one WeChat knows.
        m.put("prepayid", "wx" + o.sn);
        m.put("noncestr", o.sn);
        // The sign is fixed text. WeChat Pay expects a signature computed from appid, partnerid,
        // prepayid, package, noncestr and timestamp, so the app's pay request cannot pass with
        // this value.
        m.put("sign", "stand-in");
        m.put("timestamp", (int) (System.currentTimeMillis() / 1000));
        m.put("sub_appid", "");
        m.put("sub_mch_id", "");
        return m;
    }

    /**
     * Pays an unpaid order (or legacy order) from the wallet once pay_pwd checks: the balance goes down and the order
     * is paid.
     */
    private Reply payFromWallet(Request r, Store.Account user) {
        Store.Order o = store.order(user, r.param("order_id"));
        Store.LegacyOrder old = o == null ? LegacyArea.orderOf(store, user, r.param("order_id")) : null;
        if (o == null && old == null) return Reply.fail("订单不存在");
        if (o != null ? !o.status.equals("2") : !old.pay_status.equals("0")) return Reply.fail("订单不是待付款状态");
        BigDecimal total = new BigDecimal(o != null ? o.total : old.order_amount);
        Reply refused = walletRefusal(user, total);
        if (refused != null && refused.code.equals("2002")) return refused;
        if (!user.pay_password.equals(r.param("pay_pwd"))) return Reply.fail("80014", "支付密码错误", "");
        if (refused != null) return refused;
        user.balance = CatalogueArea.money(new BigDecimal(user.balance).subtract(total));
        if (old != null) {
            old.pay_status = "1";
            old.pay_name = PAY_TYPES[2][1];
            return Reply.ok("支付成功", old.order_id);
        }
        o.status = "3";
        o.pay_type = "3";
        o.pay_time = LocalDateTime.now().format(TIME);
        return Reply.ok("支付成功", o.id);
    }

    /** paytype "1": a PayBean, "2": the Appparam itself, "3": the order id (the app then asks for the pay password). */
    private Reply payAgain(Request r, Store.Account user) {
        Store.Order o = store.order(user, r.param("order_id"));
        if (o == null) return Reply.fail("订单不存在");
        if (!o.status.equals("2") || countdown(o) <= 0) return Reply.fail("订单不是待付款状态");
        switch (r.param("paytype")) {
            case "1": return Reply.ok(payBean(o, "1"));
            case "2": return Reply.ok(wxOrder(o));
            case "3": return Reply.ok(o.id);
            default: return Reply.fail("请选择支付方式");
        }
    }

    /** entity ProductChecklist. */
    private Reply checklist(Request r, Store.Account user) {
        Store.Order o = store.order(user, r.param("order_id"));
        if (o == null) return Reply.fail("订单不存在");
        Map<String, Object> m = LoginArea.single("des", "共" + pieces(o) + "件");
        m.put("products", goods(o));
        m.put("grand_total", o.total);
        return Reply.ok(m);
    }

    /** status "1": all orders, else those of that status; newest first, paged (entity Order rows). */
    private Reply orderList(Request r, Store.Account user) {
        String status = r.param("status");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            if (!o.main_id.equals(user.main_id) || !(status.equals("1") || o.status.equals(status))) continue;
            Map<String, Object> m = summary(o);
            List<String> images = new ArrayList<>();
            for (Store.OrderLine line : o.lines) images.add(line.image);
            m.put("products", images);
            rows.add(m);
        }
        return Reply.ok(Reply.page(rows, r));
    }

    private static Map<String, Object> summary(Store.Order o) {
        Map<String, Object> m = LoginArea.single("order_id", o.id);
        m.put("order_sn", o.sn);
        m.put("created_at", o.created);
        m.put("grand_total", o.total);
        m.put("product_amount", o.goods_amount);
        m.put("status_name", statusName(o.status));
        m.put("items_count", String.valueOf(pieces(o)));
        m.put("payment_method", o.pay_type);
        m.put("pay_time", o.pay_time);
        m.put("shipping_company", o.shipping_name);
        m.put("shipping_total", o.shipping);
        m.put("consignees", o.consignee);
        m.put("consignees_tel", o.mobile);
        m.put("consignees_address", o.address);
        m.put("order_remark", o.remark);
        m.put("status", o.status);
        return m;
    }

    /** entity OrderDetail. */
    private Map<String, Object> detail(Store.Account user, Store.Order o) {
        Map<String, Object> m = summary(o);
        m.put("status", Integer.parseInt(o.status));
        m.put("des", describe(o));
        m.put("actually", o.status.equals("2") || o.status.equals("0") ? "未付款" : "实付款¥" + o.total);
        m.put("coupons", o.coupon);
        m.put("enough_gift", "0.00");
        m.put("inv_type", o.invoice_type);
        m.put("inv_payee", o.invoice_type.isEmpty() ? "" : user.main_name);
        m.put("inv_content", o.invoice_type.isEmpty() ? "" : "商品明细");
        m.put("countdown", countdown(o));
        m.put("service_phone", store.servicePhone);
        m.put("products", goods(o));
        return m;
    }

    private List<Map<String, Object>> goods(Store.Order o) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.OrderLine line : o.lines) {
            Map<String, Object> g = CatalogueArea.item(store, store.goods.get(line.goods_id));
            g.put("sale_price", line.price);
            g.put("spec_price", "");
            g.put("qty", String.valueOf(line.number));
            list.add(g);
        }
        return list;
    }

    private static int pieces(Store.Order o) {
        return o.lines.stream().mapToInt(l -> l.number).sum();
    }

    /** Seconds left to pay an unpaid order, else 0. */
    private static long countdown(Store.Order o) {
        if (!o.status.equals("2")) return 0;
        long left = PAY_WITHIN.minus(Duration.between(LocalDateTime.parse(o.created, TIME), LocalDateTime.now())).getSeconds();
        return Math.max(0, left);
    }

    static String statusName(String status) {
        switch (status) {
            case "2": return "待付款";
            case "3": return "待发货";
            case "4": return "待收货";
            case "5": return "已完成";
            default: return "已取消";
        }
    }

    private static String describe(Store.Order o) {
        switch (o.status) {
            case "2": return countdown(o) > 0 ? "请在30分钟内完成支付" : "订单超时未支付，交易已关闭";
            case "3": return "商家正在备货，请耐心等待";
            case "4": return "商品已发出，请注意查收";
            case "5": return "订单已完成，感谢您的购买";
            default: return "订单已取消";
        }
    }

    private interface OrderHandler {
        Reply handle(Store.Order o);
    }

    private Reply withOrder(Request r, Store.Account user, OrderHandler h) {
        Store.Order o = store.order(user, r.param("order_id"));
        return o == null ? Reply.fail("订单不存在") : h.handle(o);
    }

    /** An unpaid order is cancelled; a done or cancelled one is deleted; a paid one stays. */
    private Reply cancelOrDelete(Store.Order o) {
        if (o.status.equals("2")) {
            o.status = "0";
            return Reply.ok("订单已取消", "");
        }
        if (o.status.equals("5") || o.status.equals("0")) {
            store.orders.remove(o);
            return Reply.ok("订单已删除", "");
        }
        return Reply.fail("订单已付款，不能取消");
    }

    /** The order's goods go back into the cart, selected. */
    private Reply buyAgain(Store.Account user, Store.Order o) {
        List<Store.CartLine> cart = store.cart(user);
        for (Store.OrderLine line : o.lines) {
            Store.CartLine found = cart.stream().filter(c -> c.goods_id.equals(line.goods_id)).findFirst().orElse(null);
            if (found == null) {
                found = new Store.CartLine();
                found.goods_id = line.goods_id;
                cart.add(found);
            }
            found.number += line.number;
            found.selected = true;
        }
        return Reply.ok("已加入购物车", "");
    }

    private Reply confirmReceipt(Store.Order o) {
        if (!o.status.equals("4")) return Reply.fail("订单当前不能确认收货");
        o.status = "5";
        return Reply.ok("确认收货成功", "");
    }
}
