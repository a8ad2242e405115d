// Shop server stand-in: the home page paths (v2/Index/index/banner-list, v1/Index/index/...).
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeArea extends Area {

    HomeArea(Store store) {
        super(store);
        user("v2/Index/index/banner-list", (r, u) -> banners());
        user("v1/Index/index/menu-list", (r, u) -> Reply.ok(store.menu));
        user("v1/Index/index/index-product-list", (r, u) -> sections());
        user("v1/Index/index/index-product-list-more", (r, u) -> more(r));
    }

    /** [{ad_content_id, image, target_type, target, orderby}] in seed order. */
    private Reply banners() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Banner b : store.banners) {
            Map<String, Object> m = LoginArea.single("ad_content_id", String.valueOf(list.size() + 1));
            m.put("image", b.image);
            m.put("target_type", b.target_type);
            m.put("target", b.target);
            m.put("orderby", String.valueOf(list.size() + 1));
            list.add(m);
        }
        return Reply.ok(list);
    }

    /** HomeGoods sections: [{title, more, extension_type, extension_img, extension_url, list}], each list the first goods of its order. */
    private Reply sections() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Section s : store.sections) {
            List<Store.Goods> goods = goodsOf(s);
            Map<String, Object> m = LoginArea.single("title", s.title);
            m.put("more", s.key);
            m.put("extension_type", 1);
            if (s.image != null) {
                m.put("extension_img", s.image);
                m.put("extension_url", s.goods);
            }
            m.put("list", CatalogueArea.items(store, goods.subList(0, Math.min(s.show, goods.size()))));
            list.add(m);
        }
        return Reply.ok(list);
    }

    /** All goods of the section named by type, paged. */
    private Reply more(Request r) {
        for (Store.Section s : store.sections) {
            if (s.key.equals(r.param("type"))) return Reply.ok(Reply.page(CatalogueArea.items(store, goodsOf(s)), r));
        }
        return Reply.fail("栏目不存在");
    }

    /** A section's goods: best sellers first ("sales") or newest first ("created_at"). */
    private List<Store.Goods> goodsOf(Store.Section s) {
        return CatalogueArea.sorted(store.goods.values(), s.sort.equals("sales") ? "sales_volume" : "created_at", true);
    }
}
