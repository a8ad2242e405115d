// Shop server stand-in: add to cart, favourites, flash sales and the old goods detail (the old user info is AccountArea's).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class GoodsArea extends Area {

    GoodsArea(Store store) {
        super(store);
        user("v1/Cate/cate-parent/add-cate-parent", this::addToCart);
        user("v1/Cate/cate-parent/favorites", this::collect);
        user("v1/Member/person/favorites-list", this::favorites);
        user("v1/Member/person/del-favorites", this::uncollect);
        user("v2.Goods/seckill_time_list", (r, u) -> Reply.ok(periods()));
        user("v2.Goods/seckill_goods_list", (r, u) -> seckillGoods(r));
        user("v2.Goods/seckill_goods_buy", (r, u) -> seckillBuy(r));
        user("Goods/goods_details", (r, u) -> oldDetails(r));
    }

    /** Adds qty of depot_product_id to the account's cart, while the stock covers the cart's whole quantity. */
    private Reply addToCart(Request r, Store.Account user) {
        Store.Goods g = store.goods.get(r.param("depot_product_id"));
        if (g == null) return Reply.fail("商品不存在");
        int qty = r.intParam("qty", 0);
        if (qty <= 0) return Reply.fail("请选择购买数量");
        Store.CartLine line = null;
        for (Store.CartLine l : store.cart(user)) if (l.goods_id.equals(g.id)) line = l;
        int inCart = line == null ? 0 : line.number;
        if (inCart + qty > g.stock) return Reply.fail("库存不足");
        if (line == null) {
            line = new Store.CartLine();
            line.goods_id = g.id;
            store.cart(user).add(line);
        }
        line.number = inCart + qty;
        return Reply.ok("加入购物车成功", "");
    }

    /** lists: the JSON list of {product_id, depot_product_id}, or goods ids separated by commas. */
    private Reply collect(Request r, Store.Account user) {
        List<String> ids = new ArrayList<>();
        String lists = r.param("lists");
        if (lists.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(lists).getAsJsonArray()) {
                ids.add(e.getAsJsonObject().get("depot_product_id").getAsString());
            }
        } else if (!lists.isEmpty()) {
            ids.addAll(Arrays.asList(lists.split(",")));
        }
        if (ids.isEmpty()) return Reply.fail("请选择商品");
        for (String id : ids) if (!store.goods.containsKey(id)) return Reply.fail("商品不存在");
        for (String id : ids) if (!store.favoritesOf(user).contains(id)) store.favoritesOf(user).add(id);
        return Reply.ok("收藏成功", "");
    }

    /** The account's favourites, newest first and paged, as goods rows whose keep_id is the goods id. */
    private Reply favorites(Request r, Store.Account user) {
        List<Store.Goods> goods = new ArrayList<>();
        for (String id : store.favoritesOf(user)) goods.add(store.goods.get(id));
        Collections.reverse(goods);
        List<Map<String, Object>> rows = CatalogueArea.items(store, goods);
        for (Map<String, Object> row : rows) row.put("keep_id", row.get("depot_product_id"));
        Map<String, Object> page = Reply.page(rows, r);
        // the older GoodsCollectionActivity reads the same page under "data", in the older shape
        page.put("data", InfoArea.legacyRows((List<?>) Reply.page(goods, r).get("list")));
        return Reply.ok(page);
    }

    private Reply uncollect(Request r, Store.Account user) {
        if (!store.favoritesOf(user).remove(r.param("keep_id"))) return Reply.fail("收藏不存在");
        return Reply.ok("取消收藏成功", "");
    }

    /** The flash-sale periods of today by the shop's clock: period_type 1 to come, 2 on, 3 over; difference in seconds. */
    private List<Map<String, Object>> periods() {
        LocalTime now = LocalTime.now(store.clock).withNano(0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : store.seckill) {
            JsonObject p = e.getAsJsonObject();
            String type = periodType(p, now);
            LocalTime to = LocalTime.parse(str(p, type.equals("1") ? "begin_time" : "end_time"));
            Map<String, Object> m = LoginArea.single("id", str(p, "id"));
            m.put("begin_time", str(p, "begin_time") + ":00");
            m.put("end_time", str(p, "end_time") + ":00");
            m.put("title", str(p, "title"));
            m.put("current_time", now.toString());
            m.put("period_type", type);
            m.put("difference", type.equals("3") ? "0" : String.valueOf(now.until(to, ChronoUnit.SECONDS)));
            m.put("isChecked", type.equals("2") ? "1" : "0");
            list.add(m);
        }
        return list;
    }

    private static String periodType(JsonObject p, LocalTime now) {
        if (now.isBefore(LocalTime.parse(str(p, "begin_time")))) return "1";
        return now.isBefore(LocalTime.parse(str(p, "end_time"))) ? "2" : "3";
    }

    /** entity SeckillGoods of the period named by type, with its goods. */
    private Reply seckillGoods(Request r) {
        JsonObject p = period(r.param("type"));
        if (p == null) return Reply.fail("秒杀场次不存在");
        LocalTime now = LocalTime.now(store.clock).withNano(0);
        String today = LocalDate.now(store.clock).toString();
        Map<String, Object> m = LoginArea.single("id", Long.parseLong(str(p, "id")));
        m.put("begin_time", str(p, "begin_time"));
        m.put("end_time", str(p, "end_time"));
        m.put("title", str(p, "title"));
        m.put("current_time", now.toString());
        m.put("begin_data", today + " " + str(p, "begin_time"));
        m.put("end_data", today + " " + str(p, "end_time"));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("goods")) {
            JsonObject sg = e.getAsJsonObject();
            Store.Goods g = store.goods.get(str(sg, "id"));
            Map<String, Object> row = LoginArea.single("goods_id", g.id);
            row.put("title", g.name + " " + g.norm);
            for (String img : new String[]{"img1", "img2", "img3", "img5"}) row.put(img, "");
            row.put("img4", g.image);
            row.put("sec_price", str(sg, "price"));
            row.put("price", CatalogueArea.money(CatalogueArea.price(g)));
            row.put("sec_num", str(sg, "stock"));
            row.put("price_color", "");
            goods.add(row);
        }
        m.put("goods_list", goods);
        return Reply.ok(m);
    }

    /** May the goods of period tb_id be bought now: the period is on and its flash-sale stock is left. */
    private Reply seckillBuy(Request r) {
        JsonObject p = period(r.param("tb_id"));
        if (p == null) return Reply.fail("秒杀场次不存在");
        String type = periodType(p, LocalTime.now(store.clock));
        if (type.equals("1")) return Reply.fail("秒杀尚未开始");
        if (type.equals("3")) return Reply.fail("本场秒杀已结束");
        JsonObject sg = seckillGoodsOf(p, r.param("goods_id"));
        if (sg == null) return Reply.fail("该商品不在本场秒杀中");
        if (sg.get("stock").getAsInt() <= 0) return Reply.fail("已抢光");
        return Reply.ok("可以抢购", "");
    }

    /** entity GoodsDetail for the old detail screen: the goods row, its pictures and info; with type, the flash-sale price. */
    private Reply oldDetails(Request r) {
        Store.Goods g = store.goods.get(r.param("goods_id"));
        if (g == null) return Reply.fail("商品不存在");
        JsonObject p = r.param("type").isEmpty() ? null : period(r.param("type"));
        JsonObject sg = p == null ? null : seckillGoodsOf(p, g.id);
        BigDecimal price = sg == null ? CatalogueArea.price(g) : new BigDecimal(str(sg, "price"));
        BigDecimal suggest = new BigDecimal(g.suggest_price);
        Map<String, Object> info = LoginArea.single("goods_id", g.id);
        info.put("goods_name", g.name);
        info.put("goods_gg", g.norm);
        info.put("goods_sccj", g.factory);
        info.put("gsp_img", "");
        info.put("goods_jzl", g.unit_volume);
        info.put("goods_number", g.stock);
        info.put("shop_price", CatalogueArea.money(price));
        info.put("market_price", g.suggest_price);
        info.put("goods_yxq", LocalDate.parse(g.validity).atStartOfDay(store.clock.getZone()).toEpochSecond());
        info.put("goods_zbz", g.mid_package);
        info.put("goods_pzwh", g.approval_num);
        info.put("is_promote", sg == null ? "0" : "1");
        info.put("icon", sg == null ? "" : "upload/icon/seckill.png");
        info.put("earn", CatalogueArea.money(suggest.subtract(price)));
        info.put("profit", suggest.signum() == 0 ? "0%" : CatalogueArea.money(suggest.subtract(price)
                .multiply(BigDecimal.valueOf(100)).divide(suggest, 2, RoundingMode.HALF_UP)) + "%");
        info.put("goods_dw", g.unit);
        info.put("is_yb", "");
        info.put("is_yb_qy", "");
        info.put("goods_desc", Arrays.asList(LoginArea.single("img", g.image)));
        info.put("goods_guarantee", new ArrayList<>());
        Map<String, Object> m = CatalogueArea.item(store, g);
        m.put("img", Arrays.asList(g.image));
        m.put("img_info", Arrays.asList(g.image));
        m.put("info", info);
        return Reply.ok(m);
    }

    /** entity User of the caller; review_status "1" means its qualification papers passed review. */
    private JsonObject period(String id) {
        for (JsonElement e : store.seckill) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject seckillGoodsOf(JsonObject period, String goodsId) {
        JsonArray goods = period.getAsJsonArray("goods");
        for (JsonElement e : goods) if (str(e.getAsJsonObject(), "id").equals(goodsId)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
