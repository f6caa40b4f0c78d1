/*
 * Tests the Google Play payment plugin: GooglePayMellerelImpl and BillingManager work against a
 * BillingClient whose static catalogue, owned purchases and buyerPays flag each test sets.
 * PayHandler sends orders to a GameServer whose address the test puts in the gta.server property.
 * Pay events are looked up both in the local AnalysisPayData store and among what the server has
 * collected. Singletons are reset by reflection before each test and the report looper is stopped
 * after it. Background work is awaited by polling while the main looper is idled.
 */
package com.mellerel.forgoogle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.data.store.report.internal.DataReportHandler;
import com.elvano.data.store.report.internal.DataStoreHandler;
import com.elvano.data.store.report.internal.InternalInfo;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.ooap.GoogleOOAPOrderActivity;
import com.mellerel.forgoogle.ooap.OOAPOrdersInfo;
import com.mellerel.framework.MelleRelManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private Activity host;
    private GameServer server;
    private final GooglePayMellerelImpl plugin = new GooglePayMellerelImpl();

    /**
     * Nulls the store, report and billing singletons' fields, so plugin.init rebuilds them with
     * this test's host and server.
     */
    @Before
    public void setUp() throws Exception {
        set(DataStoreHandler.getInstance(), "mDbUtils", null);
        set(DataStoreHandler.getInstance(), "mStoreHandler", null);
        set(DataReportHandler.getInstance(), "mContext", null);
        set(BillingManager.class, "mBillingManager", null);
        Constants.isOpenMainPage = Constants.isOpenOoapOrders = false;
        BillingClient.owned.clear();
        BillingClient.buyerPays = false;
        BillingClient.catalogue.clear();
        // Both catalogue products are in-app; the id gem.rew is the one the restore test expects
        // to show on the OOAP page.
        BillingClient.catalogue.add(new SkuDetails("{\"productId\":\"gem.1\",\"type\":\"inapp\",\"price\":\"US$0.99\",\"title\":\"Gems\"}"));
        BillingClient.catalogue.add(new SkuDetails("{\"productId\":\"gem.rew\",\"type\":\"inapp\",\"price\":\"US$4.99\",\"title\":\"Gift\"}"));
        server = new GameServer(0);
        server.start();
        System.setProperty("gta.server", server.url());
        // the platform host: its activity and the game's role data
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRelManager.getInstance().setActivity(host);
        GameParams game = new GameParams();
        game.setAccountId("u1");
        game.setServerId("s1");
        game.setRoleId("r1");
        // The account id "u1" here is the one later hashed into an order key when a purchase has
        // no Google order id.
        PlatformData.getInstance().setGameData(game);
        plugin.init(host);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("gta.server");
        // Quits the report handler's looper and drops the handler, so its thread does not run on
        // into the next test.
        Field handler = DataReportHandler.class.getDeclaredField("mReportHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(DataReportHandler.getInstance())).getLooper().quit();
        handler.set(DataReportHandler.getInstance(), null);
    }

    @Test
    public void aQueriesProductsBeforeBuying() throws Exception {
        // The unknown product fails with a "fail" return and never records call_channel_pay, while
        // gem.1 records it with its price.
        plugin.pay("none", "M0");
        plugin.pay("gem.1", "M1");
        JSONObject call = waitFor(() -> event("call_channel_pay", "gem.1"));
        assertTrue(call.getString("event_params").contains("US$0.99"));
        assertEquals("fail", waitFor(() -> event("channel_pay_return", "none")).getString("event_result_status"));
        assertNull(event("call_channel_pay", "none"));
    }

    @Test
    public void bUnpaidFlowReturnsCancel() throws Exception {
        // Without buyerPays the flow ends as "cancel" for order M1 and nothing is owned.
        plugin.pay("gem.1", "M1");
        JSONObject result = waitFor(() -> event("channel_pay_return", "gem.1"));
        assertEquals("cancel", result.getString("event_result_status"));
        assertEquals("M1", result.getString("order_id"));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void cPaidOrderIsDeliveredThenConsumed() throws Exception {
        BillingClient.buyerPays = true;
        plugin.pay("gem.1", "M1");
        // Once PayHandler has nothing in flight, the order is delivered with M1 and the purchase
        // consumed, so nothing is owned or kept in preferences.
        settle();
        JSONObject order = server.payOrders().values().iterator().next();
        assertEquals("M1", order.getString("mellerel_order_id"));
        assertTrue(BillingClient.owned.isEmpty());
        assertTrue(saved().isEmpty());
        assertEquals("success", waitFor(() -> event("channel_consume_return", "")).getString("event_result_status"));
    }

    @Test
    public void dRestoreDeliversOwnedAndOpensOoapPageForRewIds() throws Exception {
        // The gift has no Google order id; ".rew" alone and "gem.rewx" are delivered directly, and
        // only gem.rew is held for the OOAP page.
        Purchase gift = BillingClient.addPurchase("gem.rew", "M1", null, false);
        BillingClient.addPurchase(".rew", "M2", "GPA.2", false);
        BillingClient.addPurchase("gem.rewx", "M3", "GPA.3", false);
        plugin.onMainPage();
        settle();
        assertEquals(Set.of("GPA.2", "GPA.3"), server.payOrders().keySet());
        Intent page = Shadows.shadowOf(host).getNextStartedActivity();
        List<?> orders = (List<?>) page.getSerializableExtra("list_parameter");
        assertEquals("gem.rew", ((OOAPOrdersInfo) orders.get(0)).getPurchase().getProductId());
        assertEquals(1, orders.size());

        Activity pageActivity = Robolectric.buildActivity(GoogleOOAPOrderActivity.class, page).setup().get();
        // Opening the page records the product in this preference history.
        assertTrue(PluginBase.getSpString(host, "google_ooap_order_history", "google_ooap_order").contains("gem.rew"));
        // Pressing the page's button1 delivers the held purchase.
        pageActivity.findViewById(android.R.id.button1).performClick();
        settle();
        // no Google order id: MD5 of account id + purchase time; the price after the last "$"
        JSONObject order = server.payOrders().get(Md5.getMD5("u1" + gift.getPurchaseTime()));
        assertEquals("4.99", order.getString("amount"));
        assertTrue(BillingClient.owned.isEmpty());
        // a later start shows the same OOAP product again
        plugin.destroy();
        plugin.init(host);
        BillingClient.addPurchase("gem.rew", "M4", "GPA.4", false);
        plugin.onMainPage();
        page = Shadows.shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(GoogleOOAPOrderActivity.class, page).setup().get().findViewById(android.R.id.button1).performClick();
        settle();
        assertTrue(server.payOrders().containsKey("GPA.4"));
    }

    @Test
    public void eSubscriptionIsAcknowledgedAndDestroyEndsConnection() throws Exception {
        BillingClient.catalogue.add(new SkuDetails("{\"productId\":\"vip.month\",\"type\":\"subs\",\"price\":\"US$2.99\",\"title\":\"VIP\"}"));
        BillingClient.buyerPays = true;
        plugin.pay("vip.month", "M1");
        settle();
        JSONObject order = waitFor(() -> server.payOrders().values().stream().findFirst().orElse(null));
        // The order marks a subs product with subscription "true".
        assertEquals("true", order.getString("subscription"));
        Purchase sub = BillingClient.owned.values().iterator().next();
        // The subscription stays owned and is only acknowledged, not consumed.
        assertTrue(new JSONObject(sub.getOriginalJson()).getBoolean("acknowledged"));
        plugin.destroy();
        // destroy drops the billing client, ending the connection.
        assertNull(get(BillingManager.getInstece(), "mBillingClient"));
    }

    @Test
    public void orderBeingPaidIsSkippedForOneMinute() throws Exception {
        BillingClient.addPurchase("gem.1", "M1", "GPA.1", false);
        BillingManager.getInstece().setPayMellerelOrderId("M1");
        // A purchase whose order id matches the one being paid is skipped while its time is within
        // one minute; 61000 ms back puts it past that window, so the next restore delivers GPA.1.
        BillingManager.getInstece().setPayMellerelOrderIdTime(System.currentTimeMillis());
        plugin.onMainPage();
        assertTrue(saved().isEmpty());
        BillingManager.getInstece().setPayMellerelOrderIdTime(System.currentTimeMillis() - 61000);
        plugin.onMainPage();
        settle();
        assertTrue(server.payOrders().containsKey("GPA.1"));
    }

    @Test
    public void failedSendKeepsOrderAndUnsignedPurchaseIsRefused() throws Exception {
        BillingClient.addPurchase("gem.1", "M1", "GPA.1", false);
        Purchase forged = BillingClient.addPurchase("gem.2", "M2", "GPA.2", false);
        // Replaces the purchase with one signed "forged" under the same token.
        BillingClient.owned.put(forged.getPurchaseToken(), new Purchase(forged.getOriginalJson(), "forged"));
        server.stop();
        plugin.onMainPage();
        settle();
        // With the server down both orders stay saved and nothing is consumed.
        assertEquals(2, saved().size());
        server = new GameServer(0);
        server.start();
        System.setProperty("gta.server", server.url());
        PayHandler.getInstance().send(host);
        settle();
        // After the resend only GPA.1 is delivered; the forged one stays saved and owned.
        assertEquals(Set.of("GPA.1"), server.payOrders().keySet());
        assertEquals(Set.of(forged.getPurchaseToken()), saved().keySet());
        assertEquals(Set.of(forged.getPurchaseToken()), BillingClient.owned.keySet());
    }

    /** Waits until PayHandler has no order in flight, running the main looper. */
    private void settle() throws Exception {
        // The callable returns null while PayHandler's mSending set still holds an order, which
        // makes waitFor poll again.
        waitFor(() -> ((Set<?>) get(PayHandler.getInstance(), "mSending")).isEmpty() ? true : null);
    }

    private java.util.Map<String, ?> saved() {
        // Orders still to be sent, keyed by purchase token as the refusal test shows.
        return host.getSharedPreferences("google_pay_orders", 0).getAll();
    }

    /** A pay-data event, still stored or already uploaded. */
    private JSONObject event(String name, String productId) throws Exception {
        // Merges server-side events with the stored rows' "extra" JSON and returns the first match
        // or null; optString gives "" when product_id is absent, so "" matches events without one,
        // such as channel_consume_return.
        List<JSONObject> all = server.collected();
        for (InternalInfo row : DataStoreHandler.getInstance().queryDatas("AnalysisPayData")) {
            all.add(new JSONObject(row.toJson().getString("extra")));
        }
        for (JSONObject e : all) {
            if (name.equals(e.getString("event")) && productId.equals(e.optString("product_id"))) {
                return e;
            }
        }
        return null;
    }

    private static <T> T waitFor(Callable<T> value) throws Exception {
        // Polls every 20 ms for up to 10 seconds; each round idles the main looper so posted
        // callbacks run, and null means not ready yet.
        long end = System.currentTimeMillis() + 10000;
        for (T v; ; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if ((v = value.call()) != null) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // A Class target reaches a static field; for static fields Field.set ignores the target
        // object.
        Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
