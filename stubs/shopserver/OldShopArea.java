// Shop server stand-in: the older shop and checkout (Goods/classify..., Goods/cart_*, Goods/confirm_goods_order...), on the same catalogue, carts and orders.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OldShopArea extends Area {
    private static final int PAGE_SIZE = 10;

    OldShopArea(Store store) {
        super(store);
        open("Goods/classify", this::classify);
        user("Goods/classify_goods_list", this::goodsList);
        user("Goods/search_keywords", (r, u) -> Reply.ok(store.hotWords));
        user("Goods/cart_goods_list", (r, u) -> Reply.ok(cartList(u)));
        user("Goods/guess_goods", this::guess);
        user("Goods/cart_single_goods_checked", (r, u) -> withLine(r.param("rec_id"), u, line -> {
            line.selected = r.param("is_checked").equals("1");
            return Reply.ok("");
        }));
        user("Goods/cart_checked", (r, u) -> {
            for (Store.CartLine line : store.cart(u)) line.selected = r.param("is_checked").equals("1");
            return Reply.ok("");
        });
        user("Goods/cart_goods_operation", (r, u) -> withLine(r.param("rec_id"), u, line -> step(line, r.param("type"))));
        user("Goods/cart_goods_quantity", (r, u) -> withLine(r.param("goods_id"), u,
                line -> setNumber(line, r.intParam("goods_number", 0))));
        user("Goods/del_goods", this::delete);
        user("Goods/cart", this::add);
        user("Goods/confirm_goods_order", this::confirm);
        user("Goods/shipping", (r, u) -> AddressArea.find(store.regions, r.param("city_id")) == null
                ? Reply.fail("该地区不支持配送") : Reply.ok(shippings()));
        user("Goods/available_coupon_list", this::couponsFor);
        user("Goods/invoice_des", this::invoices);
    }

    /** The reply of the goods list, with the caller's review status and the list's brands beside data. */
    static class GoodsListReply extends Reply {
        final int review_status;
        final List<Map<String, Object>> brand;

        GoodsListReply(Object data, int reviewStatus, List<Map<String, Object>> brand) {
            super("200", "成功", data);
            this.review_status = reviewStatus;
            this.brand = brand;
        }
    }

    /** parent_id "": the top categories, else that category's children (entity GoodsType). */
    private Reply classify(Request r) {
        String parent = r.param("parent_id");
        Store.Category c = store.category(parent);
        if (!parent.isEmpty() && c == null) return Reply.fail("分类不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Category k : parent.isEmpty() ? store.categories : c.children) {
            Map<String, Object> m = LoginArea.single("cat_id", k.id);
            m.put("cat_name", k.name);
            m.put("touch_icon", "");
            list.add(m);
        }
        return Reply.ok(list);
    }

    /**
     * A page of goods: of cat_id when it names a category (else of the whole catalogue), holding search in the name or
     * maker, filtered by stock (hasgoods), special price (promotion), price range and maker (brand_id); sorted by
     * newest (last_update), sales (sales_volume or goods_id "2") or price (shop_price "1" up, "2" down).
     */
    private Reply goodsList(Request r, Store.Account user) {
        Store.Category cat = store.category(r.param("cat_id"));
        String word = r.param("search").toLowerCase();
        List<Store.Goods> found = new ArrayList<>();
        for (Store.Goods g : store.goods.values()) {
            Store.Category top = store.topOf(g.category_id);
            if (cat != null && !g.category_id.equals(cat.id) && top != cat) continue;
            if (!word.isEmpty() && !g.name.toLowerCase().contains(word) && !g.factory.toLowerCase().contains(word)) continue;
            found.add(g);
        }
        List<Map<String, Object>> brands = new ArrayList<>();
        for (Store.Goods g : found) {
            if (brands.stream().noneMatch(b -> b.get("brand_id").equals(g.factory))) {
                Map<String, Object> b = LoginArea.single("brand_name", g.factory);
                b.put("brand_id", g.factory);
                brands.add(b);
            }
        }
        BigDecimal min = decimal(r.param("price_min")), max = decimal(r.param("price_max"));
        found.removeIf(g -> (r.param("hasgoods").equals("1") && g.stock <= 0)
                || (r.param("promotion").equals("1") && g.spec_price.isEmpty())
                || (!r.param("brand_id").isEmpty() && !g.factory.equals(r.param("brand_id")))
                || (min != null && max != null && (CatalogueArea.price(g).compareTo(min) < 0
                || CatalogueArea.price(g).compareTo(max) > 0)));
        if (r.param("last_update").equals("1")) {
            found = CatalogueArea.sorted(found, "created_at", true);
        } else if (r.param("sales_volume").equals("1") || r.param("goods_id").equals("2")) {
            found = CatalogueArea.sorted(found, "sales_volume", true);
        } else if (r.param("shop_price").matches("[12]")) {
            found = CatalogueArea.sorted(found, "cost_price", r.param("shop_price").equals("2"));
        }
        int from = Math.min(found.size(), (Math.max(1, r.intParam("page", 1)) - 1) * PAGE_SIZE);
        List<Map<String, Object>> page = goods(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        return new GoodsListReply(page, "1".equals(user.review_status) ? 1 : 0, brands);
    }

    private static BigDecimal decimal(String s) {
        try {
            return s.isEmpty() ? null : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Goods rows as entity Goods reads them, with the older goods_* names beside the v1 ones. */
    private List<Map<String, Object>> goods(List<Store.Goods> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Goods g : list) rows.add(old(g));
        return rows;
    }

    private Map<String, Object> old(Store.Goods g) {
        Map<String, Object> m = CatalogueArea.item(store, g);
        m.put("goods_thumb", g.image);
        m.put("goods_name", g.name);
        m.put("goods_gg", g.norm);
        m.put("goods_sccj", g.factory);
        m.put("goods_jzl", g.unit_volume);
        m.put("goods_dw", g.unit);
        m.put("shop_price", CatalogueArea.money(CatalogueArea.price(g)));
        m.put("market_price", g.suggest_price);
        m.put("controlselling", "0");
        return m;
    }

    /** {data: [entity ShoppingCar], pricecount: the price of the checked lines}; a line's rec_id is its goods id. */
    private Map<String, Object> cartList(Store.Account user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.CartLine line : store.cart(user)) {
            Store.Goods g = store.goods.get(line.goods_id);
            Map<String, Object> m = old(g);
            m.put("rec_id", line.goods_id);
            m.put("goods_number", line.number);
            m.put("goods_price", m.get("shop_price"));
            m.put("is_checked", line.selected ? 1 : 0);
            rows.add(m);
        }
        Map<String, Object> data = LoginArea.single("data", rows);
        data.put("pricecount", CatalogueArea.money(CartArea.selectedTotal(store, user)));
        return data;
    }

    /** Up to 6 best-selling goods in stock that are not in the cart. */
    private Reply guess(Request r, Store.Account user) {
        List<Store.Goods> list = new ArrayList<>();
        for (Store.Goods g : CatalogueArea.sorted(store.goods.values(), "sales_volume", true)) {
            boolean inCart = store.cart(user).stream().anyMatch(l -> l.goods_id.equals(g.id));
            if (!inCart && g.stock > 0 && list.size() < 6) list.add(g);
        }
        return Reply.ok(goods(list));
    }

    private interface LineHandler {
        Reply handle(Store.CartLine line);
    }

    private Reply withLine(String goodsId, Store.Account user, LineHandler h) {
        for (Store.CartLine line : store.cart(user)) if (line.goods_id.equals(goodsId)) return h.handle(line);
        return Reply.fail("购物车中没有该商品");
    }

    /** type "1" adds one middle package, "0" takes one away while at least one stays. */
    private Reply step(Store.CartLine line, String type) {
        Store.Goods g = store.goods.get(line.goods_id);
        int pack = (int) Math.max(1, g.mid_package);
        return setNumber(line, type.equals("1") ? line.number + pack : line.number - pack);
    }

    private Reply setNumber(Store.CartLine line, int number) {
        Store.Goods g = store.goods.get(line.goods_id);
        if (number < 1) return Reply.fail("数量不能再减少了");
        if (number > g.stock) return Reply.fail("库存不足");
        line.number = number;
        return Reply.ok("");
    }

    /** rec_id: the goods ids (comma separated) to take out; empty: the checked lines. */
    private Reply delete(Request r, Store.Account user) {
        List<String> ids = Arrays.asList(r.param("rec_id").split(","));
        boolean checked = r.param("rec_id").isEmpty();
        List<Store.CartLine> cart = store.cart(user);
        int before = cart.size();
        cart.removeIf(l -> checked ? l.selected : ids.contains(l.goods_id));
        return cart.size() < before ? Reply.ok("删除成功", "") : Reply.fail("请选择要删除的商品");
    }

    /** Puts goods_number more of goods_id in the cart, checked, within the stock. */
    private Reply add(Request r, Store.Account user) {
        Store.Goods g = store.goods.get(r.param("goods_id"));
        int number = r.intParam("goods_number", 0);
        if (g == null) return Reply.fail("商品不存在");
        if (number < 1) return Reply.fail("请选择数量");
        List<Store.CartLine> cart = store.cart(user);
        Store.CartLine line = cart.stream().filter(l -> l.goods_id.equals(g.id)).findFirst().orElse(null);
        int total = number + (line == null ? 0 : line.number);
        if (total > g.stock) return Reply.fail("库存不足");
        if (line == null) {
            line = new Store.CartLine();
            line.goods_id = g.id;
            cart.add(line);
        }
        line.number = total;
        line.selected = true;
        return Reply.ok("加入购物车成功", "");
    }
    /**
     * entity SubmitOrder of the checked cart lines, or with is_integral "1" of goods_number of the points goods eid (paid
     * with points, so its goods cost no money; kept as the account's exchange): the default address, the carrier of
     * shipping_id (the first when none) or "该地区不支持配送" without an address, the goods, and the price with the coupon
     * uc_id when the goods reach it (none for points goods); invoices_info is the normal invoice the account saved (left
     * out when none).
     */
    private Reply confirm(Request r, Store.Account user) {
        store.exchanges.remove(user.main_id);
        Store.Exchange exchange = new Store.Exchange();
        List<Store.CartLine> lines = new ArrayList<>();
        if (r.param("is_integral").equals("1")) {
            exchange.goods = store.pointsGoods.stream().filter(p -> p.eid.equals(r.param("eid"))).findFirst().orElse(null);
            exchange.line.number = r.intParam("goods_number", 0);
            if (exchange.goods == null) return Reply.fail("商品不存在");
            if (exchange.line.number < 1) return Reply.fail("请选择数量");
            if (AccountArea.points(store, user) < exchange.points()) return Reply.fail("积分不足");
            exchange.line.goods_id = exchange.goods.goods_id;
            store.exchanges.put(user.main_id, exchange);
            lines.add(exchange.line);
        } else {
            for (Store.CartLine line : store.cart(user)) if (line.selected) lines.add(line);
        }
        List<Map<String, Object>> cart = new ArrayList<>();
        for (Store.CartLine line : lines) {
            Map<String, Object> m = old(store.goods.get(line.goods_id));
            m.put("rec_id", Integer.parseInt(line.goods_id));
            m.put("goods_number", String.valueOf(line.number));
            m.put("goods_price", exchange.goods == null ? m.get("shop_price") : "0.00");
            m.put("goods_zbz", String.valueOf(m.get("goods_zbz")));
            m.put("is_checked", "1");
            m.put("add_time", 0);
            cart.add(m);
        }
        if (cart.isEmpty()) return Reply.fail("请选择结算商品");
        BigDecimal total = exchange.goods == null ? CartArea.selectedTotal(store, user) : BigDecimal.ZERO;
        Store.Shipping carrier = store.shipping.get(0);
        for (Store.Shipping s : store.shipping) if (s.id.equals(r.param("shipping_id"))) carrier = s;
        Map<String, Object> address = address(user);
        Store.Coupon coupon = usable(user, total).stream().filter(c -> exchange.goods == null && c.id.equals(r.param("uc_id")))
                .findFirst().orElse(null);
        BigDecimal postage = address == null ? BigDecimal.ZERO : new BigDecimal(carrier.cost);
        BigDecimal off = coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.money);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shipping", address == null ? "该地区不支持配送" : shipping(carrier));
        m.put("address", address == null ? "" : address);
        m.put("cart", cart);
        m.put("exchange", new ArrayList<>());
        m.put("total", CatalogueArea.money(total));
        m.put("postage", CatalogueArea.money(postage));
        m.put("coupons", CatalogueArea.money(off));
        m.put("payable", CatalogueArea.money(total.add(postage).subtract(off).max(BigDecimal.ZERO)));
        m.put("user_money", user.balance);
        m.put("better_receive", "");
        m.put("better_receive_name", "");
        m.put("cou_exchange", "0.00");
        m.put("value_total_money", CatalogueArea.money(total));
        Store.Info.Invoice normal = store.normalInvoices.get(user.main_id);
        if (normal != null) m.put("invoices_info", invoiceResult(user, normal));
        return Reply.ok(m);
    }

    /** entity Logistics / Logistics2 of a carrier. */
    private static Map<String, Object> shipping(Store.Shipping s) {
        Map<String, Object> m = LoginArea.single("shipping_id", s.id);
        m.put("shipping_name", s.name);
        m.put("postage", s.cost);
        m.put("expected_arrival", s.des);
        return m;
    }

    private List<Map<String, Object>> shippings() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Shipping s : store.shipping) list.add(shipping(s));
        return list;
    }

    /** entity AddressBean of the account's default address (else its first), or null when it has none. */
    private Map<String, Object> address(Store.Account user) {
        List<Store.Address> all = store.of(store.addresses, user);
        Store.Address a = all.stream().filter(x -> x.is_click.equals("1")).findFirst().orElse(all.isEmpty() ? null : all.get(0));
        if (a == null) return null;
        Map<String, Object> m = LoginArea.single("address_id", a.address_id);
        m.put("consignee", a.consignee);
        m.put("mobile", a.mobile);
        String[][] parts = {{"province", a.province_id}, {"city", a.city_id}, {"district", a.district_id}};
        for (String[] p : parts) {
            Store.Region region = AddressArea.find(store.regions, p[1]);
            m.put(p[0], region == null ? "" : region.name);
            m.put(p[0] + "_id", p[1]);
        }
        m.put("address", a.address);
        m.put("is_click", a.is_click);
        return m;
    }

    /** The account's unused coupons still valid that the goods total reaches, the highest first. */
    private List<Store.Coupon> usable(Store.Account user, BigDecimal total) {
        List<Store.Coupon> list = new ArrayList<>();
        for (Store.Coupon c : user.coupons) {
            if (c.status.equals("2") && !CouponArea.expired(c) && total.compareTo(new BigDecimal(c.standard)) >= 0) list.add(c);
        }
        list.sort(Comparator.comparing((Store.Coupon c) -> new BigDecimal(c.money)).reversed());
        return list;
    }

    /**
     * entity Coupon2 for the goods of goodslist ([{goods_id, goods_number}], priced here): the best coupon they reach
     * and the nearest one they do not reach yet, with what is missing; "" where there is none.
     */
    private Reply couponsFor(Request r, Store.Account user) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : JsonParser.parseString(r.param("goodslist").isEmpty() ? "[]" : r.param("goodslist")).getAsJsonArray()) {
            Store.Goods g = store.goods.get(e.getAsJsonObject().get("goods_id").getAsString());
            if (g != null) total = total.add(CatalogueArea.price(g).multiply(e.getAsJsonObject().get("goods_number").getAsBigDecimal()));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        List<Store.Coupon> reached = usable(user, total);
        Store.Coupon best = reached.isEmpty() ? null : reached.get(0);
        m.put("available_uc_id", best == null ? "" : best.id);
        m.put("available_cou_money", best == null ? "" : best.money);
        m.put("available_cou_man", best == null ? "" : best.standard);
        Store.Coupon next = null;
        for (Store.Coupon c : user.coupons) {
            boolean ahead = c.status.equals("2") && !CouponArea.expired(c) && total.compareTo(new BigDecimal(c.standard)) < 0;
            if (ahead && (next == null || new BigDecimal(c.standard).compareTo(new BigDecimal(next.standard)) < 0)) next = c;
        }
        m.put("inactive_uc_id", next == null ? "" : next.id);
        m.put("inactive_cou_money", next == null ? "" : next.money);
        m.put("inactive_cou_man", next == null ? "" : next.standard);
        m.put("difference", next == null ? "" : CatalogueArea.money(new BigDecimal(next.standard).subtract(total)));
        m.put("coupons_id", best == null ? "" : best.id);
        return Reply.ok(m);
    }

    /** entity InvoiceDetail: the normal invoice the account saved here (info_pp) and its VAT invoice (info_zz). */
    private Reply invoices(Request r, Store.Account user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("info_pp", invoiceBean(store.normalInvoices.get(user.main_id)));
        m.put("info_zz", invoiceBean(store.info.invoices.get(user.main_id)));
        return Reply.ok(m);
    }

    private static Map<String, Object> invoiceBean(Store.Info.Invoice v) {
        if (v == null) return null;
        Map<String, Object> m = LoginArea.single("id", v.id);
        for (String[] f : new String[][]{{"company_name", v.company_name}, {"tax_id", v.tax_id},
                {"company_address", v.company_address}, {"company_telephone", v.company_telephone},
                {"bank_of_deposit", v.bank_of_deposit}, {"bank_account", v.bank_account},
                {"consignee_name", v.consignee_name}, {"consignee_mobile_phone", v.consignee_mobile_phone},
                {"consignee_address", v.consignee_address}, {"mail", v.mail}, {"category_type", v.category_type},
                {"province_name", v.province}, {"city_name", v.city}, {"district_name", v.district}}) {
            m.put(f[0], f[1] == null ? "" : f[1]);
        }
        m.put("head_category", "单位");
        m.put("detailed", v.company_name);
        m.put("category", "开票内容：商品类别");
        m.put("inventory", "开票内容：商品明细");
        m.put("invoice_notice", "发票将随货寄出；电子发票发送至收票人邮箱。");
        return m;
    }

    /** Whether a User/add_invoices call is the older checkout's (a normal invoice, or the VAT invoice chosen by id). */
    static boolean isOrderInvoice(Request r) {
        return r.param("inv_type").equals("0") || r.param("company_name").isEmpty();
    }

    /**
     * The older checkout's invoice: inv_type "0" saves the account's normal invoice (unit name, tax number and the
     * receiver's phone needed); "1" takes its VAT invoice by id. Answers entity InvoiceResult.
     */
    static Reply orderInvoice(Store store, Request r, Store.Account user) {
        if (r.param("inv_type").equals("1")) {
            Store.Info.Invoice vat = store.info.invoices.get(user.main_id);
            if (vat == null || !vat.id.equals(r.param("id"))) return Reply.fail("无增值税发票信息，请到个人中心填写！");
            Map<String, Object> m = invoiceResult(user, vat);
            m.put("inv_type", "1");
            return Reply.ok(m);
        }
        for (String field : new String[]{"company_name", "tax_id", "consignee_mobile_phone"}) {
            if (r.param(field).isEmpty()) return Reply.fail("请填写完整的发票信息");
        }
        Store.Info.Invoice v = new Store.Info.Invoice().withDetails(r);
        v.id = "P" + user.main_id;
        v.mail = r.param("mail");
        v.category_type = r.param("category_type");
        v.inv_type = "0";
        store.normalInvoices.put(user.main_id, v);
        return Reply.ok(invoiceResult(user, v));
    }

    private static Map<String, Object> invoiceResult(Store.Account user, Store.Info.Invoice v) {
        Map<String, Object> m = invoiceBean(v);
        m.put("user_id", user.main_id);
        m.put("province", v.province == null ? "" : v.province);
        m.put("city", v.city == null ? "" : v.city);
        m.put("district", v.district == null ? "" : v.district);
        m.put("inv_type", v.inv_type == null ? "" : v.inv_type);
        return m;
    }
    /**
     * What the older "my" tab reads of entity UserPersonal beside the profile: the grade, the usable red packets and
     * coupons, the points, the favourites and goods browsed, the orders by status, the after-sales applications, the
     * unread messages and, per qualification, whether its picture was sent ("已上传") or not ("未上传").
     */
    static Map<String, Object> personal(Store store, Store.Account user) {
        Map<String, Object> m = LoginArea.single("grade", "1".equals(user.review_status) ? "认证会员" : "普通会员");
        m.put("bonus", store.of(store.redPackets, user).stream()
                .filter(p -> !p.used && !LocalDate.parse(p.e_time).isBefore(LocalDate.now())).count());
        m.put("coupont", user.coupons.stream().filter(c -> c.status.equals("2") && !CouponArea.expired(c)).count());
        int points = 0;
        for (Store.PointsChange c : store.of(store.points, user)) points += (c.type.equals("减少") ? -1 : 1) * Integer.parseInt(c.points);
        m.put("pay_points", points);
        m.put("collect", store.favoritesOf(user).size());
        m.put("browse", store.info.browsed.getOrDefault(user.main_id, new ArrayList<>()).size());
        String[][] byStatus = {{"order_pending_total", "2"}, {"order_shipped_total", "3"}, {"order_received_total", "4"}};
        for (String[] k : byStatus) {
            m.put(k[0], store.orders.stream().filter(o -> o.main_id.equals(user.main_id) && o.status.equals(k[1])).count());
        }
        m.put("order_return_total", store.refunds.stream().filter(f -> user.main_id.equals(f.main_id)).count());
        m.put("unread", store.info.messages.stream()
                .filter(x -> !x.read && (x.main_id.isEmpty() || x.main_id.equals(user.main_id))).count());
        Store.Info.Certification c = store.info.certifications.get(user.main_id);
        String[][] papers = {{"wts", c == null ? null : c.c_frsqwts}, {"yyzz", c == null ? null : c.c_yyzz},
                {"yljg", c == null ? null : c.c_yljgxkz}, {"scxkz", c == null ? null : c.c_jyxkz},
                {"gmp", c == null ? null : c.c_gsp}, {"cgwts", null}, {"hmwtrq", null}};
        Map<String, Object> qualification = new LinkedHashMap<>();
        for (String[] p : papers) qualification.put(p[0], p[1] == null || p[1].isEmpty() ? "未上传" : "已上传");
        m.put("qualification", qualification);
        return m;
    }
}
