/*
 * Delivers purchases to the payment server. save stores an order's parameters as JSON under its
 * purchase token in SharedPreferences. send copies the stored orders that are not already in
 * flight, marks them in mSending and posts each one on a background thread. Each result returns to
 * the main thread in finish, which always clears the in-flight mark. Only on success does finish
 * delete the order, consume or acknowledge the purchase, and report the outcome through the
 * billing listener. Failed orders stay stored for the next send.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.data.store.report.util.Tools;
import com.mellerel.framework.MelleRelManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 订单发货：订单按 purchaseToken 保存(重启后仍在)，逐个发给支付服务器；
 * 服务器收下后消费(订阅为确认)该购买并删除订单，失败的订单留到下次发送。
 */
public class PayHandler {
    private static final String PAY_URL = "https://sdk.game-platform.example/sdk/v4/googlePay";
    private static final String SP_NAME = "google_pay_orders";
    private static final PayHandler mInstance = new PayHandler();
    private final Set<String> mSending = new HashSet<>(); // 正在发送的订单，只在主线程读写

    public static PayHandler getInstance() {
        return mInstance;
    }

    public void save(String purchaseToken, Map<String, String> map) {
        // Uses the platform's current activity as the Context. putString replaces any earlier
        // order with the same token, so duplicate tokens collapse into one entry.
        orders(MelleRelManager.getInstance().getActivity()).edit().putString(purchaseToken, new JSONObject(map).toString()).apply();
    }

    public void send(final Activity activity) {
        // Works on a copy, so later edits to the preferences do not change this batch. Tokens
        // already in mSending are dropped, so no order is posted twice while an earlier send is
        // still running.
        final Map<String, ?> saved = new HashMap<>(orders(activity).getAll());
        saved.keySet().removeAll(mSending);
        if (saved.isEmpty()) {
            return;
        }
        // The orders are marked in flight before the thread starts; finish clears each mark
        // whatever the result.
        mSending.addAll(saved.keySet());
        new Thread(() -> {
            for (Map.Entry<String, ?> entry : saved.entrySet()) {
                // Orders are posted one after another on this thread. Each result is handed to the
                // main thread, so mSending is only touched there.
                boolean ok = post((String) entry.getValue());
                new Handler(Looper.getMainLooper()).post(() -> finish(activity, entry.getKey(), (String) entry.getValue(), ok));
            }
        }, "PayHandler").start();
    }

    private void finish(Activity activity, final String purchaseToken, String order, boolean ok) {
        mSending.remove(purchaseToken);
        // On failure the stored order is kept, and the next send retries it.
        if (!ok) {
            return;
        }
        // The order is removed before the parse below, so even a stored order that cannot be
        // parsed is deleted once the server has accepted it.
        orders(activity).edit().remove(purchaseToken).apply();
        JSONObject map;
        try {
            map = new JSONObject(order);
        } catch (Exception e) {
            return;
        }
        String mellerelOrderId = map.optString("mellerel_order_id");
        // setParam stores subscription as the string "true" or "false"; only "true" takes the
        // acknowledge path.
        if ("true".equals(map.optString("subscription"))) {
            BillingManager.getInstece().acknowledgePurchase(purchaseToken, mellerelOrderId, result -> finished(result, purchaseToken));
        } else {
            BillingManager.getInstece().consumeAsync(purchaseToken, mellerelOrderId, (result, token) -> finished(result, token));
        }
    }

    /**
     * Forwards the result to the listener registered with BillingManager; GooglePayMellerelImpl's
     * listener reports channel_consume_return. Nothing happens when no listener is set.
     */
    private static void finished(BillingResult result, String purchaseToken) {
        BillingManager.BillingUpdatesListener listener = BillingManager.getInstece().getBillingUpdatesListener();
        if (listener != null) {
            listener.consumeFinishedCallback(result, purchaseToken);
        }
    }

    /** 发送一个订单，服务器返回 code 1 为成功 */
    private static boolean post(String order) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Tools.serverUrl(PAY_URL)).openConnection();
            // Connecting and reading each time out after 15000 ms.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The order JSON from save is sent unchanged as the UTF-8 request body.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(order.getBytes(StandardCharsets.UTF_8));
            }
            // Any HTTP status other than 200 counts as failure, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int len; (len = in.read(buf)) != -1; ) {
                    body.write(buf, 0, len);
                }
            }
            BCoreLog.d("googlePay answer: " + body);
            // Success requires code 1 in the JSON reply: {"code":1} passes, while {"code":0}, a
            // missing code (optInt gives 0) and non-JSON text all fail.
            return new JSONObject(body.toString("UTF-8")).optInt("code") == 1;
        } catch (Exception e) {
            // Any network or parse exception becomes false, which keeps the order for a retry.
            BCoreLog.e("googlePay send failed: " + e);
            return false;
        }
    }

    private static SharedPreferences orders(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
