// Shop server stand-in: the in-memory store, seeded from stubs/shopserver/seed.json (or -Dshop.seed).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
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
        public List<String> bought = new ArrayList<>();
        public Person salesman;
        public transient Login login;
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
        public int show;
    }

    public static class Banner {
        public String image, target_type, target;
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
    }

    /** An order of an account. status: "2" unpaid, "3" paid (to send), "4" sent (to receive), "5" done, "0" cancelled. */
    public static class Order {
        public String id, sn, main_id, status, created;
        public String goods_amount = "0.00", shipping = "0.00", coupon = "0.00", total = "0.00";
        public String pay_type = "", consignee = "", mobile = "", address = "", invoice_type = "", remark = "";
        public List<OrderLine> lines = new ArrayList<>();
        public List<Track> tracks = new ArrayList<>();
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
        public Map<String, String> regions = new LinkedHashMap<>();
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
    public final Info info;

    /** Per account (main_id): the cart, the favourite goods ids; and all orders, newest last. */
    public final Map<String, List<CartLine>> carts = new HashMap<>();
    public final Map<String, List<String>> favorites = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();

    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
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
        info = seed.info != null ? seed.info : new Info();
    }

    public synchronized List<CartLine> cart(Account account) {
        return carts.computeIfAbsent(account.main_id, k -> new ArrayList<>());
    }

    public synchronized List<String> favoritesOf(Account account) {
        return favorites.computeIfAbsent(account.main_id, k -> new ArrayList<>());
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
