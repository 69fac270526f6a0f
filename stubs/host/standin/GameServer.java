// Stand-in for the game's servers (user centre, time, cloud control, push report, game logs, area list, AI login check, pay, download-mode control): one local HTTPS server whose answers are computed from each request.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okio.ByteString;

/**
 * All the code's fixed hosts resolve to 127.0.0.1 (jdk.net.hosts.file), so requests are routed by
 * path alone. Request decoding: query / form / JSON bodies, gzip bodies, the XM wire format (one
 * field "ep" = Base64 JSON; header X-Dr: 1 asks for a Base64 response), com.vinda ("vdata" =
 * Base64 JSON), com.house epj ("bp" = Base64 JSON plus "sign" = SHA-256 hex of bp) and epp
 * ("params" = Base64 JSON). Requests that came encoded by com.vinda/com.house are answered as
 * {"rOSwHu": Base64(body)}, which HttpClient hands to com.vinda.a.b. State lives in memory.
 */
public class GameServer {
    private static final String UC = "/minimould_ucenter/login/";
    private static final String AI_CHECK = "/gameServer100/login/ailogincheck";
    private static final String AREA_HOST = "https://mini.host.example";
    private static final String[] AREAS = {"1", "2", "3"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpsServer server;
    private static final Map<String, List<Map<String, String>>> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<String, String[]> FAIL_NEXT = new ConcurrentHashMap<>();

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();   // accid -> account
    private static final Map<String, String> BY_OPENID = new HashMap<>();   // usertype:openid -> accid
    private static final Map<String, String> TOKENS = new HashMap<>();      // token -> accid
    private static final Map<String, String> DEVICE_LAST = new HashMap<>(); // deviceid -> last accid
    private static final Map<String, Order> ORDERS = new HashMap<>();
    private static long seq;
    private static boolean pingOn;
    private static int pingInterval = 60;
    private static int pingCount = 4;
    private static String dlAward = "1|100&2|5";
    private static int[] dlLogins = {1, 1, 1}; // qq, wx, phone

    static class Account {
        String accid, usertype, openid, unionid, nickname, figureurl, sex;
    }

    static class Order {
        String orderId, commodityId, productName, num;
        BigDecimal amount;
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            char[] pw = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/host/server.p12")) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", GameServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so the server's dispatcher is a daemon too and never keeps the JVM alive
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** Decoded params of every request received on this path, oldest first. */
    public static List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = RECEIVED.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The next request on this path is answered with this error code and message. */
    public static void failNext(String path, String code, String msg) {
        FAIL_NEXT.put(path, new String[]{code, msg});
    }

    public static synchronized void setPingConfig(boolean on, int intervalSec, int count) {
        pingOn = on;
        pingInterval = intervalSec;
        pingCount = count;
    }

    /** Download mode's control (DlModel.getControl): the real-name reward ("type|value" joined by '&') and the login methods offered. */
    public static synchronized void setDlControl(String award, int qq, int wx, int phone) {
        dlAward = award;
        dlLogins = new int[]{qq, wx, phone};
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> raw = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), raw);
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                raw.putAll(jsonToMap(text));
            } else {
                parseForm(text, raw);
            }
            boolean[] flags = new boolean[2]; // [0] encoded by com.vinda/com.house, [1] bad sign
            Map<String, String> params = decode(raw, flags);
            RECEIVED.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(params);

            String[] fail = FAIL_NEXT.remove(path);
            String answer;
            if (fail != null) {
                answer = error(fail[0], fail[1]);
            } else if (flags[1]) {
                answer = error("401", "签名错误");
            } else {
                answer = route(path, params);
            }
            if (answer == null) {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "{\"code\":404,\"msg\":\"not found\"}");
                return;
            }
            if (flags[0]) {
                Map<String, String> wrap = new LinkedHashMap<>();
                wrap.put("rOSwHu", b64(answer));
                answer = GSON.toJson(wrap);
            }
            if ("1".equals(ex.getRequestHeaders().getFirst("X-Dr"))) {
                answer = b64(answer);
            }
            send(ex, HttpURLConnection.HTTP_OK, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
            } catch (Exception ignored) {
            }
        }
    }

    private static synchronized String route(String path, Map<String, String> p) {
        switch (path) {
            case UC + "otherLogin":
                return otherLogin(p);
            case UC + "deviceRegister":
                return deviceRegister(p);
            case UC + "accidLogin": {
                Account a = ACCOUNTS.get(get(p, "newAccid"));
                if (a == null) {
                    return error("1002", "账号不存在");
                }
                return login(a, p, get(p, "oldAccid"));
            }
            case UC + "deviceLogin": {
                String old = get(p, "oldToken");
                Account a = old.isEmpty() ? null : ACCOUNTS.get(TOKENS.get(old));
                if (a == null) {
                    return error("1003", "登录已失效，请重新登录");
                }
                return login(a, p, null);
            }
            case "/pubTool/getTime":
                return "{\"code\":0,\"msg\":\"success\",\"time\":" + System.currentTimeMillis() + "}";
            case "/gatewayServer/cloudCtrl/getPingConf": {
                Map<String, String> d = new LinkedHashMap<>();
                d.put("isPing", pingOn ? "1" : "0");
                d.put("pingInterval", "" + pingInterval);
                d.put("pingTime", "" + pingCount);
                return ok(null, d);
            }
            case "/push-api/report/callback": {
                if (get(p, "pushId").isEmpty() || get(p, "actionType").isEmpty()) {
                    return error("4001", "缺少推送参数");
                }
                Map<String, String> d = new LinkedHashMap<>();
                d.put("pushId", get(p, "pushId"));
                d.put("actionType", get(p, "actionType"));
                return ok(null, d);
            }
            case "/general/area.json": {
                Map<String, String> areas = new LinkedHashMap<>();
                for (String area : AREAS) {
                    areas.put(area, AREA_HOST + "/s" + area);
                }
                return GSON.toJson(areas);
            }
            case "/dlmode/getControl": {
                if (get(p, "sxid").isEmpty() || !"100160".equals(get(p, "apptypeid"))) {
                    return error("4002", "缺少设备参数");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("qqlogin", dlLogins[0]);
                d.put("wxlogin", dlLogins[1]);
                d.put("phonelogin", dlLogins[2]);
                d.put("certification_award_v2", dlAward);
                return ok(null, d);
            }
            case "/pay/order/create":
                return createOrder(p);
            case "/pay/order/pay":
                return pay(p);
            case "/echo": // the game's own urls (requestServer): answers what the request carried
                return ok(null, p);
            default:
                if (path.startsWith("/gamefunction_logs/")) {
                    return ok(null, null);
                }
                if (path.endsWith(AI_CHECK)) {
                    return aiCheck(path.substring(0, path.length() - AI_CHECK.length()), p);
                }
                return null;
        }
    }

    private static String otherLogin(Map<String, String> p) {
        String usertype = get(p, "usertype");
        String unionid = get(p, "unionid");
        String openid = get(p, "openid");
        String id = unionid.isEmpty() ? openid : unionid;
        if (usertype.isEmpty() || id.isEmpty()) {
            return error("1001", "缺少登录参数");
        }
        String key = usertype + ":" + id;
        Account a = ACCOUNTS.get(BY_OPENID.get(key));
        if (a == null) {
            a = new Account();
            a.accid = sha256(key).substring(0, 22);
            a.usertype = usertype;
            ACCOUNTS.put(a.accid, a);
            BY_OPENID.put(key, a.accid);
        }
        a.openid = openid;
        a.unionid = unionid;
        a.nickname = get(p, "nickname");
        a.figureurl = get(p, "figureurl");
        a.sex = get(p, "sex");
        return login(a, p, null);
    }

    private static String deviceRegister(Map<String, String> p) {
        Account a = new Account();
        a.accid = sha256("device:" + get(p, "deviceid") + ":" + (++seq) + ":" + System.nanoTime()).substring(0, 22);
        a.usertype = "0";
        a.openid = "";
        ACCOUNTS.put(a.accid, a);
        return login(a, p, null);
    }

    /**
     * New session for the account: a fresh token in the envelope, the user in data. The history
     * account is the one named by the client, else the one this device used before.
     */
    private static String login(Account a, Map<String, String> p, String historyAccid) {
        String device = get(p, "deviceid");
        String last = device.isEmpty() ? null : DEVICE_LAST.put(device, a.accid);
        String history = historyAccid != null && !historyAccid.isEmpty() ? historyAccid : last;
        Account h = history == null || history.equals(a.accid) ? null : ACCOUNTS.get(history);
        String token = sha256(a.accid + ":" + (++seq) + ":" + System.nanoTime()).substring(0, 32);
        TOKENS.put(token, a.accid);

        Map<String, Object> user = new LinkedHashMap<>();
        user.put("accid", a.accid);
        user.put("usertype", a.usertype);
        user.put("openid", a.openid);
        user.put("unionid", a.unionid);
        user.put("nickname", a.nickname);
        user.put("figureurl", a.figureurl);
        user.put("sex", a.sex);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("usertype", a.usertype);
        info.put("openid", a.openid);
        user.put("info", Collections.singletonList(info));
        user.put("historyaccid", h == null ? "" : h.accid);
        user.put("historyusertype", h == null ? "" : h.usertype);
        return ok(token, user);
    }

    /** serverPrefix is the path the area list gave for one area, e.g. "/s2". */
    private static String aiCheck(String serverPrefix, Map<String, String> p) {
        String accid = get(p, "accid");
        String area = get(p, "areaid");
        if (!ACCOUNTS.containsKey(accid)) {
            return error("2001", "账号不存在");
        }
        if (get(p, "userid").isEmpty()) {
            return error("2002", "缺少角色id");
        }
        if (!serverPrefix.equals("/s" + area)) {
            return error("2003", "区服不匹配");
        }
        Map<String, String> d = new LinkedHashMap<>();
        d.put("accid", accid);
        d.put("userid", get(p, "userid"));
        d.put("areaid", area);
        return ok(null, d);
    }

    /** Order params arrive as JSON under "param": commodityId and amount (yuan, > 0) are required. */
    private static String createOrder(Map<String, String> p) {
        String commodityId = get(p, "commodityId");
        if (commodityId.isEmpty() || get(p, "amount").isEmpty()) {
            return error("3001", "缺少下单参数");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(get(p, "amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return error("3002", "金额错误");
        }
        Order o = new Order();
        o.orderId = "MO" + sha256(p.get("param") + ":" + (++seq)).substring(0, 24);
        o.commodityId = commodityId;
        o.amount = amount.setScale(2, RoundingMode.HALF_UP);
        o.num = get(p, "commodityNum").isEmpty() ? "1" : get(p, "commodityNum");
        o.productName = get(p, "productName").isEmpty() ? "商品" + commodityId : get(p, "productName");
        ORDERS.put(o.orderId, o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", o.orderId);
        d.put("toolBags", toolBags(o));
        return ok(null, d);
    }

    /** Pay parameters for the channel (ChannelOrder / PayOrderInfo) of a created order. */
    private static String pay(Map<String, String> p) {
        Order o = ORDERS.get(get(p, "orderId"));
        if (o == null) {
            return error("3003", "订单不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", o.orderId);
        d.put("amount", o.amount.toPlainString());
        d.put("amountCents", o.amount.movePointRight(2).toBigInteger().toString());
        d.put("price", o.amount.toPlainString());
        d.put("productId", o.commodityId);
        d.put("commodityId", o.commodityId);
        d.put("huaweiProductId", o.commodityId);
        d.put("productName", o.productName);
        d.put("toolBags", toolBags(o));
        return ok(null, d);
    }

    private static List<Map<String, String>> toolBags(Order o) {
        Map<String, String> bag = new LinkedHashMap<>();
        bag.put("toolId", o.commodityId);
        bag.put("num", o.num);
        return Collections.singletonList(bag);
    }

    // ---- envelope ----

    private static String ok(String token, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        if (token != null) {
            m.put("token", token);
        }
        if (data != null) {
            m.put("data", data);
        }
        return GSON.toJson(m);
    }

    private static String error(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("errorMsg", msg);
        return GSON.toJson(m);
    }

    // ---- decoding ----

    /** Param by name, looked up in the request, then inside its JSON "param" field; "" if absent. */
    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null && p.get("param") != null && p.get("param").trim().startsWith("{")) {
            v = jsonToMap(p.get("param")).get(key);
        }
        return v == null ? "" : v;
    }

    /** Encoded fields are opened first; plain fields sent beside them (sxid, token, ts) win. */
    private static Map<String, String> decode(Map<String, String> raw, boolean[] flags) {
        Map<String, String> out = new LinkedHashMap<>();
        Map<String, String> plain = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if ("ep".equals(k) && raw.size() == 1) {
                out.putAll(jsonToMap(unb64(v)));
            } else if ("vdata".equals(k)) {
                out.putAll(jsonToMap(unb64(v)));
                flags[0] = true;
            } else if ("bp".equals(k)) {
                flags[1] |= !sha256(v).equals(raw.get("sign"));
                out.putAll(jsonToMap(unb64(v)));
                flags[0] = true;
            } else if ("sign".equals(k) && raw.containsKey("bp")) {
                continue;
            } else if ("params".equals(k) && isB64Json(v)) {
                out.putAll(jsonToMap(unb64(v)));
                flags[0] = true;
            } else {
                plain.put(k, v);
            }
        }
        out.putAll(plain);
        return out;
    }

    private static boolean isB64Json(String v) {
        try {
            return unb64(v).trim().startsWith("{");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** JSON object to a string map: nested values keep their JSON text, nulls are dropped. */
    private static Map<String, String> jsonToMap(String json) {
        Map<String, String> m = new LinkedHashMap<>();
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) {
                continue;
            }
            m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String s) {
        return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
    }

    private static String sha256(String s) {
        return ByteString.encodeUtf8(s).sha256().hex();
    }

    private static void send(HttpExchange ex, int status, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
