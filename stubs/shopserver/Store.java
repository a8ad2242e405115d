// Shop server stand-in: the in-memory store, seeded from stubs/shopserver/seed.json (or -Dshop.seed).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Data the areas read and change. Field names follow seed.json. */
public class Store {

    /** A login phone with its password and the terminal accounts it may enter. */
    public static class Login {
        public String mobile;
        public String password;
        public List<Account> accounts = new ArrayList<>();
    }

    /** One terminal account: the user record a token stands for. */
    public static class Account {
        public String main_id, main_name, address, name, sex, review_status;
        public String pay_password = "";
        public String balance = "0.00";
        /** The account's user id in the legacy order system; empty when it has none. */
        public String old_user_id = "";
        public List<String> bought = new ArrayList<>();
        public Person salesman;
        /** The coupons the account holds and has not used yet. */
        public List<Coupon> coupons = new ArrayList<>();
        public transient Login login;
        /** Profile: nickname, birthday (yyyy-MM-dd), the avatar's upload key. */
        public String nickname = "", birthday = "", avatar = "";
    }

    /** An article (agreement) served by common/getArticle. */
    public static class Article {
        public int id;
        public String article_title, article_text;
        public String article_pic = "";
    }

    /** The account of the upload (qiniu) service: its keys and the bucket the app uploads to. */
    public static class Qiniu {
        public String access_key, secret_key, bucket;
    }

    public static class Person {
        public String name, mobile;
    }

    public static class Version {
        public int code;
        public String title, content, downloadUrl;
        public boolean force_update;
    }

    public static class Category {
        public String id, name;
        public List<Category> children = new ArrayList<>();
    }

    public static class Goods {
        public String id, name, norm, unit, factory, approval_num, price, suggest_price, unit_volume, validity, image,
                category_id, created_at;
        public String spec_price = "";
        public long stock, mid_package, sales;
    }

    public static class Menu {
        public String name, icon, url;
        public int type;
    }

    public static class Section {
        public String key, title, sort;
        /** Optional promotion image of the section and the goods it leads to. */
        public String image, goods;
        public int show;
    }

    public static class Banner {
        public String image, target_type, target;
    }

    /** A way of delivery with its cost. */
    public static class Shipping {
        public String id, name, cost, des;
    }

    /** One line of an account's cart. */
    public static class CartLine {
        public String goods_id;
        public int number;
        public boolean selected = true;
    }

    /** One goods line of an order, priced when the order was made. */
    public static class OrderLine {
        public String goods_id, name, price, image;
        public int number;
    }

    /** A tracking event of an order's waybill. */
    public static class Track {
        public String time, text;
        /** The waybill the event belongs to and its state word (e.g. 运输中). */
        public String waybill = "", state = "";
    }

    /** An order of an account. status: "2" unpaid, "3" paid (to send), "4" sent (to receive), "5" done, "0" cancelled. */
    public static class Order {
        public String id, sn, main_id, status, created;
        public String goods_amount = "0.00", shipping = "0.00", coupon = "0.00", total = "0.00";
        public String pay_type = "", consignee = "", mobile = "", address = "", invoice_type = "", remark = "";
        public String shipping_name = "", pay_time = "";
        public List<OrderLine> lines = new ArrayList<>();
        public List<Track> tracks = new ArrayList<>();
        /** The courier and the waybill numbers once sent; the e-mail the invoice was last sent to. */
        public String shipping_company = "", invoice_mail = "";
        public List<String> waybills = new ArrayList<>();
    }

    /** An order of the legacy order system; states as that system gives them (pay 0/2, shipping 0/1/2). */
    public static class LegacyOrder {
        public String order_id, order_sn, user_id, pay_status, shipping_status, consignee, mobile, province, city,
                district, address, pay_name, goods_amount, shipping_fee, order_amount, coupons = "", inv_type = "",
                inv_payee = "", inv_content = "", tax = "0.00", waybill = "", shipping_company = "", invoice_mail = "";
        public long add_time;
        public List<LegacyGoods> goods = new ArrayList<>();
        public List<Track> tracks = new ArrayList<>();
    }

    public static class LegacyGoods {
        public String goods_id, goods_name, goods_gg, goods_sccj, goods_number, goods_price, goods_thumb, gsp_img = "",
                goods_pzwh = "";
        public int goods_zbz = 1;
    }

    /** An after-sales (refund) request of an order. agree_apply "1" once agreed, refound_status "1" once refunded. */
    public static class Refund {
        public String ret_id, return_sn, order_id, main_id, return_brief, return_img, address_id, should_return;
        public String agree_apply = "0", refound_status = "0";
        public long apply_time;
    }

    /** A shipping address of an account (region by ids; town_id "0" when none); is_click "1" marks the default. */
    public static class Address {
        public String address_id, consignee, mobile, province_id, city_id, district_id, address;
        public String town_id = "0", is_click = "0";
    }

    /** A region of the area pickers: a province, a city, a district or a town. */
    public static class Region {
        public String id, name;
        public List<Region> children = new ArrayList<>();
    }

    /**
     * A coupon on offer (promotion_id with its id), or one an account received (a fresh id, offer_id the offer's): type
     * "1" one per order, "2" several together; money off once the goods reach standard; status "2" unused, "3" used.
     */
    public static class Coupon {
        public String id, promotion_id, name, type, money, standard, s_time, e_time;
        public String offer_id = "", status = "2";
    }

    /** A recharge ("2", unpaid until paid) or a withdrawal ("3") of an account's wallet; pay_type "1" Alipay, "2" WeChat. */
    public static class WalletEntry {
        public String sn, action, money, created;
        public String pay_type = "", bank = "";
        public boolean paid;
    }

    /** A change of an account's points: type "增加" or "减少". */
    public static class PointsChange {
        public String time, points, desc, type;
    }

    /** A goods of the points shop: the goods, its price in points, how often it was exchanged, its tag and services. */
    public static class PointsGoods {
        public String eid, goods_id, points, tag;
        public int volume;
        public List<String> services = new ArrayList<>();
    }

    /** A points goods and the number of it an account is exchanging; what it costs in points. */
    public static class Exchange {
        public PointsGoods goods;
        public CartLine line = new CartLine();

        public int points() {
            return line.number * Integer.parseInt(goods.points);
        }
    }

    /** A red packet of an account, worth money until e_time (a date). */
    public static class RedPacket {
        public String money, e_time;
        public boolean used;
    }

    /**
     * The info screens' data (InfoArea), seeded under "info": messages (kind "1" notices, "2" promotions; main_id ""
     * for every account), headline articles, news columns, feedback types and what was sent, the help page, region
     * names, and per account (main_id) the certification, the VAT invoice details and the goods browsed, newest first.
     */
    public static class Info {
        public List<Message> messages = new ArrayList<>();
        public List<Article> headlines = new ArrayList<>();
        public List<NewsColumn> news_columns = new ArrayList<>();
        public List<FeedbackType> feedback_types = new ArrayList<>();
        public List<Feedback> feedback = new ArrayList<>();
        public String help_html = "";
        public Map<String, Certification> certifications = new HashMap<>();
        public Map<String, Invoice> invoices = new HashMap<>();
        public Map<String, List<String>> browsed = new HashMap<>();

        public static class Message {
            public String id, main_id = "", kind, title, description, image = "", url = "", add_time;
            public boolean read;
        }

        public static class Article {
            public String id, title, description, url, add_time;
        }

        public static class NewsColumn {
            public String id, name;
            public List<NewsItem> items = new ArrayList<>();
        }

        public static class NewsItem {
            public String title, des, addtime;
            public boolean read;
        }

        public static class FeedbackType {
            public String id, name;
        }

        public static class Feedback {
            public String main_id, source, type, feedback, equipment, time;
        }

        /** Field names as the app reads them; status "0" under review, "1" passed. */
        public static class Certification {
            public int company_type;
            public String company_name, real_name, self_num, c_yyzz, c_gsp, c_jyxkz, c_yljgxkz, c_spltxkz, c_frsqwts,
                    c_kpxx, status;
        }

        /** Field names as the app reads them; the region names are looked up from the ids when saved. */
        public static class Invoice {
            public String id, company_name, tax_id, company_address, company_telephone, bank_of_deposit, bank_account,
                    consignee_name, consignee_mobile_phone, consignee_address, provinceID, cityID, districtID,
                    province, city, district, inv_type, category_type, mail = "";

            /** Takes the company and receiver fields of an invoice form. */
            Invoice withDetails(Request r) {
                company_name = r.param("company_name");
                tax_id = r.param("tax_id");
                company_address = r.param("company_address");
                company_telephone = r.param("company_telephone");
                bank_of_deposit = r.param("bank_of_deposit");
                bank_account = r.param("bank_account");
                consignee_name = r.param("consignee_name");
                consignee_mobile_phone = r.param("consignee_mobile_phone");
                consignee_address = r.param("consignee_address");
                return this;
            }
        }
    }

    /** The shape of seed.json. */
    static class Seed {
        List<Login> logins;
        Version version;
        Map<String, String> ads;
        String service_phone, wx_app_id;
        List<Category> categories;
        List<Goods> goods;
        List<String> hot_words;
        List<Banner> banners;
        List<Menu> menu;
        List<Section> sections;
        JsonArray seckill;
        List<Shipping> shipping;
        List<Article> articles;
        Qiniu qiniu;
        Map<String, String> pages;
        List<LegacyOrder> legacy_orders;
        List<Region> regions;
        List<Coupon> coupon_offers;
        List<PointsGoods> points_goods;
        Map<String, List<Address>> addresses;
        Map<String, List<PointsChange>> points;
        Map<String, List<RedPacket>> red_packets;
        Info info;
    }

    public final Map<String, Login> logins = new LinkedHashMap<>();
    public final Version version;
    public final Map<String, String> ads;
    public final String servicePhone, wxAppId;
    public final List<Category> categories;
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final List<String> hotWords;
    public final List<Banner> banners;
    public final List<Menu> menu;
    public final List<Section> sections;
    /** Flash-sale times with their goods, as in the seed; kept for the areas that serve them. */
    public final JsonArray seckill;
    /** The ways of delivery, the first one the default. */
    public final List<Shipping> shipping;
    public final List<Article> articles;
    public final Qiniu qiniu;
    /** Web pages the personal centre links to (common_problem, after_sale, terms, about): their URLs. */
    public final Map<String, String> pages;
    /** Files stored by the upload service, by key. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final Info info;

    /** Per account (main_id): the cart, the favourite goods ids; and all orders, newest last. */
    public final Map<String, List<CartLine>> carts = new HashMap<>();
    public final Map<String, List<String>> favorites = new HashMap<>();
    /** Per account (main_id): the normal invoice the older checkout saved (OldShopArea). */
    public final Map<String, Info.Invoice> normalInvoices = new HashMap<>();
    /** Per account (main_id): the points exchange its older checkout priced last (is_integral "1"), its next order's goods. */
    public final Map<String, Exchange> exchanges = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** Orders of the legacy system (from the seed) and the refund requests, newest last. */
    public final List<LegacyOrder> legacyOrders = new ArrayList<>();
    public final List<Refund> refunds = new ArrayList<>();

    /** The shop's clock (flash-sale periods are read against it); tests may fix it. */
    public Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

    /** The region tree; the coupons on offer; the points shop. */
    public final List<Region> regions;
    public final List<Coupon> couponOffers;
    public final List<PointsGoods> pointsGoods;
    /** Per account (main_id): addresses, wallet recharges and withdrawals, points changes, red packets. */
    public final Map<String, List<Address>> addresses;
    public final Map<String, List<WalletEntry>> wallet = new HashMap<>();
    public final Map<String, List<PointsChange>> points;
    public final Map<String, List<RedPacket>> redPackets;

    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> legacyTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int orderCount;
    private final SecureRandom random = new SecureRandom();

    Store(Seed seed) {
        for (Login l : seed.logins) {
            logins.put(l.mobile, l);
            for (Account a : l.accounts) a.login = l;
        }
        version = seed.version;
        ads = seed.ads;
        servicePhone = seed.service_phone;
        wxAppId = seed.wx_app_id;
        categories = seed.categories;
        for (Goods g : seed.goods) goods.put(g.id, g);
        hotWords = seed.hot_words;
        banners = seed.banners;
        menu = seed.menu;
        sections = seed.sections;
        seckill = seed.seckill;
        shipping = seed.shipping;
        articles = seed.articles;
        qiniu = seed.qiniu;
        pages = seed.pages;
        if (seed.legacy_orders != null) legacyOrders.addAll(seed.legacy_orders);
        regions = seed.regions;
        couponOffers = seed.coupon_offers;
        pointsGoods = seed.points_goods;
        addresses = new HashMap<>(seed.addresses);
        points = new HashMap<>(seed.points);
        redPackets = new HashMap<>(seed.red_packets);
        info = seed.info != null ? seed.info : new Info();
    }

    public synchronized List<CartLine> cart(Account account) {
        return carts.computeIfAbsent(account.main_id, k -> new ArrayList<>());
    }

    /** The account's list in one of the per-account maps, made on first use. */
    public synchronized <T> List<T> of(Map<String, List<T>> perAccount, Account account) {
        return perAccount.computeIfAbsent(account.main_id, k -> new ArrayList<>());
    }

    public synchronized List<String> favoritesOf(Account account) {
        return favorites.computeIfAbsent(account.main_id, k -> new ArrayList<>());
    }

    /** A new order of the account with a fresh id and number, kept in orders. */
    public synchronized Order newOrder(Account account, String created) {
        Order o = new Order();
        o.id = String.valueOf(++orderCount);
        o.sn = "SO" + created.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", orderCount);
        o.main_id = account.main_id;
        o.created = created;
        o.status = "2";
        orders.add(o);
        return o;
    }

    /** The account's order of that id, or null. */
    public synchronized Order order(Account account, String id) {
        for (Order o : orders) if (o.id.equals(id) && o.main_id.equals(account.main_id)) return o;
        return null;
    }

    /** Reads the seed from -Dshop.seed, else stubs/shopserver/seed.json under the working directory. */
    public static Store load() {
        String path = System.getProperty("shop.seed", "stubs/shopserver/seed.json");
        try {
            String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new Store(new Gson().fromJson(json, Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException("shop server seed not readable: " + path, e);
        }
    }

    /** The login whose phone and password match, or null. */
    public synchronized Login checkLogin(String mobile, String password) {
        Login l = logins.get(mobile);
        return l != null && l.password.equals(password) ? l : null;
    }

    /** A fresh random token for the account; the account's earlier token stops working. */
    public synchronized String issueToken(Account account) {
        tokens.values().remove(account);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), account);
        return token.toString();
    }

    /** A token of the legacy order system for the account (its old_user_id), kept apart from the login tokens. */
    public synchronized String issueLegacyToken(Account account) {
        legacyTokens.values().remove(account);
        String token = "old" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        legacyTokens.put(token, account);
        return token;
    }

    public synchronized Account accountByLegacyToken(String token) {
        return token == null ? null : legacyTokens.get(token);
    }

    public synchronized Account accountByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Makes and keeps a 6-digit SMS code for the phone. */
    public synchronized String newSmsCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Uses up the phone's SMS code if it matches. */
    public synchronized boolean takeSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    public Category category(String id) {
        for (Category top : categories) {
            if (top.id.equals(id)) return top;
            for (Category sub : top.children) if (sub.id.equals(id)) return sub;
        }
        return null;
    }

    /** The top category holding the sub-category, or the category itself when it is a top one. */
    public Category topOf(String id) {
        for (Category top : categories) {
            if (top.id.equals(id)) return top;
            for (Category sub : top.children) if (sub.id.equals(id)) return top;
        }
        return null;
    }
}
