// Shop server stand-in: coupons to receive and the account's received coupons (v1/Member/person/..., v1/Order/order/coupon-receive).
package shopserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CouponArea extends Area {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    CouponArea(Store store) {
        super(store);
        user("v1/Member/person/can-receive-coupon-list", this::list);
        user("v1/Order/order/coupon-receive", this::receive);
    }

    /** type "1": offers the account has not received yet, "2": received and unused, "3": used, "4": expired; {list}. */
    private Reply list(Request r, Store.Account user) {
        String type = r.param("type");
        List<Map<String, Object>> list = new ArrayList<>();
        if (type.equals("1")) {
            for (Store.Coupon offer : store.couponOffers) {
                if (!expired(offer) && received(user, offer) == null) list.add(row(offer, 1));
            }
        } else {
            for (Store.Coupon c : user.coupons) {
                String status = c.status.equals("2") && expired(c) ? "4" : c.status;
                if (status.equals(type)) list.add(row(c, 2));
            }
        }
        Map<String, Object> data = LoginArea.single("list", list);
        data.put("total", list.size());
        return Reply.ok(data);
    }

    /** Receives the offer promotion_info_id / promotion_desc_id once per account: a copy with its own id is kept. */
    private Reply receive(Request r, Store.Account user) {
        Store.Coupon offer = null;
        for (Store.Coupon o : store.couponOffers) {
            if (o.promotion_id.equals(r.param("promotion_info_id")) && o.id.equals(r.param("promotion_desc_id"))) offer = o;
        }
        if (offer == null) return Reply.fail("优惠券不存在");
        if (expired(offer)) return Reply.fail("优惠券已过期");
        if (received(user, offer) != null) return Reply.fail("您已领取过该优惠券");
        Store.Coupon c = new Store.Coupon();
        int next = 100;
        for (Store.Login login : store.logins.values()) {
            for (Store.Account a : login.accounts) {
                for (Store.Coupon h : a.coupons) next = Math.max(next, Integer.parseInt(h.id));
            }
        }
        c.id = String.valueOf(next + 1);
        c.offer_id = offer.id;
        c.promotion_id = offer.promotion_id;
        c.name = offer.name;
        c.type = offer.type;
        c.money = offer.money;
        c.standard = offer.standard;
        c.s_time = offer.s_time;
        c.e_time = offer.e_time;
        user.coupons.add(c);
        return Reply.ok("领取成功", c.id);
    }

    /** The account's coupon received from the offer, or null. */
    private Store.Coupon received(Store.Account user, Store.Coupon offer) {
        for (Store.Coupon c : user.coupons) {
            if (c.offer_id.equals(offer.id)) return c;
        }
        return null;
    }

    static boolean expired(Store.Coupon c) {
        return LocalDateTime.parse(c.e_time, TIME).isBefore(LocalDateTime.now());
    }

    /** entity Coupon; coupon_id is the offer's id (to receive it) or the received coupon's id. */
    private static Map<String, Object> row(Store.Coupon c, int isReceive) {
        Map<String, Object> m = LoginArea.single("promotion_info_id", c.promotion_id);
        m.put("coupon_id", c.id);
        m.put("name", c.name);
        m.put("dec", "满" + c.standard + "元可用");
        m.put("money_request", c.standard);
        m.put("standard", c.standard);
        m.put("coupon_money", c.money);
        m.put("rebate", c.money);
        m.put("rebate_type_desc", c.type.equals("2") ? "可与其他优惠券叠加使用" : "每单限用一张");
        m.put("type", Integer.parseInt(c.type));
        m.put("is_receive", isReceive);
        m.put("is_able", 1);
        m.put("s_time", c.s_time);
        m.put("e_time", c.e_time);
        m.put("good_ids", new ArrayList<>());
        return m;
    }
}
