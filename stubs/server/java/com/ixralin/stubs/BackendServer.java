/*
 * Stand-in for the app's backend (the domain lookup, the API and the notification center), which
 * cannot be reached here. It serves HTTP on 127.0.0.1 on a free port, holds its state in memory
 * from stubs/server/data.json, checks passwords and session tokens, and computes every answer
 * from that state and the request. Each area of the API registers its routes in start().
 */
package com.ixralin.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixralin.AppBuildSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final String DATA_FILE = "stubs/server/data.json";

    private static BackendServer sInstance;

    private final HttpServer mServer;
    private final List<Route> mRoutes = new ArrayList<>();
    private final Map<String, Integer> mTokens = new HashMap<>();
    /** The codes of the captchas given out, by key. */
    final Map<String, String> mCaptchas = new HashMap<>();
    private JsonObject mData;

    /**
     * Starts the server once and points the app at it (AppBuildSettings.Endpoint).
     */
    public static synchronized BackendServer start() {
        if (sInstance == null) {
            try {
                sInstance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            //region routes of each area
            LoginRoutes.register(sInstance);
            MainRoutes.register(sInstance);
            FleetRoutes.register(sInstance);
            NotificationRoutes.register(sInstance);
            DetailsRoutes.register(sInstance);
            MapRoutes.register(sInstance);
            //endregion
        }
        AppBuildSettings.Endpoint = sInstance.url();
        return sInstance;
    }

    private BackendServer() throws IOException {
        reset();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The domain lookup's address, which the app starts from. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The API address of the users' server, as the domain lookup answers it. */
    public String apiUrl() {
        return url() + "/api";
    }

    /** Loads the data file anew and forgets the sessions. */
    public synchronized void reset() {
        try {
            mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mTokens.clear();
        mCaptchas.clear();
    }

    /** The code of a captcha given out, as a person reading its image would type it. */
    public synchronized String captchaCode(String key) {
        return mCaptchas.get(key);
    }

    public synchronized JsonObject data() {
        return mData;
    }

    public JsonArray array(String key) {
        return data().getAsJsonArray(key);
    }

    /** The first object of the array under key whose field equals value, or null. */
    public JsonObject find(String key, String field, Object value) {
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** Opens a session for the user and gives its token. */
    public synchronized String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user.get("userId").getAsInt());
        return token;
    }

    /** The user of a session token, or null. */
    public synchronized JsonObject userOfToken(String token) {
        Integer userId = token == null ? null : mTokens.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    /**
     * Answers the requests whose method is method and whose path matches the regular expression;
     * the path's groups are in the request.
     */
    public void route(String method, String pathRegex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply = Reply.error(404, "Not found");
        try {
            String path = exchange.getRequestURI().getPath();
            for (Route route : mRoutes) {
                Matcher m = route.mPath.matcher(path);
                if (route.mMethod.equals(exchange.getRequestMethod()) && m.matches()) {
                    Request request = new Request(this, exchange, m);
                    synchronized (this) {
                        reply = route.mHandler.handle(request);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.mBody.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply.mStatus, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Route {
        final String mMethod;
        final Pattern mPath;
        final Handler mHandler;

        Route(String method, Pattern path, Handler handler) {
            mMethod = method;
            mPath = path;
            mHandler = handler;
        }
    }

    /** A request: its path groups, query and form fields, JSON body and session. */
    public static class Request {
        private final BackendServer mServer;
        private final HttpExchange mExchange;
        private final Matcher mPath;
        private final Map<String, String> mParams = new HashMap<>();
        private final String mBody;

        Request(BackendServer server, HttpExchange exchange, Matcher path) throws IOException {
            mServer = server;
            mExchange = exchange;
            mPath = path;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                mBody = buffer.toString(StandardCharsets.UTF_8);
            }
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(mBody);
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                mParams.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        /** The path's group i of the route's regular expression. */
        public String path(int i) {
            return mPath.group(i);
        }

        /** A query or form field, or null. */
        public String param(String name) {
            return mParams.get(name);
        }

        public JsonElement json() {
            return JsonParser.parseString(mBody);
        }

        public String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        /** The user whose session token the Authorization header carries, or null. */
        public JsonObject user() {
            return mServer.userOfToken(header("Authorization"));
        }
    }

    /** An answer: an HTTP status and a JSON body. */
    public static class Reply {
        final int mStatus;
        final JsonElement mBody;

        public Reply(int status, JsonElement body) {
            mStatus = status;
            mBody = body;
        }

        /** 200 with {"success": true, "result": result}; result may be any Gson-serializable value. */
        public static Reply ok(Object result) {
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.add("result", result instanceof JsonElement ? (JsonElement) result : new Gson().toJsonTree(result));
            return new Reply(200, body);
        }

        /** The status with {"success": false, "message": message}. */
        public static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("message", message);
            return new Reply(status, body);
        }

        /** 401 for a request without a valid session. */
        public static Reply unauthorized() {
            return error(401, "Session expired, please sign in again.");
        }
    }
}
