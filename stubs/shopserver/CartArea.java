// Shop server stand-in: the cart of the logged-in account (v1/Cate/cate-parent/..., but for adding and favourites).
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class CartArea extends Area {

    CartArea(Store store) {
        super(store);
        user("v1/Cate/cate-parent/cate-parent-list", (r, u) -> Reply.ok(list(store, u)));
        user("v1/Cate/cate-parent/cate-product-select", this::select);
        user("v1/Cate/cate-parent/cate-product-amount", this::step);
        user("v1/Cate/cate-parent/cate-product-enter", this::enter);
        user("v1/Cate/cate-parent/cate-product-del", this::delete);
    }

    /** The cart as entity ShoppingCar rows, {list, pricecount}: the total of the selected lines. */
    static Map<String, Object> list(Store store, Store.Account user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.CartLine line : store.cart(user)) {
            Map<String, Object> m = CatalogueArea.item(store, store.goods.get(line.goods_id));
            m.put("cart_item_id", line.goods_id);
            m.put("cart_id", user.main_id);
            m.put("qty", String.valueOf(line.number));
            m.put("active", line.selected ? "1" : "2");
            rows.add(m);
        }
        Map<String, Object> data = LoginArea.single("list", rows);
        data.put("pricecount", CatalogueArea.money(selectedTotal(store, user)));
        return data;
    }

    /** What the selected lines cost. */
    static BigDecimal selectedTotal(Store store, Store.Account user) {
        BigDecimal total = BigDecimal.ZERO;
        for (Store.CartLine line : store.cart(user)) {
            if (line.selected) total = total.add(CatalogueArea.price(store.goods.get(line.goods_id))
                    .multiply(BigDecimal.valueOf(line.number)));
        }
        return total;
    }

    /** cart_item_id: one id or several, comma-separated; checked "1" selects them, "2" clears them. */
    private Reply select(Request r, Store.Account user) {
        List<Store.CartLine> lines = lines(r, user);
        if (lines.isEmpty()) return Reply.fail("购物车中没有该商品");
        for (Store.CartLine line : lines) line.selected = r.param("checked").equals("1");
        return Reply.ok("");
    }

    /** type "1" adds step (the middle package), "2" takes it away; the quantity stays within 1 and the stock. */
    private Reply step(Request r, Store.Account user) {
        List<Store.CartLine> lines = lines(r, user);
        if (lines.size() != 1) return Reply.fail("购物车中没有该商品");
        int step = Math.max(1, r.intParam("step", 1));
        Store.CartLine line = lines.get(0);
        return setNumber(line, r.param("type").equals("2") ? line.number - step : line.number + step);
    }

    /** num: the quantity typed in. */
    private Reply enter(Request r, Store.Account user) {
        List<Store.CartLine> lines = lines(r, user);
        if (lines.size() != 1) return Reply.fail("购物车中没有该商品");
        return setNumber(lines.get(0), r.intParam("num", 0));
    }

    private Reply setNumber(Store.CartLine line, int number) {
        if (number < 1) return Reply.fail("购买数量不能再少了");
        if (number > store.goods.get(line.goods_id).stock) return Reply.fail("库存不足");
        line.number = number;
        return Reply.ok("");
    }

    private Reply delete(Request r, Store.Account user) {
        List<Store.CartLine> lines = lines(r, user);
        if (lines.isEmpty()) return Reply.fail("购物车中没有该商品");
        store.cart(user).removeAll(lines);
        return Reply.ok("");
    }

    /** The account's lines named by cart_item_id (the goods id of the line). */
    private List<Store.CartLine> lines(Request r, Store.Account user) {
        List<String> ids = Arrays.asList(r.param("cart_item_id").split(","));
        List<Store.CartLine> found = new ArrayList<>();
        for (Store.CartLine line : store.cart(user)) if (ids.contains(line.goods_id)) found.add(line);
        return found;
    }
}
