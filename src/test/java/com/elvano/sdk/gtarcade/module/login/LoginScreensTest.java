/*
 * Drives the SDK's logout, user-agreement, login, region and contract, web and pay screens through
 * UiManager and LoginManager, clicks their views and compares the callback results recorded in
 * events. SdkTestSupport starts and stops the SDK around each test. Each UiManager call starts an
 * SdkActivity from the host activity, and the test opens it from that intent. Views are found by
 * the text of named string resources, so renaming a resource or changing a layout's nesting breaks
 * these tests.
 */
package com.elvano.sdk.gtarcade.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkTestSupport;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.UserAgreementCallback;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private final SdkTestSupport sdk = new SdkTestSupport();
    /**
     * Callbacks append short strings here, so a test can check the whole order of results with one
     * toString assertion.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk.start();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    private static ActivityController<SdkActivity> open(Activity from) {
        // Takes the intent the given activity started last and runs the SdkActivity through setup,
        // so its views exist before any click.
        return Robolectric.buildActivity(SdkActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();
    }

    private static View find(Activity screen, String name) {
        // Returns the view showing the resource string with this name, or null when none shows it,
        // which the agreement test relies on.
        return SdkTestSupport.findByText(screen.getWindow().getDecorView(), Tools.getString(screen, name));
    }

    /** The check box before a contract's title. */
    private static View box(Activity screen, String contract) {
        // Relies on the title and its box sharing a parent, with the box as that parent's first
        // child.
        return ((ViewGroup) find(screen, contract).getParent()).getChildAt(0);
    }

    @Test
    public void logoutCancelOrConfirm() {
        LogoutCallback callback = new LogoutCallback() {
            public void onSuccess() {
                events.add("out");
            }

            public void onFailed(int code, String msg) {
                events.add("cancel:" + code);
            }
        };
        UiManager.getInstance().logout(sdk.activity, callback);
        Activity screen = sdk.openNext();
        // Cancel answers onFailed with code 0 and confirm answers onSuccess, as the final
        // assertion shows; both finish the screen.
        find(screen, "gta_cancel").performClick();
        assertTrue(screen.isFinishing());
        UiManager.getInstance().logout(sdk.activity, callback);
        screen = sdk.openNext();
        find(screen, "gta_confirm").performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[cancel:0, out]", events.toString());
    }

    @Test
    public void userAgreementAgreeOrDisagree() {
        UserAgreementCallback callback = new UserAgreementCallback() {
            public void onSuccess(int code, String msg) {
                events.add("agree:" + code);
            }

            public void onFailed(int code, String msg) {
                events.add("no:" + code);
            }
        };
        UiManager.getInstance().userAgreement(sdk.activity, false, callback);
        Activity screen = sdk.openNext();
        assertNull(find(screen, "\u2715"));
        find(screen, "gta_agree").performClick();
        assertTrue(screen.isFinishing());
        UiManager.getInstance().userAgreement(sdk.activity, true, callback);
        find(sdk.openNext(), "\u2715").performClick();
        assertEquals("[agree:1, no:-1]", events.toString());
    }

    private ActivityController<SdkActivity> loginAgain() {
        UiManager.getInstance().automaticLoginPage(sdk.activity, new LoginCallback() {
            public void onSuccess(Account account) {
                events.add("again:" + account.getUsername());
            }

            public void onFailed(int code, String msg) {
                events.add("again failed");
            }
        });
        return open(sdk.activity);
    }

    /** Clicks the view, waits for the screen to close and destroys it. */
    private static void close(ActivityController<SdkActivity> screen, String view) throws Exception {
        find(screen.get(), view).performClick();
        // The screen may finish only after its request answers, so this waits instead of checking
        // at once.
        SdkTestSupport.await(() -> screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void loginScreen() throws Exception {
        SdkTestSupport.Result<User> guest = new SdkTestSupport.Result<>();
        UiManager.getInstance().guestRegister(sdk.activity, false, guest);
        // The guest created here supplies the username and password typed on the login screen.
        User user = (User) guest.await();
        LoginManager.getInstance().loginWay(sdk.activity, new LoginCallback() {
            public void onSuccess(Account account) {
                events.add("ok:" + account.getUsername());
            }

            public void onFailed(int code, String msg) {
                events.add("failed");
            }
        });
        ActivityController<SdkActivity> screen = open(sdk.activity);
        ((TextView) find(screen.get(), "gta_account")).setText(user.getUsername());
        // a wrong password only shows its toast: the login stays pending
        ((TextView) find(screen.get(), "gta_password")).setText("wrong");
        find(screen.get(), "gta_login").performClick();
        // The test waits for the toast because the check runs asynchronously.
        SdkTestSupport.await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) find(screen.get(), "gta_password")).setText(user.getPassword());
        // With the right password the pending loginWay callback records "ok:" and the user name.
        close(screen, "gta_login");
        // The guest button on the automatic login page reports the account "guest2" through the
        // new callback.
        close(loginAgain(), "gta_guest_login");
        screen = loginAgain();
        close(screen, "gta_create_account");
        // Closing the page to create an account starts the register screen with RegisterModelNew
        // as its model and LoginModel as the page to go back to.
        android.content.Intent register = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.elvano.sdk.gtarcade.module.register.RegisterModelNew", register.getStringExtra("model"));
        assertEquals(LoginModel.class.getName(), register.getStringExtra("go_to_page"));
        close(loginAgain(), "\u2715");
        assertEquals("[ok:" + user.getUsername() + ", again:guest2, again failed]", events.toString());
    }

    private Activity openRegion() {
        UiManager.getInstance().selectRegion(sdk.activity, (isEU, contracts) -> events.add(isEU + ":" + contracts.size()));
        return sdk.openNext();
    }

    @Test
    public void regionScreenAnswersEuOnlyWithAllContracts() {
        // Confirming without choosing EU answers at once with isEU false and no contracts.
        find(openRegion(), "gta_confirm").performClick();
        Activity screen = openRegion();
        find(screen, "gta_region_eu").performClick();
        find(screen, "gta_confirm").performClick();
        // With EU chosen and no contract ticked, confirm only shows this toast and the screen
        // stays open.
        assertEquals(Tools.getString(screen, "gta_accept_all_contracts"), ShadowToast.getTextOfLatestToast());
        box(screen, "gta_privacy_policy").performClick();
        box(screen, "gta_terms_of_service").performClick();
        find(screen, "gta_confirm").performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[false:0, true:2]", events.toString());
    }

    @Test
    public void treatyDetailsBackToGoToPageWithTheList() {
        Activity region = openRegion();
        find(region, "gta_region_eu").performClick();
        box(region, "gta_privacy_policy").performClick();
        // Clicking the title, not its box, opens the contract's details as a new screen.
        find(region, "gta_privacy_policy").performClick();
        SdkActivity details = open(region).get();
        assertTrue(find(details, "gta_privacy_policy_content").isShown());
        find(details, "\u2715").performClick();
        // Closing the details goes back to SelectRegionModel instead of finishing.
        assertTrue(details.getModel() instanceof SelectRegionModel);
        // the EU choice and the first tick came back: ticking the second is enough
        box(details, "gta_terms_of_service").performClick();
        find(details, "gta_confirm").performClick();
        // Only one answer arrives, so the region screen's first confirm is the one made after
        // coming back.
        assertEquals("[true:2]", events.toString());
    }

    @Test
    public void webPageAndPayPage() {
        String url = sdk.server.url() + "/page";
        UiManager.getInstance().loadWeb(sdk.activity, url, false, false, 0);
        Activity page = sdk.openNext();
        // The WebView is the first child of the content view's first child; the assertion depends
        // on that nesting.
        ViewGroup column = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, Shadows.shadowOf((WebView) column.getChildAt(0)).getLastLoadedUrl());
        // Back finishes the plain web page without any callback.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        UiManager.getInstance().loadPayWeb(sdk.activity, url, (code, msg) -> events.add("pay:" + code));
        page = sdk.openNext();
        // Closing the pay page reports code 1 to the pay callback.
        find(page, "\u2715").performClick();
        assertTrue(page.isFinishing());
        assertEquals("[pay:1]", events.toString());
    }
}
