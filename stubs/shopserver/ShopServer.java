// Shop server stand-in: the HTTP server on 127.0.0.1 that the app's Retrofit calls reach (httpService/ApiStores.kt).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store;
    private final Map<String, Area.Handler> routes = new HashMap<>();

    private ShopServer(Store store) throws IOException {
        this.store = store;
        for (Area area : new Area[]{new LoginArea(store), new PersonArea(store), new HomeArea(store),
                new CatalogueArea(store), new AccountArea(store), new AddressArea(store), new CartArea(store),
                new CouponArea(store), new GoodsArea(store), new InfoArea(store), new InvoiceArea(store),
                new LegacyArea(store), new LogisticsArea(store), new OrderArea(store), new WalletArea(store)}) {
            routes.putAll(area.routes);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts on a free port with a store fresh from the seed. */
    public static ShopServer start() {
        try {
            ShopServer s = new ShopServer(Store.load());
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, store);
            Area.Handler handler = routes.get(request.path);
            // a path ending in a file name (e.g. "Goods/invoice_pdf/12.pdf") goes to the route of its folder + "*"
            if (handler == null) handler = routes.get(request.path.substring(0, request.path.lastIndexOf('/') + 1) + "*");
            synchronized (store) {
                reply = handler == null ? Reply.fail("404", "接口不存在: " + request.path, "") : handler.handle(request);
            }
        } catch (RuntimeException e) {
            reply = Reply.fail("500", "服务器错误: " + e, "");
        }
        if (reply.token != null) exchange.getResponseHeaders().set("Access-Token", reply.token);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        byte[] bytes = reply.file != null ? reply.file
                : GSON.toJson(reply.raw != null ? reply.raw : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.file != null ? "application/pdf" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        ShopServer s = start();
        System.out.println(s.baseUrl());
    }
}
