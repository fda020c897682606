// Stand-in for the app's backend server: serves ApiService (under /api/) and the UrlConfig web pages from in-memory data seeded by backend-seed.json.
package com.lordelor.mall.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A small HTTP server on 127.0.0.1: {@code start(port)} (0 = a free port), {@code getPort()},
 * {@code getBaseUrl()} (what UrlConfig.setServer takes), {@code stop()}. The API routes and their
 * data live in {@link MallApi}; this class parses requests, checks the login token and writes the
 * JSON envelope {state, code, msg, data}. It also serves the web pages under /h5/, small images
 * under /static/ and uploaded files under /files/.
 */
public class BackendServer {

    /** A route of the API: returns the "data" of an ok answer (null for none) or throws Fail. */
    interface Route {
        JsonElement handle(Req req);
    }

    /** A refused request: the answer is {state "fail", code, msg}. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API request: its parameters (query and form), body and the logged-in user. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        String token;
        JsonObject user;

        String str(String name) {
            return params.get(name);
        }

        int num(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("400", "参数错误: " + name);
            }
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
            }
            throw new Fail("400", "请求格式错误");
        }
    }

    /** A 1x1 light blue (#BBDEFB) GIF, the answer to every /static/*.gif. */
    private static final byte[] GIF = java.util.Base64.getDecoder()
            .decode("R0lGODlhAQABAIAAALve+wAAACwAAAAAAQABAAACAkQBADs=");

    private final Gson gson = new Gson();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private HttpServer server;
    private MallApi api;

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new MallApi(this, loadSeed(getBaseUrl()));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The SMS code last sent to the phone (what its user would read), or null once a login used it. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Ends every login: each token issued so far is then refused with code "100". */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + backend.getBaseUrl());
    }

    // Used by MallApi.

    String issueCode(String phone) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Checks the code sent to the phone; a code works once. */
    void checkCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new Fail("201", "验证码错误");
        }
        smsCodes.remove(phone);
    }

    String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** Stores an uploaded file and returns its URL on this server. */
    String storeFile(String fileName, String type, byte[] bytes) {
        String name = (files.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, bytes);
        fileTypes.put(name, type == null ? "application/octet-stream" : type);
        return getBaseUrl() + "files/" + name;
    }

    private static String loadSeed(String baseUrl) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) {
                throw new IOException("backend-seed.json is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", baseUrl);
        }
    }

    // HTTP plumbing.

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                handleApi(ex, path.substring("/api/".length()));
            } else if (path.startsWith("/h5/") && "GET".equals(ex.getRequestMethod())) {
                Req req = new Req();
                parseQuery(ex.getRequestURI().getRawQuery(), req.params);
                send(ex, 200, "text/html; charset=utf-8",
                        api.webPage(path.substring("/h5/".length()), req.params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/static/") && path.endsWith(".gif")) {
                send(ex, 200, "image/gif", GIF);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring("/files/".length()))) {
                String name = path.substring("/files/".length());
                send(ex, 200, fileTypes.get(name), files.get(name));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String route) throws IOException {
        Route handler = api.routes.get(ex.getRequestMethod() + " " + route);
        if (handler == null) {
            send(ex, 404, "text/plain", ("no route " + route).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req req = new Req();
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        req.contentType = req.headers.getOrDefault("content-type", "");
        req.body = ex.getRequestBody().readAllBytes();
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        JsonObject answer = new JsonObject();
        try {
            if (!api.publicRoutes.contains(route)) {
                req.token = req.headers.get("token");
                Integer userId = req.token == null ? null : tokens.get(req.token);
                req.user = userId == null ? null : api.user(userId);
                if (req.user == null) {
                    throw new Fail("100", req.token == null ? "请先登录" : "登录已过期，请重新登录");
                }
            }
            JsonElement data = handler.handle(req);
            answer.addProperty("state", "ok");
            answer.addProperty("code", "0");
            answer.addProperty("msg", "");
            if (data != null) {
                answer.add("data", data);
            }
        } catch (Fail f) {
            answer.addProperty("state", "fail");
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file sent in a multipart/form-data body. */
    record FilePart(String fileName, String type, byte[] bytes) {
    }

    /** The file parts of a multipart/form-data body, in order. */
    static List<FilePart> fileParts(Req req) {
        List<FilePart> parts = new ArrayList<>();
        int b = req.contentType.indexOf("boundary=");
        if (!req.contentType.startsWith("multipart/") || b < 0) {
            return parts;
        }
        String boundaryValue = req.contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "");
        byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String fileName = headerParam(head, "filename");
            if (fileName != null) {
                String type = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                parts.add(new FilePart(fileName, type, content));
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String head, String name) {
        int i = head.indexOf(name + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
