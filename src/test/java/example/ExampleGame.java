package example;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.elvano.sdk.gtarcade.SdkTestSupport;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.account.bind.BindManager;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;
import com.elvano.sdk.gtarcade.module.base.User;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.GooglePayMellerelImpl;
import com.mellerel.forgta.GtaMellerelImpl;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ControlProvider;
import standin.GameServer;

/**
 * The README's example: plays the host (the stand-in server, the control provider, the Mellerel
 * platform for both plugins) and the game, and prints what comes back. Run it with
 * mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Results of the asynchronous callbacks in arrival order; the login listener, bind callbacks
     * and product query add to it, and the waits below check its size.
     */
    private final List<String> events = new ArrayList<>();

    private void print(String line) {
        System.out.println("[example] " + line);
    }

    @Test
    public void play() throws Exception {
        // the host: server, setting, control provider, platform
        GameServer server = new GameServer(0);
        server.start();
        server.registerApp("example-app", "example-key");
        System.setProperty("gta.server", server.url());
        Robolectric.setupContentProvider(ControlProvider.class, ControlProvider.AUTHORITY);
        ContentValues log = new ContentValues();
        log.put(ControlProvider.COLUMN, "all");
        // setup() takes the activity through create, start and resume, so the SDK calls below get
        // a live Activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getContentResolver().insert(Uri.parse("content://com.elvano.bcore.control/info/1"), log);
        // The platform side is set up before either plugin is created: the activity, app id and
        // key, config id, the billing plugin's sdk_id and the player's role.
        MelleRelManager.getInstance().setActivity(game);
        PlatformConfig.getInstance().setData("appid", "example-app");
        PlatformConfig.getInstance().setData("appkey", "example-key");
        PlatformConfig.getInstance().setData("osdk_conf_id", "example-game");
        SdkConfig.getInstance().getMapByName(GooglePayMellerelImpl.class.getName()).put("sdk_id", "google");
        GameParams role = new GameParams();
        role.setAccountId("player-1");
        role.setServerId("s1");
        role.setRoleId("hero");
        PlatformData.getInstance().setGameData(role);
        MelleRelManager.getInstance().setLoginListener(new MelleRelManager.LoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                // The token arrives Base64-encoded without line wrapping; decoding it makes the
                // printed event readable.
                events.add("platform got login payload " + new String(Base64.decode(token, Base64.NO_WRAP)));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                events.add("platform got login failure " + msg);
            }
        });

        // the SDK: a guest registration
        GtaMellerelImpl gta = new GtaMellerelImpl();
        gta.init(game);
        SdkTestSupport.Result<User> guest = new SdkTestSupport.Result<>();
        UiManager.getInstance().guestRegister(game, false, guest);
        print("guest registered: " + ((User) guest.await()).getUsername());

        // the GTA plugin: an account registered, then the login screen's request
        SdkTestSupport.Result<User> account = new SdkTestSupport.Result<>();
        RegisterManager.getInstance().registerAccount(game, "player@example.org", "secret1", account);
        print("account registered: " + ((User) account.await()).getUsername());
        gta.login(game);
        UiManager.getInstance().loginRequest(game, "player@example.org", "secret1");
        // The login result is the first event, so waiting for size 1 and printing index 0 catches
        // it, success or failure.
        SdkTestSupport.await(() -> events.size() == 1);
        print(events.get(0));

        // email binding
        BindManager.getInstance().requestSendCode(game, "player@example.org", () -> events.add("code sent"));
        SdkTestSupport.await(() -> events.size() == 2);
        // The server keeps the code it mailed to the address; the same record is read again to
        // submit it for binding.
        print("code mailed: " + server.mailedCode("player@example.org"));
        BindManager.getInstance().requestBindEmail(game, "player@example.org",
                server.mailedCode("player@example.org"), () -> events.add("email bound"));
        SdkTestSupport.await(() -> events.size() == 3);
        // Waiting for event 3 first makes this check run only after the bind request has called
        // back.
        BindManager.getInstance().requestCheckBindEmail(game, (isBind, result) -> events.add("bound: " + isBind + " " + result));
        SdkTestSupport.await(() -> events.size() == 4);
        print(events.get(3));

        // the billing plugin: a product query and an unpaid purchase attempt
        BillingClient.catalogue.add(new SkuDetails("{\"productId\":\"gem.1\",\"type\":\"inapp\",\"price\":\"US$0.99\",\"title\":\"Gems\"}"));
        GooglePayMellerelImpl google = new GooglePayMellerelImpl();
        google.init(game);
        com.mellerel.forgoogle.BillingManager.getInstece().getGoogleSkusInfo(java.util.Collections.singletonList("gem.1"),
                (result, details) -> events.add("products: " + details.get(0).getOriginalJson()));
        SdkTestSupport.await(() -> events.size() == 5);
        print(events.get(4));
        // Nothing here sets BillingClient.buyerPays, so with its default false the stub ends this
        // flow USER_CANCELED and creates no purchase.
        google.pay("gem.1", "order-1");
        // Ends once the server holds two collected rows; until then each check calls reportNow,
        // which moves the clock 20 seconds and returns false so the wait goes on.
        SdkTestSupport.await(() -> server.collected().size() >= 2 || reportNow());
        for (Object row : server.collected()) {
            print("pay-data row collected: " + row);
        }
        server.stop();
    }

    /** Lets the report thread run its next cycle: Robolectric's clock moves on by its interval. */
    private boolean reportNow() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        return false;
    }
}
