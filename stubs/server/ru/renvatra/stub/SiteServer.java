package ru.renvatra.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the dating site's API (ApiUrlGenerator.DEFAULT_URL), which cannot be had: an HTTP
 * server on loopback that answers every path of the app's Retrofit interfaces (networking.ApiHelper
 * through ApiRoutes, utils.RetrofitApi through LegacyRoutes) from its in-memory SiteState, the
 * site's web pages that the app opens with plain pages, and the images it hands out.
 * Tests: {@code SiteServer server = SiteServer.start();} point the app at {@link #apiUrl()} (system
 * property "renvatra.api.url"), arrange the case through {@link #state}, and {@link #stop()} it.
 * Run by hand: {@code java -cp <test class path> ru.renvatra.stub.SiteServer [port]}.
 */
public final class SiteServer {

    /** The site's web pages the app opens (bb.load, deep links); each answers a plain page. */
    private static final List<String> PAGES = List.of("api/profile/", "api/paid", "api/gift", "api/settings",
            "api/meets", "api/messeger", "api/guests", "api/favorites", "api/inFavorites", "api/rates",
            "api/comments", "api/signup/social", "messeger/viewphoto");

    /** The data the answers are computed from; tests arrange their case through it. */
    public final SiteState state = new SiteState();
    /** Every API request answered, in order: "GET messenger/list {filter=all, page=2}" (method, path, sorted parameters). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One path of the API: its answer (any object, given to Gson) for the request. */
    interface Route {
        Object answer(Req req) throws ApiError;
    }

    /** An error answer: HTTP status and the site's {"error": {code, description, user}} body. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status, code;
        final Object user;

        ApiError(int status, int code, String description, Object user) {
            super(description);
            this.status = status;
            this.code = code;
            this.user = user;
        }

        ApiError(int status, int code, String description) {
            this(status, code, description, null);
        }
    }

    /** A request: the query and the form fields in one map, and the files of a multipart body. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String authorization;

        boolean has(String name) {
            return params.get(name) != null && !params.get(name).isEmpty();
        }

        String s(String name) {
            return params.get(name);
        }

        long l(String name) throws ApiError {
            try {
                return Long.parseLong(params.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, 400, "Неверный параметр " + name);
            }
        }

        int i(String name) throws ApiError {
            return (int) l(name);
        }

        int i(String name, int otherwise) throws ApiError {
            return has(name) ? i(name) : otherwise;
        }

        boolean b(String name) {
            return "true".equals(params.get(name)) || "1".equals(params.get(name));
        }
    }

    private SiteServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "site-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        state.base = baseUrl();
        new ApiRoutes(this);
        new LegacyRoutes(this);
    }

    /** Starts on a free port of the loopback address. */
    public static SiteServer start() {
        return start(0);
    }

    public static SiteServer start(int port) {
        try {
            SiteServer server = new SiteServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the site stand-in", e);
        }
    }

    /** e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The API base (and the WebView start page) the app is pointed at: baseUrl() + "api/". */
    public String apiUrl() {
        return baseUrl() + "api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What login answers and the page hands to setUser: the user with a new session. */
    public String userJson(int userId) {
        synchronized (state) {
            return gson.toJson(ApiRoutes.userData(state, state.user(userId), state.session(userId)));
        }
    }

    public static void main(String[] args) {
        SiteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Site stand-in at " + server.baseUrl());
        System.out.println("Point the app at it: -Drenvatra.api.url=" + server.apiUrl());
    }

    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** The session user of the Kotlin client (AUTHORIZATION: Bearer <jwt>). */
    SiteState.User session(Req req) throws ApiError {
        String auth = req.authorization == null ? "" : req.authorization;
        Integer id = state.sessions.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
        return allowed(id == null ? null : state.user(id));
    }

    /** The user of the legacy client (userId and secret parameters). */
    SiteState.User legacy(Req req) throws ApiError {
        SiteState.User user = state.user(SiteState.parseInt(req.s("userId")));
        return allowed(user != null && user.secret.equals(req.s("secret")) ? user : null);
    }

    private SiteState.User allowed(SiteState.User user) throws ApiError {
        if (user == null) throw new ApiError(401, 401, "Требуется авторизация");
        if (user.status.equals("deleted")) throw new ApiError(410, 410, "Анкета удалена");
        if (user.status.equals("banned")) throw new ApiError(403, 403, "Анкета заблокирована");
        if (user.status.equals("frozen")) throw new ApiError(424, 424, "Анкета заморожена");
        user.lastSeen = SiteState.now();
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            dispatch(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    gson.toJson(obj("error", obj("code", 500, "description", String.valueOf(e)))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String api = path.startsWith("api/") ? path.substring(4) : null;
        Route route = api == null ? null : routes.get(method + " " + api);
        if (route != null) {
            Req req = request(exchange, body);
            requests.add(method + " " + api + " " + new TreeMap<>(req.params));
            int status = 200;
            Object answer;
            synchronized (state) {
                try {
                    if (state.unavailable) throw new ApiError(503, 503, "Сайт на обслуживании, попробуйте позже");
                    answer = route.answer(req);
                } catch (ApiError e) {
                    status = e.status;
                    Map<String, Object> error = obj("code", e.code, "description", e.getMessage());
                    if (e.user != null) error.put("user", e.user);
                    answer = obj("error", error);
                }
            }
            send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.startsWith("img/")) {
            byte[] image = state.image(path.substring(4));
            if (image == null) notFound(exchange);
            else send(exchange, 200, image.length > 0 && image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
        } else if (method.equals("GET") && (path.equals("api/") || path.equals("api") || PAGES.stream().anyMatch(path::startsWith))) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Renvatra</title></head>"
                    + "<body><p>" + SiteState.escape("/" + path) + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(exchange);
        }
    }

    private void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "application/json; charset=utf-8",
                gson.toJson(obj("error", obj("code", 404, "description", "Не найдено"))).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Req request(HttpExchange exchange, byte[] body) {
        Req req = new Req();
        req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        form(exchange.getRequestURI().getRawQuery(), req.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return req;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary.find()) multipart(body, boundary.group(1), req);
        }
        return req;
    }

    /** Reads a query string or a url-encoded form into the map. */
    static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Reads the parts of a multipart body: those with a file name into files, the rest into params. */
    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) req.files.put(name.group(1), content);
                else req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A JSON object from name, value, name, value…; null values stay (the app's classes need the keys). */
    static Map<String, Object> obj(Object... nameValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) object.put((String) nameValues[i], nameValues[i + 1]);
        return object;
    }

    /** 0/1 for the app's BooleanSerializer. */
    static int bit(boolean value) {
        return value ? 1 : 0;
    }
}
