/*
 * Stand-in for the platform's sign-in and billing server, not a rebuild of it.
 *
 * It answers the paths of app.sdk.core.service.ApiService from its own in-memory state, just far
 * enough for the SDK's flows (accounts, SMS codes, real name, phone binding, orders, heartbeat,
 * logs) to run against it on a loopback port. Game config and behaviour switches come from
 * settings.json beside this directory's src/ folder. Every answer is HTTP 200 with JSON
 * {code, message, ...}; code 0 = success.
 *
 * Sign rule (the SDK's SignUtils): take every request field except "sign" whose value is not
 * empty, sort by key, join as "k=v&" pairs, append the game's key (games.<game_id>.key in the
 * settings), md5, lowercase hex. JSON bodies: the same over the body's top-level fields, with
 * "data" taken as its JSON text. A mismatch answers 4003 "sign error".
 *
 * Start: java -cp <out>:<gson.jar> stubs.platform.PlatformServer [port] [settings.json]
 * (or env PLATFORM_PORT / PLATFORM_SETTINGS); default 127.0.0.1:8765, settings
 * stubs/platform/settings.json. In tests: PlatformServer.start(0), baseUrl(), stop().
 */
package stubs.platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class PlatformServer {

    public static final String API = "/api/mobile/v1/";

    static final class User {
        String uid, name, password = "", mobile = "", token, oauthToken, uniqueCode = "";
        int isIdcard, isAdult;
    }

    static final class Order {
        String id, token, amount, goodsId, goodsName, payType = "";
        int payStatus;
    }

    private final HttpServer http;
    private final String root;
    private JsonObject settings;
    private final Map<String, User> users = new LinkedHashMap<>();   // by name
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();    // mobile|type -> code
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> records = new ArrayList<>();          // uploaded logs and events
    private final Random random = new Random();
    private int nextUid = 100001;
    private int nextOrder = 1;

    private PlatformServer(String host, int port, String settingsPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        root = "http://" + host + ":" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get(settingsPath)), StandardCharsets.UTF_8);
        // {host} in the settings is this server's own root, e.g. for the update file
        settings = JsonParser.parseString(text.replace("{host}", root)).getAsJsonObject();
        http.createContext("/", this::handle);
        http.start();
    }

    public static PlatformServer start(int port) throws IOException {
        return start(port, defaultSettings());
    }

    public static PlatformServer start(int port, String settingsPath) throws IOException {
        return new PlatformServer("127.0.0.1", port, settingsPath);
    }

    public String baseUrl() {
        return root + API.substring(1);
    }

    public void stop() {
        http.stop(0);
    }

    /** The live settings; tests may change them (e.g. is_update) between requests. */
    public synchronized JsonObject settings() {
        return settings;
    }

    /** The last SMS code sent to this mobile for this type (also printed to stdout). */
    public synchronized String smsCode(String mobile, String type) {
        return smsCodes.get(mobile + "|" + type);
    }

    /** One line per uploaded log or event report. */
    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : env("PLATFORM_PORT", "8765");
        String path = args.length > 1 ? args[1] : defaultSettings();
        PlatformServer server = start(Integer.parseInt(port), path);
        System.out.println("platform stand-in on " + server.baseUrl() + " (settings " + path + ")");
    }

    private static String defaultSettings() {
        return System.getProperty("platform.settings", env("PLATFORM_SETTINGS", "stubs/platform/settings.json"));
    }

    private static String env(String name, String def) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? def : v;
    }

    // ============ HTTP ============

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.equals("/pay/page")) {
                send(ex, 200, "text/html; charset=utf-8", payPage(query).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/service/page")) {
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h3>客服中心</h3><p>在线客服（测试页）</p></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update/app.apk")) {
                // The update download is 4096 zero bytes, which Android cannot install as a
                // package, so an update flow can reach the download step but never install
                // anything.
                send(ex, 200, "application/vnd.android.package-archive", new byte[4096]);
            } else if (path.startsWith(API)) {
                JsonObject answer = api(path.substring(API.length()), ex.getRequestHeaders().getFirst("Content-Type"), body);
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            // a business field comes before a common one of the same name and is the one signed
            map.putIfAbsent(k, v);
        }
        return map;
    }

    // ============ API ============

    private JsonObject api(String name, String contentType, String body) {
        if (name.equals("log/error")) {
            // error log: a plain JSON list, no common params and no sign
            JsonArray list = JsonParser.parseString(body).getAsJsonArray();
            record("error log: " + list.size() + " entries");
            return ok("ok");
        }
        Map<String, String> p;
        if (contentType != null && contentType.startsWith("application/json")) {
            p = jsonParams(body);
        } else {
            p = parseForm(body);
        }
        JsonObject games = settings.getAsJsonObject("games");
        String gameId = p.getOrDefault("game_id", "");
        if (!games.has(gameId)) return error(4004, "游戏不存在: " + gameId);
        String key = games.getAsJsonObject(gameId).get("key").getAsString();
        if (!sign(p, key).equals(p.get("sign"))) return error(4003, "sign error");

        switch (name) {
            case "sdk/config": return config();
            case "user/random-register": return randomRegister();
            case "user/register": return register(p.get("name"), p.get("password"));
            case "user/login": return login(p.get("name"), p.get("password"));
            case "sms/send": return sendSms(p.get("mobile"), p.get("type"));
            case "sms/verify": return codeLogin(p.get("mobile"), p.get("code"));
            case "user/oauth-login": return oauthLogin(p.get("code"), p.get("oauth"));
            case "user/reset-password": return resetPassword(p.get("mobile"), p.get("password"), p.get("code"));
            case "log/device":
                record("device log: " + p);
                return ok("ok");
            default:
                break;
        }
        if (name.startsWith("log/sdk-")) {
            record("event " + name + ": " + p);
            return ok("ok");
        }
        // log uploads keep whatever token they were written with, even an expired one
        if (name.equals("log/device-query")) return ok("ok");
        if (name.equals("log/level")) {
            record("level log (type " + p.get("type") + ", token " + p.get("access_token") + "): " + p.get("data"));
            return ok("ok");
        }
        User u = tokens.get(p.getOrDefault("access_token", ""));
        if (u == null) return error(1101, "登录已失效，请重新登录");
        switch (name) {
            case "user/info": return user(u, "登录成功");
            case "user/change-password": return changePassword(u, p.get("password"));
            case "user/real-name": return realName(u, p.get("idcard"), p.get("real_name"));
            case "user/bind-type": return bindType(u, p.get("type"));
            case "user/bind-mobile": return bindMobile(u, p.get("mobile"), p.get("code"));
            case "user/unbind-mobile": return checkOldMobile(u, p.get("mobile"), p.get("code"));
            case "user/bind-account": return changeMobile(u, p);
            case "pay/create-order": return createOrder(u, p);
            case "pay/pay": return pay(p.get("order_id"), p.get("pay_type"));
            case "pay/query": return query(p.get("order_id"));
            case "sdk/heartbeat": return heartbeat(u);
            default:
                return error(4040, "unknown path " + name);
        }
    }

    private JsonObject config() {
        JsonObject o = ok("ok");
        for (String k : new String[]{"is_update", "update_message", "update_url", "sdk_list", "is_popup", "article", "rz_bs"}) {
            o.add(k, settings.get(k));
        }
        JsonObject config = new JsonObject();
        config.add("wechat_status", settings.get("wechat_status"));
        config.add("wechat_appid", settings.get("wechat_appid"));
        o.add("config", config);
        JsonObject report = new JsonObject();
        report.add("report_result", settings.get("report_result"));
        o.add("report", report);
        return o;
    }

    private JsonObject randomRegister() {
        String name;
        do {
            name = "yw" + (10000000 + random.nextInt(90000000));
        } while (users.containsKey(name));
        String password = Integer.toString(100000 + random.nextInt(900000));
        JsonObject o = user(newUser(name, password, ""), "注册成功");
        o.addProperty("password", password);
        return o;
    }

    private JsonObject register(String name, String password) {
        if (empty(name) || empty(password)) return error(1001, "用户名和密码不能为空");
        if (users.containsKey(name)) return error(1001, "用户名已存在");
        return user(newUser(name, password, ""), "注册成功");
    }

    private JsonObject login(String name, String password) {
        User u = users.get(name == null ? "" : name);
        if (u == null) u = byMobile(name);
        if (u == null || empty(password) || !password.equals(u.password)) return error(1002, "账号或密码错误");
        return user(u, "登录成功");
    }

    private JsonObject sendSms(String mobile, String type) {
        if (mobile == null || mobile.length() != 11) return error(1003, "手机号格式错误");
        String code = Integer.toString(100000 + random.nextInt(900000));
        smsCodes.put(mobile + "|" + type, code);
        // The code is kept only in smsCodes and printed to standard output; no message is sent to
        // the mobile number, so a test reads it back through smsCode(mobile, type).
        System.out.println("SMS code for " + mobile + " (" + type + "): " + code);
        return ok("验证码已发送");
    }

    // the code is single-use
    private boolean checkCode(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        if (empty(code) || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    private JsonObject codeLogin(String mobile, String code) {
        if (!checkCode(mobile, "login", code)) return error(1003, "验证码错误");
        User u = byMobile(mobile);
        if (u == null) u = newUser(users.containsKey(mobile) ? "m" + mobile : mobile, "", mobile);
        return user(u, "登录成功");
    }

    private JsonObject oauthLogin(String code, String oauth) {
        if (empty(code)) return error(1002, "授权失败");
        // stand-in: one account per authorization code
        String name = (empty(oauth) ? "wechat" : oauth) + "_" + md5(code).substring(0, 8);
        User u = users.get(name);
        if (u == null) u = newUser(name, "", "");
        return user(u, "登录成功");
    }

    private JsonObject resetPassword(String mobile, String password, String code) {
        if (!checkCode(mobile, "modify", code)) return error(1003, "验证码错误");
        User u = byMobile(mobile);
        if (u == null) return error(1002, "该手机号未绑定账号");
        if (empty(password)) return error(1002, "密码不能为空");
        u.password = password;
        return user(u, "密码重置成功");
    }

    private JsonObject changePassword(User u, String password) {
        if (empty(password)) return error(1002, "密码不能为空");
        u.password = password;
        return user(u, "密码修改成功");
    }

    private JsonObject realName(User u, String idCard, String realName) {
        // Only the shape of the number (17 digits, then a digit or X) and the birth date it holds
        // are checked. The name is never matched against the number, and the last check character
        // is not verified, so any well-formed number with a real date passes.
        if (empty(realName) || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) return error(1005, "身份信息错误");
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return error(1005, "身份信息错误");
        }
        u.isIdcard = 1;
        u.isAdult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
        return user(u, "认证成功");
    }

    // type login / pay: display asks for the real-name prompt, force makes it mandatory
    private JsonObject bindType(User u, String type) {
        JsonObject t = settings.getAsJsonObject("bind_type").getAsJsonObject("pay".equals(type) ? "pay" : "login");
        JsonObject o = user(u, "ok");
        o.addProperty("display", u.isIdcard == 0 ? t.get("display").getAsInt() : 0);
        o.addProperty("force", t.get("force").getAsInt());
        return o;
    }

    // bind a phone to an account that has none (ApiService.bindMobile)
    private JsonObject bindMobile(User u, String mobile, String code) {
        if (!checkCode(mobile, "bind", code)) return error(1003, "验证码错误");
        if (byMobile(mobile) != null) return error(1004, "该手机号已绑定其他账号");
        u.mobile = mobile;
        return user(u, "手机绑定成功");
    }

    // change of phone, step 1: check the old phone's code, hand out unique_code (ApiService.unbindMobile)
    private JsonObject checkOldMobile(User u, String mobile, String code) {
        if (empty(u.mobile) || !u.mobile.equals(mobile)) return error(1004, "手机号与绑定手机不一致");
        if (!checkCode(mobile, "unbind", code)) return error(1003, "验证码错误");
        u.uniqueCode = md5(u.token + System.nanoTime()).substring(0, 16);
        JsonObject o = user(u, "验证成功");
        o.addProperty("unique_code", u.uniqueCode);
        return o;
    }

    // change of phone, step 2: the new phone with its code and the unique_code of step 1
    private JsonObject changeMobile(User u, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (empty(u.uniqueCode) || !u.uniqueCode.equals(p.get("unique_code"))) return error(1004, "请先验证原手机号");
        if (!u.mobile.equals(p.get("old_mobile"))) return error(1004, "原手机号不一致");
        if (!checkCode(mobile, "bind", p.get("code"))) return error(1003, "验证码错误");
        if (byMobile(mobile) != null) return error(1004, "该手机号已绑定其他账号");
        u.mobile = mobile;
        u.uniqueCode = "";
        return user(u, "手机换绑成功");
    }

    private JsonObject createOrder(User u, Map<String, String> p) {
        Order o = new Order();
        o.id = "P" + System.currentTimeMillis() + (nextOrder++);
        o.token = u.token;
        o.amount = p.getOrDefault("amount", "0");
        o.goodsId = p.getOrDefault("goods_id", "");
        o.goodsName = p.getOrDefault("goods_name", "");
        orders.put(o.id, o);
        record("order " + o.id + " for uid " + u.uid + ": " + p);
        return order(o, "下单成功");
    }

    private JsonObject pay(String orderId, String payType) {
        Order o = orders.get(orderId == null ? "" : orderId);
        if (o == null) return error(1006, "订单不存在");
        o.payType = payType == null ? "" : payType;
        JsonObject a = order(o, "ok");
        a.addProperty("url", root + "pay/page?order_id=" + o.id);
        return a;
    }

    private JsonObject query(String orderId) {
        Order o = orders.get(orderId == null ? "" : orderId);
        if (o == null) return error(1006, "订单不存在");
        return order(o, o.payStatus == 1 ? "支付成功" : "未支付");
    }

    private JsonObject order(Order o, String message) {
        JsonObject a = ok(message);
        a.addProperty("order_id", o.id);
        a.addProperty("goods_id", o.goodsId);
        a.addProperty("goods_name", o.goodsName);
        a.addProperty("amount", o.amount);
        a.addProperty("pay_amount", o.amount);
        a.addProperty("pay_status", o.payStatus);
        a.addProperty("ad_report", settings.get("ad_report").getAsInt());
        a.add("pay_type", settings.get("pay_type"));
        return a;
    }

    // the pay page shows the order; a billing stand-in takes no payment, so orders stay unpaid
    private String payPage(Map<String, String> q) {
        Order o = orders.get(q.getOrDefault("order_id", ""));
        if (o == null) return "<html><body>订单不存在</body></html>";
        return "<html><body><h3>" + o.goodsName + "</h3><p>￥" + o.amount + " (" + o.payType + ")</p></body></html>";
    }

    private JsonObject heartbeat(User u) {
        JsonObject o = user(u, "ok");
        if (u.isIdcard == 1 && u.isAdult == 0 && canPlay(u) == 0) {
            o.addProperty("code", 1028);
            o.addProperty("message", "根据国家规定，未成年人当前时段不能进行游戏");
        } else if (u.isIdcard == 0 && settings.get("heartbeat_real_name").getAsInt() == 1) {
            o.addProperty("code", 1027);
            o.addProperty("message", "根据国家规定，请先完成实名认证");
        }
        return o;
    }

    // ============ helpers ============

    private User newUser(String name, String password, String mobile) {
        User u = new User();
        u.uid = Integer.toString(nextUid++);
        u.name = name;
        u.password = password;
        u.mobile = mobile;
        // Tokens are never removed from the tokens map, so an access token stays valid until the
        // server stops. A 1101 answer therefore comes only for a token this server never issued,
        // such as one from before a restart.
        u.token = md5("a" + name + System.nanoTime());
        u.oauthToken = md5("o" + name + System.nanoTime());
        users.put(name, u);
        tokens.put(u.token, u);
        return u;
    }

    private User byMobile(String mobile) {
        if (empty(mobile)) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private int canPlay(User u) {
        return u.isIdcard == 1 && u.isAdult == 0 ? settings.get("minor_can_play").getAsInt() : 1;
    }

    private JsonObject user(User u, String message) {
        JsonObject o = ok(message);
        o.addProperty("access_token", u.token);
        o.addProperty("oauth_token", u.oauthToken);
        o.addProperty("name", u.name);
        o.addProperty("mobile", u.mobile);
        o.addProperty("uid", u.uid);
        o.addProperty("is_idcard", u.isIdcard);
        o.addProperty("is_adult", u.isAdult);
        o.addProperty("can_play", canPlay(u));
        o.add("is_popup", settings.get("is_popup"));
        o.add("article", settings.get("article"));
        return o;
    }

    private void record(String line) {
        records.add(line);
        System.out.println(line);
    }

    private static JsonObject ok(String message) {
        return error(0, message);
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // top-level fields of a JSON body as strings; "data" keeps its JSON text as sent
    private static Map<String, String> jsonParams(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : new Gson().toJson(v));
        }
        int i = body.indexOf(",\"data\":");
        if (i >= 0 && json.has("data")) {
            p.put("data", body.substring(i + 8, body.lastIndexOf('}')).trim());
        }
        return p;
    }

    /** SignUtils' rule: sorted non-empty fields except sign as k=v&, then the key; md5 hex. */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || empty(e.getValue())) continue;
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(sb.append(key).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
