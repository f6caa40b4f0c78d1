/*
 * Robolectric tests that drive the guest-upgrade screens and the Japanese pay birth-date screen by
 * building each activity the SDK starts, finding views by their text and clicking them. setUp
 * clears Facebook and Google sign-in state and installs a guest-upgrade callback that adds
 * "upgraded" to the events list, which the tests read together with pay and bind results. A flow
 * usually starts a tip screen with guestUpgrade, opens a form or third-party step from it, and
 * ends on a done screen whose Done button closes the tip.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvano.sdk.gtarcade.OtherActivity;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.SdkTestSupport;
import com.elvano.sdk.gtarcade.callback.PayCallback;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.account.bind.BindManager;
import com.elvano.sdk.gtarcade.module.account.pay.JaPayComplianceManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeScreensTest {

    private final SdkTestSupport sdk = new SdkTestSupport();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk.start();
        // Third-party sign-in state is static and would otherwise carry over from another test and
        // change which link types are offered.
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.signOut();
        SdkManager.getInstance().getConfig().setGuestUpgradeCallback(() -> events.add("upgraded"));
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    /** Builds the next screen the SDK starts, once it has started one. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        // The SDK may start the screen only after a network answer, so this waits until an intent
        // is queued, then takes it and builds its activity through setup.
        SdkTestSupport.await(() -> Shadows.shadowOf(sdk.activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, Shadows.shadowOf(sdk.activity).getNextStartedActivity()).setup();
    }

    private Activity next() throws Exception {
        return next(SdkActivity.class).get();
    }

    private static View find(Activity activity, String text) {
        return SdkTestSupport.findByText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Clicks by text in the most recently shown dialog.
     */
    private static void clickInDialog(String text) {
        SdkTestSupport.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void guestUpgradesToGtaAccount() throws Exception {
        Account guest = sdk.loginGuest();
        // Guest deletion is switched on and a local guest copy stored, so the test can see the
        // copy removed once the upgrade completes.
        SdkManager.getInstance().getConfig().setIsdeleteGuest(true);
        Tools.setUpdateSDGuestAccount(sdk.activity, new User(guest.getUsername(), "p", guest.getUuid()));
        UpgradeManager.getInstance().guestUpgrade(sdk.activity);
        Activity tip = next();
        assertNotNull(Tools.getSDGuestAccount(sdk.activity)); // querying the link status keeps it
        find(tip, "GTarcade account").performClick();
        Activity page = next();
        EditText email = (EditText) find(page, "Email");
        email.setText(guest.getUsername());
        // Leaving the email field triggers the existence check, and an existing username must
        // produce the toast.
        email.getOnFocusChangeListener().onFocusChange(email, false);
        SdkTestSupport.await(() -> "This account already exists".equals(ShadowToast.getTextOfLatestToast()));
        email.setText("new@x.com");
        ((EditText) find(page, "Password")).setText("secret1");
        ((ViewGroup) find(page, "I agree to the User Agreement").getParent()).getChildAt(0).performClick();
        find(page, "Sign up").performClick();
        Activity done = next();
        // Signing up closes the form and opens the done screen, which shows the account type and
        // the new email.
        assertTrue(page.isFinishing());
        assertNotNull(find(done, "GTarcade"));
        assertNotNull(find(done, "new@x.com"));
        find(done, "Done").performClick();
        assertTrue(tip.isFinishing());
        assertEquals("[upgraded]", events.toString());
        assertNull(Tools.getSDGuestAccount(sdk.activity));
        SdkTestSupport.Result<Account> login = new SdkTestSupport.Result<>();
        LoginManager.getInstance().loginRequest(sdk.activity, "new@x.com", "secret1", "", "", false, login);
        // The new email and password log in, and the account's type is 1.
        assertEquals(1, ((Account) login.await()).getType());
    }

    @Test
    public void thirdPartyUpgradesLeaveOnlyUnlinkedTypes() throws Exception {
        sdk.loginGuest();
        // A current Facebook token with user id "fb1" lets the Facebook option link without
        // further screens.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "fb1", Long.MAX_VALUE));
        UpgradeManager.getInstance().guestUpgrade(sdk.activity);
        Activity tip = next();
        find(tip, "Facebook").performClick();
        Activity done = next();
        assertTrue(tip.isFinishing());
        assertNotNull(find(done, "fb1"));
        done.onBackPressed();

        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g1", "t", "Gina"));
        UpgradeManager.getInstance().guestUpgrade(sdk.activity);
        tip = next();
        // Once Facebook is linked the tip no longer offers it.
        assertNull(find(tip, "Facebook"));
        find(tip, "Google").performClick();
        // Google first opens an OtherActivity that finishes itself before the done screen appears.
        Activity other = next(OtherActivity.class).get();
        done = next();
        assertTrue(other.isFinishing());
        assertNotNull(find(done, "Gina"));
        find(done, "Done").performClick();
        assertTrue(tip.isFinishing());
        assertEquals("[upgraded, upgraded]", events.toString());

        // After Facebook and Google are linked, Twitter is still offered and Google is not.
        UpgradeManager.getInstance().guestUpgrade(sdk.activity);
        tip = next();
        assertNotNull(find(tip, "Twitter"));
        assertNull(find(tip, "Google"));
    }

    @Test
    public void upgradeTipOnFailedOrPartialLinkStatusAndItsFailures() throws Exception {
        UpgradeManager.getInstance().guestUpgrade(sdk.activity); // no session: the query fails, all four show
        Activity tip = next();
        for (String type : new String[]{"GTarcade account", "Facebook", "Twitter", "Google"}) {
            assertNotNull(find(tip, type));
        }
        find(tip, "GTarcade account").performClick();
        // Destroying the form without signing up makes the tip report the failure as an "Error"
        // toast.
        next(SdkActivity.class).destroy(); // left without upgrading: the tip hears the failure
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // linkStatus.result is itself a JSON string inside the JSON body, marking gta, facebook
        // and google with "1"; the tip must then hide the GTarcade option and still show Twitter.
        HttpServer fake = SdkTestSupport.fake(200, "{\"status\":1,\"linkStatus\":{\"result\":"
                + "\"{\\\"gta\\\":\\\"1\\\",\\\"facebook\\\":\\\"1\\\",\\\"google\\\":\\\"1\\\"}\"}}", new int[1]);
        UpgradeManager.getInstance().guestUpgrade(sdk.activity);
        tip = next();
        fake.stop(0);
        assertNull(find(tip, "GTarcade account"));
        assertNotNull(find(tip, "Twitter"));

        // The fake changed the server property, so it is pointed back at the main server before
        // logging in.
        System.setProperty("gta.server", sdk.server.url());
        sdk.loginGuest();
        BindManager.getInstance().bind(sdk.activity, (bound, email, error) -> events.add("bound:" + bound));
        // Backing out of the bind screen reports bound as false.
        next().onBackPressed();
        assertEquals("[bound:false]", events.toString());
    }

    @Test
    public void birthDateIsSetBeforePay() throws Exception {
        sdk.loginGuest();
        JaPayComplianceManager.getInstance().showDateBirth(sdk.activity, (code, msg) -> events.add("pay:" + code));
        ActivityController<SdkActivity> page = next(SdkActivity.class);
        ((View) find(page.get(), "1900—01—01").getParent()).performClick();
        clickInDialog("OK");
        find(page.get(), "確認").performClick();
        clickInDialog("設定する");
        SdkTestSupport.await(() -> page.get().isFinishing());
        // The page finished after a successful setting, so destroying it must not add a second
        // result: only pay:1 is expected.
        page.destroy();
        assertEquals("[pay:1]", events.toString());
    }

    @Test
    public void birthDateFailureIsReportedOnBackAndOnAbnormalClose() throws Exception {
        PayCallback callback = (code, msg) -> events.add("pay:" + code);
        JaPayComplianceManager.getInstance().showDateBirth(sdk.activity, callback);
        ActivityController<SdkActivity> page = next(SdkActivity.class);
        // Backing out and then destroying reports -1 only once, and a page destroyed without any
        // answer also reports -1, hence two entries.
        page.get().onBackPressed();
        page.destroy();
        JaPayComplianceManager.getInstance().showDateBirth(sdk.activity, callback);
        next(SdkActivity.class).destroy();
        assertEquals("[pay:-1, pay:-1]", events.toString());
    }
}
