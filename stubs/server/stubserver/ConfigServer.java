// stand-in for the ad/config server: answers the library's four API paths from ad-server.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Every API answer is HTTP 200 with {"code": ..., "msg": ..., "data": ...}: code 200 on success,
 * 404 for an unknown package/channel, 400 for a body that cannot be read. Other paths get HTTP 404.
 * "${server}" in any value of the data file is replaced by url() in the answers.
 */
public class ConfigServer {
    /**
     * Runs a loopback HTTP server that answers a fixed set of API paths from the "apps" array of a
     * JSON class-path resource, where each app is found by its package and channel. start loads
     * that array once, binds the server and sends every request through handle. handle checks the
     * method for each path with expect, then builds a code/msg/data envelope with adList, h5List,
     * appSet or infoView. answer serialises the envelope and substitutes url(), and send writes
     * the status and bytes. The only state that changes after start is infoViews: infoView appends
     * to it under its own lock, and infoViews() copies it out.
     */
    public static final String GET_AD_LIST_PATH = "/LR_WaterMark/AppData/GetAllAdList";
    public static final String INFO_VIEW_PATH = "/LR_WaterMark/AppData/InfoView";
    public static final String WEB_VIEW_H5_PATH = "/Browser/AppApi/GetWebViewH5";
    public static final String APP_SET_PATH = "/Browser/AdApi/GetAppSet";
    public static final String ONLINE_PATH = "/online";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonArray apps;
    /**
     * Written on the server's handler thread and read by callers of infoViews(), so each access
     * synchronizes on the list itself.
     */
    private final List<JsonObject> infoViews = new ArrayList<>();

    private ConfigServer(HttpServer server, JsonArray apps) {
        this.server = server;
        this.apps = apps;
    }

    /**
     * Starts the server on 127.0.0.1 at port; 0 picks any free port.
     */
    public static ConfigServer start(int port) {
        JsonArray apps;
        // The resource must be a JSON object whose "apps" array holds app objects with string
        // "package" and "channel" fields, plus the "adverts", "h5" and "config" members the
        // handlers read.
        try (InputStream in = ConfigServer.class.getResourceAsStream("/ad-server.json")) {
            if (in == null) {
                throw new IllegalStateException("/ad-server.json is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            apps = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("apps");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /ad-server.json", e);
        }
        try {
            // A backlog of 0 asks for the system default. With port 0 the real port is known only
            // after binding, which is why url() reads it back from the server.
            HttpServer httpServer = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ConfigServer configServer = new ConfigServer(httpServer, apps);
            // The root context catches every path, so unknown paths also reach handle and fall to
            // its 404 branch. The context has to exist before start().
            httpServer.createContext("/", configServer::handle);
            httpServer.start();
            return configServer;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the server on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A copy of the events posted to INFO_VIEW_PATH so far, in order.
     */
    public List<JsonObject> infoViews() {
        // Deep copies are taken under the lock, so a caller can neither change the recorded events
        // nor see a list that is still being appended to.
        List<JsonObject> copy = new ArrayList<>();
        synchronized (infoViews) {
            for (JsonObject event : infoViews) {
                copy.add(event.deepCopy());
            }
        }
        return copy;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The body is read before dispatch for every path, although only the POST paths use
            // it.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            // Matching is on the exact decoded path, so a trailing slash or any extra segment
            // falls through to the 404 default.
            switch (path) {
                case GET_AD_LIST_PATH:
                    if (expect(exchange, "GET")) {
                        answer(exchange, adList(exchange));
                    }
                    break;
                case WEB_VIEW_H5_PATH:
                    if (expect(exchange, "GET")) {
                        answer(exchange, h5List(exchange));
                    }
                    break;
                case APP_SET_PATH:
                    if (expect(exchange, "POST")) {
                        answer(exchange, appSet(body));
                    }
                    break;
                case INFO_VIEW_PATH:
                    if (expect(exchange, "POST")) {
                        answer(exchange, infoView(exchange, body));
                    }
                    break;
                case ONLINE_PATH:
                    if (expect(exchange, "GET")) {
                        send(exchange, 200, "text/html; charset=utf-8",
                                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线客服</title>"
                                        + "</head><body><h1>在线客服</h1><p>online service</p></body></html>");
                    }
                    break;
                default:
                    // Unknown paths get a plain-text HTTP 404 instead of the JSON envelope, which
                    // the API paths use even for their errors.
                    send(exchange, 404, "text/plain; charset=utf-8", "not found: " + method + " " + path);
            }
        } finally {
            // Closing in finally releases the exchange even when a handler throws, for example on
            // a malformed data file.
            exchange.close();
        }
    }

    private JsonObject adList(HttpExchange exchange) {
        // The raw query is used so that queryParam splits on '&' before decoding, and an encoded
        // %26 inside a value stays part of that value.
        String query = exchange.getRequestURI().getRawQuery();
        String pkg = queryParam(query, "appName");
        String channel = queryParam(query, "channel");
        String location = queryParam(query, "location");
        JsonObject app = findApp(pkg, channel);
        if (app == null) {
            return unknownApp(pkg, channel);
        }
        JsonArray adverts = new JsonArray();
        for (JsonElement advert : app.getAsJsonArray("adverts")) {
            // Without a location every advert is returned. With one, only adverts whose
            // "advert_location" string equals it are kept: location=2 keeps those with "2". No
            // match gives an empty array, still with code 200.
            if (location == null
                    || location.equals(advert.getAsJsonObject().get("advert_location").getAsString())) {
                adverts.add(advert);
            }
        }
        return result(200, "ok", adverts);
    }

    private JsonObject h5List(HttpExchange exchange) {
        // This path and infoView identify the app by request headers. A missing header gives null,
        // which findApp never matches, so the answer is the 404 envelope.
        String pkg = exchange.getRequestHeaders().getFirst("package");
        String channel = exchange.getRequestHeaders().getFirst("channel");
        JsonObject app = findApp(pkg, channel);
        if (app == null) {
            return unknownApp(pkg, channel);
        }
        // If the app has no "h5" member, get returns null and result writes JSON null as the data.
        return result(200, "ok", app.get("h5"));
    }

    private JsonObject appSet(String body) {
        String pkg;
        String channel;
        try {
            // The body is a JSON object whose "stringEntity" field holds a second JSON document as
            // text, e.g. {"stringEntity":"{\"F_Package\":\"a\",\"F_Channel\":\"b\"}"}. Gson parse
            // errors are RuntimeExceptions, so they end up as code 400.
            JsonObject request = innerObject(body, "stringEntity");
            pkg = stringOrNull(request.get("F_Package"));
            channel = stringOrNull(request.get("F_Channel"));
        } catch (RuntimeException e) {
            return result(400, "cannot read body: " + e, JsonNull.INSTANCE);
        }
        JsonObject app = findApp(pkg, channel);
        if (app == null) {
            return unknownApp(pkg, channel);
        }
        return result(200, "ok", app.get("config"));
    }

    private JsonObject infoView(HttpExchange exchange, String body) {
        String pkg = exchange.getRequestHeaders().getFirst("package");
        String channel = exchange.getRequestHeaders().getFirst("channel");
        JsonObject event = new JsonObject();
        try {
            // This path reads the field "strEntity", not appSet's "stringEntity". The body is
            // checked before the app, so a malformed body gives 400 even for an unknown app. Only
            // events for a known app are recorded.
            JsonObject entity = innerObject(body, "strEntity");
            event.addProperty("package", pkg);
            event.addProperty("channel", channel);
            event.addProperty("F_InfoId", stringOrNull(entity.get("F_InfoId")));
            JsonElement work = entity.get("F_Work");
            // A missing or null F_Work is stored as 0. A value that is not numeric throws
            // NumberFormatException, which is caught below as 400.
            event.addProperty("F_Work", work == null || work.isJsonNull() ? 0 : work.getAsInt());
            event.addProperty("F_ErrCode", stringOrNull(entity.get("F_ErrCode")));
        } catch (RuntimeException e) {
            return result(400, "cannot read body: " + e, JsonNull.INSTANCE);
        }
        if (findApp(pkg, channel) == null) {
            return unknownApp(pkg, channel);
        }
        synchronized (infoViews) {
            infoViews.add(event);
        }
        return result(200, "ok", JsonNull.INSTANCE);
    }

    private JsonObject findApp(String pkg, String channel) {
        // The first app in file order whose package and channel both match is returned.
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("package").getAsString().equals(pkg)
                    && app.get("channel").getAsString().equals(channel)) {
                return app;
            }
        }
        return null;
    }

    private static JsonObject unknownApp(String pkg, String channel) {
        return result(404, "unknown app: package=" + pkg + " channel=" + channel, JsonNull.INSTANCE);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        // A null data, such as an app without "config", is written as JSON null.
        result.add("data", data == null ? JsonNull.INSTANCE : data);
        return result;
    }

    /**
     * The JSON object held as a string in field key of the JSON object body.
     */
    private static JsonObject innerObject(String body, String key) {
        JsonElement inner = JsonParser.parseString(body).getAsJsonObject().get(key);
        // The field must be a JSON primitive. A primitive whose text is not a JSON object makes
        // getAsJsonObject throw, which the callers turn into 400.
        if (inner == null || !inner.isJsonPrimitive()) {
            throw new IllegalArgumentException("no string field " + key);
        }
        return JsonParser.parseString(inner.getAsString()).getAsJsonObject();
    }

    private static String stringOrNull(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * The first value of name in a raw query string, decoded; null when absent.
     */
    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        // Keys and values are decoded separately, and '+' decodes to a space. "appName=a%20b&x"
        // gives "a b" for appName, "" for x and null for any other name.
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private boolean expect(HttpExchange exchange, String method) throws IOException {
        // The comparison ignores case. On a mismatch the 405 answer with its Allow header is
        // already sent, so the caller must not answer again, which is why it checks the returned
        // false.
        if (exchange.getRequestMethod().equalsIgnoreCase(method)) {
            return true;
        }
        exchange.getResponseHeaders().set("Allow", method);
        send(exchange, 405, "text/plain; charset=utf-8", "use " + method);
        return false;
    }

    private void answer(HttpExchange exchange, JsonObject result) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                GSON.toJson(result).replace("${server}", url()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The length is the UTF-8 byte count, not the character count; each Chinese character on
        // the online page takes 3 bytes. Headers must be sent before the body is written, and
        // closing the stream completes the response.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
