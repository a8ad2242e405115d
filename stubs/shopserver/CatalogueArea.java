// Shop server stand-in: categories, goods lists, search, quick re-order and goods detail (v1/Product/product/...).
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CatalogueArea extends Area {

    CatalogueArea(Store store) {
        super(store);
        user("v1/Product/product/category-list", (r, u) -> categories(r));
        user("v1/Product/product/product-list", (r, u) -> productList(r));
        user("v1/Product/product/product-popular-search", (r, u) -> Reply.ok(store.hotWords));
        user("v1/Product/product/product-search", (r, u) -> search(r));
        user("v1/Product/product/quick-order", this::quickOrder);
        user("v1/Product/product/product-details", this::details);
        user("v1/Product/product/product-details-hot", (r, u) -> detailsHot(r));
        user("v1/Product/product/service", (r, u) -> Reply.ok(PersonArea.customerService(store, u)));
    }

    /** parent_id "-1": the top categories, else that category's children: {count, list:[{cate_id, name, parent_id}]}. */
    private Reply categories(Request r) {
        String parent = r.param("parent_id");
        List<Store.Category> found = new ArrayList<>();
        if (parent.isEmpty() || parent.equals("-1")) {
            found.addAll(store.categories);
        } else if (store.category(parent) != null) {
            found.addAll(store.category(parent).children);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Category c : found) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cate_id", c.id);
            m.put("name", c.name);
            m.put("parent_id", parent.isEmpty() ? "-1" : parent);
            list.add(m);
        }
        Map<String, Object> data = LoginArea.single("count", list.size());
        data.put("list", list);
        return Reply.ok(data);
    }

    /** Goods of a category (top or sub), sorted by created_at / cost_price / sales_volume ("3" down, "4" up), paged. */
    private Reply productList(Request r) {
        String cat = r.param("category_id");
        List<Store.Goods> found = new ArrayList<>();
        for (Store.Goods g : store.goods.values()) {
            Store.Category top = store.topOf(g.category_id);
            if (cat.isEmpty() || g.category_id.equals(cat) || (top != null && top.id.equals(cat))) found.add(g);
        }
        for (String key : Arrays.asList("created_at", "cost_price", "sales_volume")) {
            String dir = r.param(key);
            if (dir.equals("3") || dir.equals("4")) {
                found = sorted(found, key, dir.equals("3"));
                break;
            }
        }
        return Reply.ok(Reply.page(items(store, found), r));
    }

    /** Goods whose name or maker holds product_name: {list, total}. */
    private Reply search(Request r) {
        String word = r.param("product_name").toLowerCase();
        if (word.isEmpty()) return Reply.fail("请输入商品名称");
        List<Store.Goods> found = new ArrayList<>();
        for (Store.Goods g : store.goods.values()) {
            if (g.name.toLowerCase().contains(word) || g.factory.toLowerCase().contains(word)) found.add(g);
        }
        Map<String, Object> data = LoginArea.single("list", items(store, found));
        data.put("total", found.size());
        return Reply.ok(data);
    }

    /** type "1": goods the account has bought, "2": the others; paged, with both counts. */
    private Reply quickOrder(Request r, Store.Account user) {
        List<Store.Goods> bought = new ArrayList<>(), others = new ArrayList<>();
        for (Store.Goods g : store.goods.values()) (user.bought.contains(g.id) ? bought : others).add(g);
        Map<String, Object> data = Reply.page(items(store, r.param("type").equals("2") ? others : bought), r);
        data.put("fastCount", bought.size());
        data.put("recommendCouunt", others.size());
        return Reply.ok(data);
    }

    /** entity GoodsDetail of depot_product_id; keepinfo is the keep id of the caller's favourite, or "". */
    private Reply details(Request r, Store.Account u) {
        Store.Goods g = store.goods.get(r.param("depot_product_id"));
        if (g == null) return Reply.fail("商品不存在");
        Map<String, Object> m = item(store, g);
        m.put("img", Arrays.asList(g.image));
        m.put("img_info", Arrays.asList(g.image));
        m.put("earn", money(new BigDecimal(g.suggest_price).subtract(price(g))));
        m.put("keepinfo", store.favoritesOf(u).contains(g.id) ? g.id : "");
        m.put("drugtestreport", "");
        List<Map<String, Object>> attrs = new ArrayList<>();
        String[][] pairs = {{"生产厂家", g.factory}, {"批准文号", g.approval_num}, {"规格", g.norm}, {"单位", g.unit}};
        for (String[] p : pairs) {
            Map<String, Object> a = LoginArea.single("key", p[0]);
            a.put("name", p[1]);
            attrs.add(a);
        }
        m.put("attr_group_info", attrs);
        return Reply.ok(m);
    }

    /** One HomeGoods section of up to 4 best-selling other goods of the same top category. */
    private Reply detailsHot(Request r) {
        Store.Goods g = store.goods.get(r.param("depot_product_id"));
        if (g == null) return Reply.fail("商品不存在");
        Store.Category top = store.topOf(g.category_id);
        List<Store.Goods> same = new ArrayList<>();
        for (Store.Goods o : sorted(store.goods.values(), "sales_volume", true)) {
            if (o != g && top != null && top == store.topOf(o.category_id) && same.size() < 4) same.add(o);
        }
        Map<String, Object> section = LoginArea.single("title", "同类推荐");
        section.put("extension_type", 1);
        section.put("list", items(store, same));
        return Reply.ok(Arrays.asList(section));
    }

    /** Sorted copy by "created_at", "cost_price" (the price paid) or "sales_volume". */
    static List<Store.Goods> sorted(Collection<Store.Goods> goods, String key, boolean desc) {
        Comparator<Store.Goods> by = key.equals("created_at") ? Comparator.comparing((Store.Goods g) -> g.created_at)
                : key.equals("cost_price") ? Comparator.comparing(CatalogueArea::price)
                : Comparator.comparingLong((Store.Goods g) -> g.sales);
        List<Store.Goods> list = new ArrayList<>(goods);
        list.sort(desc ? by.reversed() : by);
        return list;
    }

    static List<Map<String, Object>> items(Store store, List<Store.Goods> goods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Goods g : goods) list.add(item(store, g));
        return list;
    }

    /** A goods row as entity Goods reads it (v1 names, and the goods_* names the cart popup reads). */
    static Map<String, Object> item(Store store, Store.Goods g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("depot_product_id", g.id);
        m.put("product_id", g.id);
        m.put("goods_id", g.id);
        m.put("product_name", g.name);
        m.put("norm", g.norm);
        m.put("unit", g.unit);
        m.put("factory", g.factory);
        m.put("approval_num", g.approval_num);
        m.put("category_id", g.category_id);
        Store.Category c = store.category(g.category_id);
        m.put("category_name", c == null ? "" : c.name);
        m.put("url", g.image);
        m.put("price", g.price);
        m.put("sale_price", g.price);
        m.put("spec_price", g.spec_price);
        m.put("suggest_price", g.suggest_price);
        BigDecimal suggest = new BigDecimal(g.suggest_price);
        m.put("profit", suggest.signum() == 0 ? "0%" : money(suggest.subtract(price(g)).multiply(BigDecimal.valueOf(100))
                .divide(suggest, 2, RoundingMode.HALF_UP)) + "%");
        m.put("saleable_qty", String.valueOf(g.stock));
        m.put("goods_number", String.valueOf(g.stock));
        m.put("mid_sized_package", String.valueOf(g.mid_package));
        m.put("goods_zbz", g.mid_package);
        m.put("unit_volume", g.unit_volume);
        m.put("validity", g.validity);
        m.put("goods_yxq", LocalDate.parse(g.validity).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond());
        m.put("created_at", g.created_at);
        return m;
    }

    /** The price a buyer pays: the special price when there is one. */
    static BigDecimal price(Store.Goods g) {
        return new BigDecimal(g.spec_price.isEmpty() ? g.price : g.spec_price);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
