/*
 * Stand-in for the game's servers: the account host, the pay host and the data-report host, all
 * in one in-process com.sun.net.httpserver server. Point the client at it with the system
 * property gta.server. Its data is kept in memory; its rules are its own, plain ones.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each request by path: "/api/collections" goes to the report check, the account paths to
 * Accounts.handle, and "/sdk/v4/googlePay" to the HMAC order check; any other path gets a 404 "not
 * found". An exception thrown in any of these three handlers still returns 200, with a JSON body
 * of code 0 and the exception text. An account call is refused with status 100 until registerApp
 * has added its appid, and the login paths issue the sessionId and sessionKey that later calls
 * must sign with. The accounts, sessions, mailbox and SMS keys are in-memory maps that the helper
 * methods also reach, guarded by synchronizing on the Accounts object.
 */
public class GameServer {

    /** The report's signing values, as DataReportHandler builds its sign. */
    static final String REPORT_APP_ID = "YOUR_APP_ID";
    static final String REPORT_SIGN_KEY = "YOUR_SIGN_KEY";

    private final HttpServer server;
    private final List<JSONObject> collected = Collections.synchronizedList(new ArrayList<>());
    private final Accounts accounts = new Accounts();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("stand-in game server on " + server.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to put into the gta.server property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lets a game (app id and its signing key) use the account API. */
    public void registerApp(String appId, String appKey) {
        accounts.apps.put(appId, appKey);
    }

    /** The last code mailed to this address, or null: the stand-in's mailbox. */
    public String mailedCode(String email) {
        return accounts.mailbox.get(email);
    }

    /** Binds this mobile to the account and returns a key for it: the stand-in's SMS outbox. */
    public String smsKey(String mobile, String username) {
        synchronized (accounts) {
            accounts.byName.get(username).mobile = mobile;
            String key = java.util.UUID.randomUUID().toString();
            accounts.smsKeys.put(key, mobile);
            return key;
        }
    }

    /** Plays the captcha widget: a challenge the server issues, solved; the captcha_params text. */
    public String solvedCaptcha() throws Exception {
        return accounts.solvedCaptcha();
    }

    /** The report rows received so far. */
    public List<JSONObject> collected() {
        synchronized (collected) {
            return new ArrayList<>(collected);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            if (path.equals("/api/collections")) {
                answer = collections(body).toString();
            } else if (Accounts.PATHS.contains(path)) {
                answer = accounts.handle(path, form(body)).toString();
            } else if (path.equals("/sdk/v4/googlePay")) {
                answer = googlePay(body).toString();
            } else {
                answer = null;
            }
        } catch (Exception e) {
            answer = "{\"code\":0,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps each object of "data" when "sign" matches "now_time"; code 1 means kept. */
    private JSONObject collections(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String nowTime = request.getString("now_time");
        String sign = md5("appid=" + REPORT_APP_ID + "&now_time=" + nowTime + "&" + REPORT_SIGN_KEY);
        if (!sign.equals(request.optString("sign"))) {
            return new JSONObject().put("code", -1).put("message", "bad sign");
        }
        JSONArray data = request.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            collected.add(data.getJSONObject(i));
        }
        return new JSONObject().put("code", 1);
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The billing stand-in's signing key (stubs/com/android/billingclient/api/BillingClient). */
    static final String PLAY_KEY = "standin-play-key";
    private final java.util.Map<String, JSONObject> payOrders = Collections.synchronizedMap(new java.util.LinkedHashMap<>());

    /** The Google orders accepted so far, by order id. */
    public java.util.Map<String, JSONObject> payOrders() {
        synchronized (payOrders) {
            return new java.util.LinkedHashMap<>(payOrders);
        }
    }

    /**
     * A Google order (JSON of the plugin's order map): accepted when "signature" is the Base64
     * HmacSHA256 of "purchase_data" under PLAY_KEY; each order id is kept once. code 1 means accepted.
     */
    private JSONObject googlePay(String body) throws Exception {
        JSONObject order = new JSONObject(body);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(PLAY_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String sign = java.util.Base64.getEncoder().encodeToString(mac.doFinal(order.getString("purchase_data").getBytes(StandardCharsets.UTF_8)));
        if (!sign.equals(order.optString("signature"))) {
            return new JSONObject().put("code", -1).put("message", "bad signature");
        }
        String orderId = order.optString("order_id");
        if (orderId.isEmpty()) {
            return new JSONObject().put("code", -2).put("message", "no order id");
        }
        payOrders.putIfAbsent(orderId, order);
        return new JSONObject().put("code", 1).put("order_id", orderId);
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * The account API. Every request is signed: sign = MD5 of the other parameters sorted by name
     * as k=v joined by '&', followed by the key: the session's key when a sessionId is sent, else
     * the app's key. Answers {"status": 1, ...} on success; other statuses say what failed.
     */
    static class Accounts {
        static final List<String> PATHS = List.of("/sdk/v6/register", "/sdk/v4/login",
                "/sdk/v7/captchaValidate", "/sdk/v4/checkAccount", "/sdk/v5/chkBind", "/sdk/v4/send",
                "/sdk/v4/bind", "/sdk/v4/checkEmailBinds", "/sdk/v4/getAllUserType",
                "/sdk/v4/changeAccount", "/sdk/v4/otherAccountUpgrade", "/sdk/v4/setBirthday",
                "/sdk/v4/resetPassword");
        /** Guest registrations a device may make; the next two get 313, later ones 312. */
        static final int GUEST_LIMIT = 3;

        static class Account {
            String uuid, username, password, email, birthday, mobile;
            int type, sequence;
            final Map<String, String> links = new HashMap<>();
        }

        final Map<String, String> apps = new HashMap<>();
        final Map<String, String> mailbox = new HashMap<>();
        final Map<String, String> smsKeys = new HashMap<>(); // key -> mobile
        private final Map<String, Account> byName = new HashMap<>();
        private final Map<String, Account> byUuid = new HashMap<>();
        private final Map<String, String[]> sessions = new HashMap<>(); // id -> {key, uuid}
        private final Map<String, Integer> guestsByDevice = new HashMap<>();
        private final Map<String, Long> codeSentAt = new HashMap<>();
        private final List<String> verifyTokens = new ArrayList<>();
        private final List<String> challenges = new ArrayList<>();
        private int next = 1;

        synchronized JSONObject handle(String path, Map<String, String> p) throws Exception {
            String[] session = sessions.get(p.getOrDefault("sessionId", ""));
            String key = !p.getOrDefault("sessionId", "").isEmpty()
                    ? (session == null ? null : session[0]) : apps.get(p.get("appid"));
            if (key == null) {
                return status(100, "unknown app or session");
            }
            Map<String, String> signed = new java.util.TreeMap<>(p);
            signed.remove("sign");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : signed.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            if (!md5(sb + key).equals(p.get("sign"))) {
                return status(101, "bad sign");
            }
            Account me = session == null ? null : byUuid.get(session[1]);
            if (session != null && p.containsKey("uuid") && !p.get("uuid").equals(session[1])) {
                return status(102, "uuid does not match the session");
            }
            switch (path) {
                case "/sdk/v6/register": return register(p);
                case "/sdk/v4/login": return login(p);
                case "/sdk/v7/captchaValidate":
                    // an issued challenge with its right answer, once per challenge
                    String captcha = p.getOrDefault("captcha_params", "");
                    JSONObject answer = captcha.startsWith("{") ? new JSONObject(captcha) : new JSONObject();
                    String challenge = answer.optString("geetest_challenge");
                    if (!answer.optString("geetest_validate").equals(captchaAnswer(challenge)) || !challenges.remove(challenge)) {
                        return status(104, "captcha not solved");
                    }
                    String token = java.util.UUID.randomUUID().toString();
                    verifyTokens.add(token);
                    return ok().put("data", new JSONObject().put("verifyToken", token));
                case "/sdk/v4/checkAccount":
                    return ok().put("accountStatus", new JSONObject().put("exist", byName.containsKey(p.get("username"))));
                case "/sdk/v5/chkBind":
                    for (Account a : byUuid.values()) {
                        if (p.get("secure") != null && p.get("secure").equals(a.email)) {
                            return ok();
                        }
                    }
                    return status(121, "email not bound");
                case "/sdk/v4/getAllUserType":
                    String[] linkSession = sessions.get(p.getOrDefault("session_id", ""));
                    if (linkSession == null) {
                        return status(100, "unknown session");
                    }
                    Account linked = byUuid.get(linkSession[1]);
                    JSONObject result = new JSONObject().put("gta", linked.type == 1 ? "1" : "0");
                    for (String type : new String[]{"facebook", "twitter", "google"}) {
                        result.put(type, linked.links.containsKey(type) ? "1" : "0");
                    }
                    return ok().put("linkStatus", new JSONObject().put("result", result.toString()));
                case "/sdk/v4/resetPassword":
                    // a key works once, for the mobile it was issued for
                    if (!p.getOrDefault("mobile", "").equals(smsKeys.get(p.get("mobile_code_key")))) {
                        return status(140, "wrong mobile code key");
                    }
                    smsKeys.remove(p.get("mobile_code_key"));
                    for (Account a : byUuid.values()) {
                        if (p.get("mobile").equals(a.mobile)) {
                            a.password = p.get("password");
                            return ok();
                        }
                    }
                    return status(141, "no account with this mobile");
                default:
                    break;
            }
            if (me == null) {
                return status(100, "not logged in");
            }
            switch (path) {
                case "/sdk/v4/send":
                    String email = p.get("bind_info");
                    Long sentAt = codeSentAt.get(email);
                    if (sentAt != null && System.currentTimeMillis() - sentAt < 60000) {
                        return status(110, "a code was sent less than a minute ago");
                    }
                    mailbox.put(email, String.format("%06d", new java.util.Random().nextInt(1000000)));
                    codeSentAt.put(email, System.currentTimeMillis());
                    return ok();
                case "/sdk/v4/bind":
                    if (p.get("bind_code") == null || !p.get("bind_code").equals(mailbox.get(p.get("bind_info")))) {
                        return status(111, "wrong code");
                    }
                    mailbox.remove(p.get("bind_info"));
                    me.email = p.get("bind_info");
                    return ok().put("bindInfo", bindInfo(me));
                case "/sdk/v4/checkEmailBinds":
                    return me.email == null ? ok() : ok().put("bindInfo", bindInfo(me));
                case "/sdk/v4/changeAccount":
                    if (!String.valueOf(me.sequence + 1).equals(p.get("sequence"))) {
                        return status(131, "stale sequence");
                    }
                    if (byName.containsKey(p.get("username"))) {
                        return status(105, "account exists");
                    }
                    byName.remove(me.username);
                    me.username = p.get("username");
                    me.password = p.get("password");
                    me.type = 1;
                    me.sequence++;
                    byName.put(me.username, me);
                    return ok();
                case "/sdk/v4/otherAccountUpgrade":
                    if (!String.valueOf(me.sequence + 1).equals(p.get("sequence"))) {
                        return status(131, "stale sequence");
                    }
                    for (Account a : byUuid.values()) {
                        if (p.get("open_id").equals(a.links.get(p.get("open_name")))) {
                            return status(130, "already linked to another account");
                        }
                    }
                    me.links.put(p.get("open_name"), p.get("open_id"));
                    me.sequence++;
                    return ok();
                case "/sdk/v4/setBirthday":
                    me.birthday = p.get("birthday");
                    return ok();
                default:
                    return status(404, "unknown path");
            }
        }

        synchronized String solvedCaptcha() throws Exception {
            String challenge = java.util.UUID.randomUUID().toString();
            challenges.add(challenge);
            return new JSONObject().put("geetest_challenge", challenge).put("geetest_validate", captchaAnswer(challenge)).toString();
        }

        /** The captcha's rule: the answer to a challenge is the MD5 of "captcha:" and the challenge. */
        private static String captchaAnswer(String challenge) throws Exception {
            return md5("captcha:" + challenge);
        }

        private JSONObject register(Map<String, String> p) throws Exception {
            Account a = new Account();
            String plain;
            if ("6".equals(p.get("type"))) {
                String device = p.getOrDefault("device_id", "");
                int count = guestsByDevice.merge(device, 1, Integer::sum);
                if (count > GUEST_LIMIT + 2) {
                    return status(312, "this device may not register guests");
                }
                if (count > GUEST_LIMIT) {
                    return status(313, "too many guest registrations");
                }
                a.username = "guest" + next;
                plain = Long.toHexString(Double.doubleToLongBits(Math.random()));
                a.password = md5(plain);
            } else {
                if (p.getOrDefault("username", "").isEmpty() || byName.containsKey(p.get("username"))) {
                    return status(105, "account exists or is empty");
                }
                a.username = p.get("username");
                a.password = p.get("password");
                a.type = 1;
                plain = null;
            }
            a.uuid = String.valueOf(next++);
            byName.put(a.username, a);
            byUuid.put(a.uuid, a);
            return ok().put("user", new JSONObject().put("username", a.username)
                    .put("password", plain).put("uuid", a.uuid));
        }

        private JSONObject login(Map<String, String> p) throws Exception {
            Account a = byName.get(p.get("username"));
            if (a == null || !a.password.equals(p.get("password"))) {
                return status(102, "wrong account or password");
            }
            if (p.containsKey("verify_token") && !verifyTokens.remove(p.get("verify_token"))) {
                return status(103, "captcha not verified");
            }
            String id = java.util.UUID.randomUUID().toString();
            String key = java.util.UUID.randomUUID().toString();
            sessions.put(id, new String[]{key, a.uuid});
            return ok().put("uuid", a.uuid).put("username", a.username).put("type", a.type)
                    .put("sessionId", id).put("sessionKey", key).put("sequence", a.sequence);
        }

        private static JSONObject bindInfo(Account a) throws Exception {
            return new JSONObject().put("uuid", a.uuid).put("type", "2").put("email", a.email);
        }

        private static JSONObject ok() throws Exception {
            return status(1, "ok");
        }

        private static JSONObject status(int status, String desc) throws Exception {
            return new JSONObject().put("status", status).put("desc", desc);
        }
    }
}
