// Stand-in for the app's backend server, run on this machine for tests and the README's start.
// HTTP (JDK HttpServer), signature check, encrypted envelope and routing; data and rules are in Store.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class StubServer {
    /** The salt ParamSigner appends before hashing. */
    static final String SALT = "SIGN_SALT_PLACEHOLDER";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final SecureRandom rnd = new SecureRandom();

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Store st;
        try {
            st = new Store("http://localhost:" + http.getAddress().getPort() + "/");
        } catch (Exception e) {
            http.stop(0);
            throw e;
        }
        store = st;
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    /** http://localhost:port/ — the base URL the app's api_base_url should name. */
    public String baseUrl() { return store.base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The only way to make a member (tests): ugroup 1 and an expiry 30 days on, or cleared. */
    public void setMember(int uid, boolean member) { store.setMember(uid, member); }

    public boolean isMember(int uid) { return store.isMember(uid); }
    /** uid of the phone's account, 0 when none. */
    public int uidOf(String phone) { return store.uidOf(phone); }
    /** The user's feedback texts, newest first. */
    public List<String> feedback(int uid) { return store.feedbackOf(uid); }
    /** kind "art" (articles and love-talk items) or "spk" (chat lines). */
    public boolean isFavorite(int uid, String kind, int id) { return store.isFavorite(uid, kind, id); }
    /** Like count of an article, -1 when unknown. */
    public int likes(int articleId) { return store.likes(articleId); }
    /** Last code issued by user/sms for the phone, null when none. */
    public String lastSmsCode(String phone) { return store.lastSmsCode(phone); }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("Stub backend listening on " + s.baseUrl());
        new java.util.concurrent.CountDownLatch(1).await();
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if (path.startsWith("page/")) {
                String html = store.page(path, p);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? Store.html("未找到", "<p>页面不存在</p>") : html);
                return;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            boolean signed = signOk(p);
            if (path.equals("pay/ali_h5") || path.equals("pay/wx_h5")) {
                if (!signed) { send(ex, 403, "text/plain; charset=utf-8", "sign error"); return; }
                try {
                    send(ex, 200, "text/plain; charset=utf-8", store.payH5(path, p));
                } catch (Store.Refused r) {
                    send(ex, 400, "text/plain; charset=utf-8", r.getMessage());
                }
                return;
            }
            JSONObject inner;
            if (!signed) {
                inner = new JSONObject().put("code", 0).put("msg", "sign error");
            } else {
                try {
                    inner = new JSONObject().put("code", 1).put("data", store.call(path, p));
                } catch (Store.Refused r) {
                    inner = new JSONObject().put("code", 0).put("msg", r.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", envelope(inner.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 200, "application/json; charset=utf-8",
                        envelope(new JSONObject().put("code", 0).put("msg", "server error").toString()));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    // ---------- signing and envelope ----------

    /** Same as ParamSigner: sorted "k=v&" of every param but s and t, then "t=" + t, salted, md5. */
    static String sign(Map<String, String> params, String t) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("s") || e.getKey().equals("t")) continue;
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(b.append("t=").append(t).append(SALT).toString());
    }

    static boolean signOk(Map<String, String> p) {
        String s = p.get("s"), t = p.get("t");
        return s != null && t != null && s.equalsIgnoreCase(sign(p, t));
    }

    /** {"k": random, "data": Base64(AES/ECB/PKCS5Padding(inner)) with key md5(k)[10,26)}. */
    String envelope(String inner) throws Exception {
        String k = Long.toString(rnd.nextLong() & Long.MAX_VALUE, 36) + Long.toString(System.nanoTime(), 36);
        return new JSONObject().put("k", k).put("data", encrypt(inner, md5(k).substring(10, 26))).toString();
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
