// Shop server stand-in: the waybills of an order and the tracking events of a waybill (v1/Member/person/order-track*).
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LogisticsArea extends Area {

    LogisticsArea(Store store) {
        super(store);
        // entity OrderTrackList: {shipping_company, tracking_id:[waybill numbers]}
        user("v1/Member/person/order-track-list", (r, u) -> {
            Store.Order o = orderOf(store, u, r.param("order_id"));
            if (o == null) return Reply.fail("订单不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("shipping_company", o.shipping_company);
            m.put("tracking_id", o.waybills);
            return Reply.ok(m);
        });
        // a list of entity Logistics2, newest first: status "[state]text", time
        user("v1/Member/person/order-track", (r, u) -> {
            String waybill = r.param("tracking_id");
            for (Store.Order o : store.orders) {
                if (!o.main_id.equals(u.main_id) || !o.waybills.contains(waybill)) continue;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Track t : o.tracks) {
                    if (!t.waybill.equals(waybill)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("shipping_name", o.shipping_company);
                    m.put("status", "[" + t.state + "]" + t.text);
                    m.put("time", t.time);
                    list.add(0, m);
                }
                return Reply.ok(list);
            }
            return Reply.fail("未查询到物流信息");
        });
    }

    /** The account's order with the id, or null. */
    static Store.Order orderOf(Store store, Store.Account u, String id) {
        for (Store.Order o : store.orders) if (o.id.equals(id) && o.main_id.equals(u.main_id)) return o;
        return null;
    }
}
