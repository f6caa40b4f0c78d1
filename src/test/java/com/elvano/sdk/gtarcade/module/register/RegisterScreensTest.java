/*
 * Exercises the register, risk-notice, new-password and email-binding screens against the test
 * server that SdkTestSupport starts. Views are found by their English text or hint, not by
 * resource names. Requests run asynchronously, so next waits until the host has started a screen,
 * and the tests wait for toasts or for screens to finish. registerAndLogin sets up a logged-in
 * account through the managers directly, ahead of the screens that need one.
 */
package com.elvano.sdk.gtarcade.module.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkTestSupport;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.account.bind.BindManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {

    private final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() throws Exception {
        sdk.start();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    /** The next screen the SDK starts, once a request has started it. */
    private Activity next() throws Exception {
        // peekNextStartedActivity leaves the intent queued, so openNext can still take it.
        SdkTestSupport.await(() -> Shadows.shadowOf(sdk.activity).peekNextStartedActivity() != null);
        return sdk.openNext();
    }

    private static View find(Activity screen, String text) {
        return SdkTestSupport.findByText(screen.getWindow().getDecorView(), text);
    }

    private static void type(Activity screen, String hint, String text) {
        ((EditText) find(screen, hint)).setText(text);
    }

    private static void click(Activity screen, String text) {
        find(screen, text).performClick();
    }

    private void registerAndLogin(String email, String password) throws Exception {
        SdkTestSupport.Result<User> user = new SdkTestSupport.Result<>();
        // Waits for registration to complete, so the account exists on the server before the
        // login.
        RegisterManager.getInstance().registerAccount(sdk.activity, email, password, user);
        user.await();
        login(email, password);
    }

    private Object login(String email, String password) throws Exception {
        SdkTestSupport.Result<Account> account = new SdkTestSupport.Result<>();
        // Returns what the Result receives: an Account on success, or for a refused login a value
        // the test compares with text such as "failed:102".
        LoginManager.getInstance().loginRequest(sdk.activity, email, password, "", "", false, account);
        return account.await();
    }

    @Test
    public void registerScreenRegistersLogsInAndGoesBackToItsPage() throws Exception {
        // With a null page, a successful sign-up finishes the screen and leaves a non-guest
        // account in SdkConfig.
        RegisterManager.getInstance().register(sdk.activity, null);
        Activity screen = next();
        type(screen, "Email", "new@player.io");
        type(screen, "Password", "secret1");
        click(screen, "Sign up");
        // Signing up before the agreement box is ticked only shows this toast.
        assertEquals("Please agree to the user agreement", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) find(screen, "I agree to the User Agreement").getParent()).getChildAt(0).performClick();
        // The box is the first child of the agreement text's parent; once it is ticked the sign-up
        // goes through.
        click(screen, "Sign up");
        SdkTestSupport.await(screen::isFinishing);
        Account account = SdkConfig.getInstance().getAccount();
        assertEquals("new@player.io", account.getUsername());
        assertFalse(account.isGuest());

        // EmptyModel is passed as the page to return to, so after the failed repeat registration,
        // back switches to that model instead of finishing.
        RegisterManager.getInstance().register(sdk.activity, SdkTestSupport.EmptyModel.class.getName());
        screen = next();
        type(screen, "Email", "new@player.io");
        type(screen, "Password", "secret1");
        ((ViewGroup) find(screen, "I agree to the User Agreement").getParent()).getChildAt(0).performClick();
        click(screen, "Sign up");
        // The same email again is refused by the server with this toast.
        SdkTestSupport.await(() -> "account exists or is empty".equals(ShadowToast.getTextOfLatestToast()));
        screen.onBackPressed();
        assertTrue(((SdkActivity) screen).getModel() instanceof SdkTestSupport.EmptyModel);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void riskNoticeSaysWhyByTypeAndCloses() throws Exception {
        String[] notices = {"Registration is not available on this device.", "Too many registrations. Please try again later."};
        // The type selects the expected text by type - 312, so 312 checks notices[0] and 313
        // checks notices[1].
        for (int type = 312; type <= 313; type++) {
            RegisterManager.getInstance().registerRisk(sdk.activity, type);
            Activity screen = sdk.openNext();
            assertNotNull(find(screen, notices[type - 312]));
            click(screen, "OK");
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void newPasswordIsSetForTheMobileOnlyWhenBothEntriesMatch() throws Exception {
        registerAndLogin("m@player.io", "oldpass1");
        // The test server supplies the key for this mobile number and account.
        RegisterManager.getInstance().newPasswordSettings(sdk.activity, "+100", sdk.server.smsKey("+100", "m@player.io"));
        Activity screen = sdk.openNext();
        type(screen, "New password", "newpass1");
        type(screen, "Confirm password", "newpass2");
        click(screen, "OK");
        // Entries that differ only show a toast, and the screen stays open for a second try.
        assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());
        type(screen, "Confirm password", "newpass1");
        click(screen, "OK");
        SdkTestSupport.await(screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(login("m@player.io", "newpass1") instanceof Account);
        // After the change the old password is refused with code 102.
        assertEquals("failed:102", login("m@player.io", "oldpass1"));
    }

    @Test
    public void emailBindingScreensAnswerTheBindCallback() throws Exception {
        registerAndLogin("b@player.io", "secret1");
        List<String> results = new ArrayList<>();
        BindManager.getInstance().bind(sdk.activity, (ok, email, err) -> results.add(ok + ":" + email));
        // Backing out of the first binding screen answers the callback with false and a null
        // email.
        next().onBackPressed();
        BindManager.getInstance().bind(sdk.activity, (ok, email, err) -> results.add(ok + ":" + email));
        Activity screen = next();
        type(screen, "Email", "b@mail.io");
        click(screen, "Send code");
        // Backing out of the code screen that "Send code" opened also answers false.
        next().onBackPressed();
        assertEquals("[false:null, false:null]", results.toString());

        BindManager.getInstance().bind(sdk.activity, (ok, email, err) -> results.add(ok + ":" + email));
        screen = next();
        type(screen, "Email", "b@mail.io");
        click(screen, "Send code");
        screen = next();
        // The test server hands over the code it mailed to this address.
        type(screen, "Verification code", sdk.server.mailedCode("b@mail.io"));
        click(screen, "Bind");
        screen = next();
        assertNotNull(find(screen, "Your account is bound to b@mail.io"));
        click(screen, "OK");
        assertTrue(screen.isFinishing());
        // Only the full send, verify and confirm path reports true with the bound address.
        assertEquals("[false:null, false:null, true:b@mail.io]", results.toString());
    }
}
