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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameServer {

    /** The report's signing values, as DataReportHandler builds its sign. */
    static final String REPORT_APP_ID = "YOUR_APP_ID";
    static final String REPORT_SIGN_KEY = "YOUR_SIGN_KEY";

    private final HttpServer server;
    private final List<JSONObject> collected = Collections.synchronizedList(new ArrayList<>());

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
}
