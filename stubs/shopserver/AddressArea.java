// Shop server stand-in: an account's shipping addresses and the region tree (v1/Member/person/... and the old Goods/*address*).
package shopserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AddressArea extends Area {

    AddressArea(Store store) {
        super(store);
        user("v1/Member/person/address-list", (r, u) -> list(u));
        user("v1/Member/person/address-list-edit", this::save);
        user("v1/Member/person/sale-region-list", (r, u) -> regions(r.param("printid")));
        user("Goods/chooseAddressPage", (r, u) -> regions(r.param("parent_id")));
        user("Goods/add_address", this::save);
        user("Goods/edit_address", this::save);
        user("Goods/default_address", this::makeDefault);
        user("Goods/del_address", this::delete);
    }

    /** list: the default address (entity AddressManagerBean); addresses: all of them, the old address screen's rows. */
    private Reply list(Store.Account user) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Store.Address a : store.of(store.addresses, user)) {
            all.add(row(store, a));
            if (a.is_click.equals("1")) data.put("list", row(store, a));
        }
        data.put("addresses", all);
        return Reply.ok(data);
    }

    /** entity AddressBean: the v1 names (addr_id, name, region) and the old ones (address_id, consignee, province…). */
    static Map<String, Object> row(Store store, Store.Address a) {
        List<Store.Region> chain = chain(store, a.province_id, a.city_id, a.district_id, a.town_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("address_id", a.address_id);
        m.put("addr_id", a.address_id);
        m.put("consignee", a.consignee);
        m.put("name", a.consignee);
        m.put("mobile", a.mobile);
        String[] keys = {"province", "city", "district"};
        StringBuilder region = new StringBuilder();
        for (int i = 0; i < chain.size(); i++) {
            if (i < keys.length) m.put(keys[i], chain.get(i).name);
            region.append(chain.get(i).name);
        }
        m.put("province_id", a.province_id);
        m.put("city_id", a.city_id);
        m.put("district_id", a.district_id);
        m.put("town_id", a.town_id);
        m.put("region", region.toString());
        m.put("address", a.address);
        m.put("is_click", a.is_click);
        return m;
    }

    /** The children of the parent id ("-1" for the v1 picker, "1" for the old one: the provinces): [{region_id, region_name}]. */
    private Reply regions(String parent) {
        List<Store.Region> found = parent.equals("-1") || parent.equals("1") ? store.regions : null;
        if (found == null) {
            Store.Region p = find(store.regions, parent);
            found = p == null ? new ArrayList<>() : p.children;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Region g : found) {
            Map<String, Object> m = LoginArea.single("region_id", g.id);
            m.put("region_name", g.name);
            list.add(m);
        }
        return Reply.ok(list);
    }

    /**
     * Adds or edits an address. v1 fields: addr_id (empty adds), name, mobile, province_id, city_id, district_id,
     * town_id, address; an added address becomes the default, as the address screen shows only that one. Old fields:
     * address_id (edit), consignee, mobile, province/city/district_region_id, address; the first address is the default.
     */
    private Reply save(Request r, Store.Account user) {
        boolean v1 = r.path.startsWith("v1/");
        String name = r.param(v1 ? "name" : "consignee");
        String mobile = r.param("mobile");
        String[] ids = v1
                ? new String[]{r.param("province_id"), r.param("city_id"), r.param("district_id"), r.param("town_id")}
                : new String[]{r.param("province_region_id"), r.param("city_region_id"), r.param("district_region_id"), "0"};
        if (name.isEmpty()) return Reply.fail("请输入收货人姓名");
        if (!mobile.matches("1\\d{10}")) return Reply.fail("请输入正确的手机号");
        if (chain(store, ids).size() < (v1 ? 4 : 3)) return Reply.fail("请选择所在地区");
        if (r.param("address").isEmpty()) return Reply.fail("请输入详细地址");
        List<Store.Address> mine = store.of(store.addresses, user);
        String id = r.param(v1 ? "addr_id" : "address_id");
        Store.Address a;
        if (id.isEmpty() && !r.path.equals("Goods/edit_address")) {
            a = new Store.Address();
            a.address_id = String.valueOf(nextId());
            if (v1 || mine.isEmpty()) setDefault(mine, a);
            mine.add(a);
        } else {
            a = mine.stream().filter(x -> x.address_id.equals(id)).findFirst().orElse(null);
            if (a == null) return Reply.fail("地址不存在");
        }
        a.consignee = name;
        a.mobile = mobile;
        a.province_id = ids[0];
        a.city_id = ids[1];
        a.district_id = ids[2];
        a.town_id = ids[3];
        a.address = r.param("address");
        return Reply.ok("保存成功", a.address_id);
    }

    private Reply makeDefault(Request r, Store.Account user) {
        Store.Address a = mine(r, user);
        if (a == null) return Reply.fail("地址不存在");
        setDefault(store.of(store.addresses, user), a);
        return Reply.ok("设置成功", "");
    }

    /** Deletes the address; when it was the default, the first one left becomes the default. */
    private Reply delete(Request r, Store.Account user) {
        Store.Address a = mine(r, user);
        if (a == null) return Reply.fail("地址不存在");
        List<Store.Address> list = store.of(store.addresses, user);
        list.remove(a);
        if (a.is_click.equals("1") && !list.isEmpty()) list.get(0).is_click = "1";
        return Reply.ok("删除成功", "");
    }

    private Store.Address mine(Request r, Store.Account user) {
        for (Store.Address a : store.of(store.addresses, user)) if (a.address_id.equals(r.param("address_id"))) return a;
        return null;
    }

    private static void setDefault(List<Store.Address> list, Store.Address a) {
        for (Store.Address x : list) x.is_click = "0";
        a.is_click = "1";
    }

    private int nextId() {
        int max = 0;
        for (List<Store.Address> list : store.addresses.values()) {
            for (Store.Address a : list) max = Math.max(max, Integer.parseInt(a.address_id));
        }
        return max + 1;
    }

    /** The regions the ids name, each a child of the one before, up to the first id that does not fit ("0" for none). */
    static List<Store.Region> chain(Store store, String... ids) {
        List<Store.Region> chain = new ArrayList<>();
        List<Store.Region> level = store.regions;
        for (String id : Arrays.asList(ids)) {
            Store.Region found = level.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null);
            if (found == null) break;
            chain.add(found);
            level = found.children;
        }
        return chain;
    }

    static Store.Region find(List<Store.Region> level, String id) {
        for (Store.Region g : level) {
            if (g.id.equals(id)) return g;
            Store.Region inner = find(g.children, id);
            if (inner != null) return inner;
        }
        return null;
    }
}
