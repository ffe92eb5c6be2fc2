// Stand-in for the game's backend server: the SDK's HTTP protocol on 127.0.0.1, state kept in memory.
package com.game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    private static final Set<String> NEED_TOKEN = Set.of("logout", "heart", "role/event", "role/update", "role/level",
            "realname/info", "realname/bind", "phone/bind", "order/create");
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<JSONObject> USERS = new ArrayList<>();
    private static final Map<String, String> PASSWORDS = new HashMap<>(), CODES = new HashMap<>();
    private static final Map<String, JSONObject> GUESTS = new HashMap<>();
    private static final Map<String, String[]> NOTICES = new HashMap<>();
    private static final Map<String, Integer> BEATS = new HashMap<>();
    private static final Set<String> PLAYED = new HashSet<>();
    private static final SecureRandom RND = new SecureRandom();
    private static HttpServer server;
    private static String[] banner;
    private static int latestVersion = 1;
    private static int counter;

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on " + port, e);
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("[StubServer] listening on " + base());
    }

    public static synchronized void reset() {
        for (Collection<?> c : List.of(REQUESTS, USERS, PLAYED)) {
            c.clear();
        }
        for (Map<?, ?> m : List.of(PASSWORDS, CODES, GUESTS, NOTICES, BEATS)) {
            m.clear();
        }
        banner = null;
        latestVersion = 1;
        counter = 0;
    }

    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    public static synchronized void setNotice(String uid, String title, String message) {
        NOTICES.put(uid, new String[]{title, message});
    }

    public static synchronized void setBanner(String title, String content) {
        banner = new String[]{title, content};
    }

    public static synchronized void setLatestVersion(int version) {
        latestVersion = version;
    }

    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    public static synchronized int beats(String uid) {
        return BEATS.getOrDefault(uid, 0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        StringJoiner sj = new StringJoiner("&", path + "?", "").setEmptyValue(path);
        p.forEach((k, v) -> sj.add(k + "=" + v));
        REQUESTS.add(sj.toString());
        byte[] b = path.equals("avatar.png") ? png() : (path.startsWith("page/") ? "<html><body>" + path + "</body></html>"
                : reply(path, p)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.startsWith("page/") ? "text/html; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void parse(String s, Map<String, String> into) {
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] a = kv.split("=", 2);
            into.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8),
                    a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static synchronized String reply(String path, Map<String, String> p) {
        try {
            Object r = answer(path, p);
            boolean ok = r instanceof JSONObject;
            return j("status", ok ? 1 : 0, "msg", ok ? "成功" : r, "data", ok ? r : new JSONObject()).toString();
        } catch (Exception e) {
            return "{\"status\":0,\"msg\":\"服务器错误\",\"data\":{}}";
        }
    }

    private static Object answer(String path, Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", ""), pwd = p.getOrDefault("password", "");
        String dev = p.getOrDefault("device_id", "");
        JSONObject me = find("token", p.get("token")), owner = find("phone", phone);
        if (NEED_TOKEN.contains(path) && me == null) {
            return "请先登录";
        }
        switch (path) {
            case "activate":
            case "logout":
            case "role/event":
            case "role/update":
            case "role/level":
                return new JSONObject();
            case "login/type":
                return j("login_type", "phone");
            case "ad/setting":
                return j("ad_id", "stub_rewarded_video");
            case "config":
                return j("kf_url", base() + "page/kf", "agreement_url", base() + "page/agreement");
            case "version":
                String v = p.getOrDefault("version", "");
                return j("has_new_version", latestVersion > (v.matches("\\d{1,9}") ? Integer.parseInt(v) : 0) ? 1 : 0,
                        "url", base() + "download/game.apk", "qq_login_type", "web", "pay_type", "web");
            case "banner":
                return banner == null ? j("has_banner", 0)
                        : j("has_banner", 1, "title", banner[0], "content", banner[1]);
            case "login":
                return owner == null ? "该手机号未注册"
                        : !pwd.equals(PASSWORDS.get(owner.getString("uid"))) ? "密码错误" : login(owner, dev);
            case "login/fast":
                if (!GUESTS.containsKey(dev)) {
                    GUESTS.put(dev, newUser(""));
                }
                return login(GUESTS.get(dev), dev);
            case "login/token":
                return me == null ? "登录已失效，请重新登录" : login(me, dev);
            case "code/send":
                boolean forget = "forget".equals(p.get("type"));
                if (phone.isEmpty() || forget == (owner == null)) {
                    return phone.isEmpty() ? "请输入手机号" : forget ? "该手机号未注册" : "该手机号已注册";
                }
                String code = String.format("%06d", RND.nextInt(1000000));
                CODES.put(phone, code);
                System.out.println("[SMS] " + phone + " 您的验证码是" + code);
                return new JSONObject();
            case "register":
                if (owner != null || !useCode(phone, p)) {
                    return owner != null ? "该手机号已注册" : "验证码错误";
                }
                JSONObject u = newUser(phone);
                PASSWORDS.put(u.getString("uid"), pwd);
                return login(u, dev);
            case "password/reset":
                if (owner == null || !useCode(phone, p)) {
                    return owner == null ? "该手机号未注册" : "验证码错误";
                }
                PASSWORDS.put(owner.getString("uid"), pwd);
                return new JSONObject();
            case "heart":
                BEATS.merge(me.getString("uid"), 1, Integer::sum);
                String[] n = NOTICES.remove(me.getString("uid"));
                return n == null ? new JSONObject() : j("notice", j("title", n[0], "message", n[1]));
            case "device/played":
                return j("played", PLAYED.contains(dev) ? 1 : 0);
            case "realname/info":
                String name = me.getString("realName");
                return j("verified", name.isEmpty() ? 0 : 1, "realName", name, "idCard", me.getString("idCard"));
            case "realname/bind":
                String real = p.getOrDefault("real_name", "").trim(), id = p.getOrDefault("id_card", "").trim();
                return real.isEmpty() || id.isEmpty() ? "请填写姓名和身份证号"
                        : me.put("realName", real).put("idCard", id);
            case "phone/bind":
                return owner != null && owner != me ? "该手机号已注册"
                        : !useCode(phone, p) ? "验证码错误" : me.put("phone", phone);
            case "order/create":
                return j("order_id", "GM" + System.currentTimeMillis() + RND.nextInt(1000));
            default:
                return "未知接口: " + path;
        }
    }

    private static JSONObject find(String key, String value) {
        for (JSONObject u : USERS) {
            if (value != null && !value.isEmpty() && value.equals(u.optString(key))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject newUser(String phone) throws Exception {
        String uid = "1000" + ++counter;
        String nick = phone.isEmpty() ? "游客" + uid : "玩家" + phone.substring(Math.max(0, phone.length() - 4));
        JSONObject u = j("uid", uid, "nickName", nick, "phone", phone, "token", UUID.randomUUID().toString(),
                "sessionId", "", "avatarUrl", base() + "avatar.png", "realName", "", "idCard", "");
        USERS.add(u);
        return u;
    }

    private static JSONObject login(JSONObject u, String dev) throws Exception {
        PLAYED.add(dev);
        return u.put("sessionId", UUID.randomUUID().toString().replace("-", ""));
    }

    private static boolean useCode(String phone, Map<String, String> p) {
        boolean ok = CODES.containsKey(phone) && CODES.get(phone).equals(p.getOrDefault("code", "").trim());
        if (ok) {
            CODES.remove(phone);
        }
        return ok;
    }

    private static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static JSONObject j(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
