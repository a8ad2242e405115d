// Shop server stand-in: one incoming request, its merged parameters and the caller's login.
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String path;
    /** URL query and form body (UTF-8) merged; the form wins on a clash. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The raw body, e.g. the JSON of a @Body call. */
    public final String body;
    /** The body's bytes and its Content-Type, e.g. a multipart file upload. */
    public final byte[] raw;
    public final String contentType;
    /** The address the caller reached this server at, e.g. "http://127.0.0.1:4711/", for links it hands out. */
    public final String base;
    private final String headerToken;
    private final Store store;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        parse(exchange.getRequestURI().getRawQuery());
        raw = read(exchange.getRequestBody());
        body = new String(raw, "UTF-8");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        headerToken = exchange.getRequestHeaders().getFirst("Access-Token");
        base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The account of the token in the "Access-Token" header (v1/v2 paths) or the "token" field (old paths). */
    public Store.Account user() {
        Store.Account a = headerToken == null || headerToken.isEmpty() ? null : store.accountByToken(headerToken);
        return a != null ? a : store.accountByToken(params.get("token"));
    }

    private void parse(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
