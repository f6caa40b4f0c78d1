/*
 * Shared fixture for the SDK tests. start runs a GameServer with app "app1" and key "key1", points
 * "gta.server" at it, nulls DbHelper's database field, clears the logged-in account, builds an
 * SdkActivity showing EmptyModel and initialises SdkManager with that app. Tests then use await to
 * poll while idling the main looper, Result to capture listener answers, loginGuest for a
 * logged-in guest, openNext and findByText to drive screens, and fake for a server that answers
 * every request the same way; stop shuts the server and clears the property.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/** Shared set-up for the account SDK tests: a stand-in server and an initialised SDK. */
public class SdkTestSupport {

    public GameServer server;
    public Activity activity;

    /** A screen for SdkActivity that does nothing, for tests that need the activity itself. */
    public static class EmptyModel extends BaseModel {
        /**
         * The intent is ignored; only the activity is kept, so the screen has no content.
         */
        public EmptyModel(SdkActivity activity, Intent intent) {
            mSdkActivity = activity;
        }
    }

    public SdkTestSupport start() throws Exception {
        server = new GameServer(0);
        server.start();
        server.registerApp("app1", "key1");
        System.setProperty("gta.server", server.url());
        // Nulling the singleton's database field keeps an earlier test's database handle from
        // being reused.
        Field db = DbHelper.class.getDeclaredField("mDbUtils");
        db.setAccessible(true);
        db.set(DbHelper.getInstance(), null);
        SdkConfig.getInstance().setLoginAccount(null);
        // The "model" extra names the class SdkActivity is given to show, here the empty screen.
        activity = Robolectric.buildActivity(SdkActivity.class, new Intent()
                .putExtra("model", EmptyModel.class.getName())).setup().get();
        GameConfig config = new GameConfig();
        config.setAppId("app1");
        config.setAppKey("key1");
        SdkManager.getInstance().init(activity, config);
        return this;
    }

    public void stop() {
        server.stop();
        System.clearProperty("gta.server");
    }

    /**
     * Each round idles the main looper, because work posted to the main thread, such as callbacks
     * from background requests, runs only when the test lets it; it polls every 10 ms and gives up
     * after 10 seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** A listener that keeps what it is told: the result, or "failed:" and the status. */
    public static class Result<T> implements OnRequestListener<T> {
        /**
         * An AtomicReference, because answers may arrive on a thread other than the waiting
         * test's; a success carrying null looks the same as no answer, and await then times out.
         */
        public final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            value.set(result);
        }

        @Override
        public void onFailed(int status) {
            value.set("failed:" + status);
        }

        public Object await() throws InterruptedException {
            SdkTestSupport.await(() -> value.get() != null);
            return value.get();
        }
    }

    /** Registers a guest and logs it in; returns the logged-in account. */
    public Account loginGuest() throws Exception {
        Result<User> user = new Result<>();
        com.elvano.sdk.gtarcade.module.UiManager.getInstance().guestRegister(activity, false, user);
        User guest = (User) user.await();
        Result<Account> account = new Result<>();
        // Empty captcha answer and token, with the flag set to true, as used for a guest login.
        LoginManager.getInstance().loginRequest(activity, guest.getUsername(), guest.getPassword(), "", "", true, account);
        return (Account) account.await();
    }

    /** The started SdkActivity (or WebActivity) for the next intent the activity started. */
    public Activity openNext() {
        Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // Chooses WebActivity when the intent targets it and SdkActivity for anything else; an
        // intent must have been started, or the lookup fails on null.
        Class<? extends Activity> type = intent.getComponent().getClassName().equals(WebActivity.class.getName())
                ? WebActivity.class : SdkActivity.class;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view under root, depth first, whose text is this text (or whose hint is). */
    public static android.view.View findByText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView) {
            android.widget.TextView view = (android.widget.TextView) root;
            // contentEquals compares against any CharSequence; the hint is checked too, so an
            // empty field such as one hinted "Email" can still be found.
            if (text.contentEquals(view.getText()) || (view.getHint() != null && text.contentEquals(view.getHint()))) {
                return view;
            }
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Children are searched in order and depth first, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A server that answers every request with this status and body; counts the requests. */
    public static HttpServer fake(int status, String body, int[] hits) throws Exception {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            hits[0]++;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as "no body" and 0 as a chunked body of unknown length, so an
            // empty body must be sent as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        // The property keeps pointing at this fake after it stops; callers must set it back, as
        // UpgradeScreensTest does.
        System.setProperty("gta.server", "http://127.0.0.1:" + fake.getAddress().getPort());
        return fake;
    }
}
