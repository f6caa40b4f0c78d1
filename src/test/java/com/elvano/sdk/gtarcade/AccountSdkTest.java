/*
 * Robolectric tests for the GTarcade account SDK, run against a GameServer and an initialised SDK
 * that SdkTestSupport provides. setUp registers a pending login callback through
 * LoginManager.loginWay that records each outcome in the login list as "ok:<username>" or
 * "failed:<message>", so tests can check whether a flow ended or failed the pending login. Other
 * flows report through SdkTestSupport.Result listeners or lambdas that add strings to local lists.
 * The tests cover guest registration and its risk and failure answers, account checks with
 * captcha, login and session keeping, email binding, and logout.
 */
package com.elvano.sdk.gtarcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvano.sdk.gtarcade.callback.BindCheckEmailCallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.account.bind.BindManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.exit.LogoutManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.register.AccountStatus;
import com.elvano.sdk.gtarcade.module.register.CaptchaManager;
import com.elvano.sdk.gtarcade.module.register.CaptchaResponse;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
public class AccountSdkTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own support object
     * and login list.
     */
    private final SdkTestSupport sdk = new SdkTestSupport();
    private final List<String> login = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk.start();
        LoginManager.getInstance().loginWay(sdk.activity, new LoginCallback() {
            @Override
            public void onSuccess(Account account) {
                login.add("ok:" + account.getUsername());
            }

            @Override
            public void onFailed(int code, String msg) {
                login.add("failed:" + msg);
            }
        });
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    /**
     * Takes the next started intent off the activity's queue, so every call consumes one; it
     * returns null when no activity was started.
     */
    private String nextModel() {
        Intent intent = Shadows.shadowOf(sdk.activity).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("model");
    }

    @Test
    public void guestRegistrationGivesTheUser() throws Exception {
        SdkTestSupport.Result<User> result = new SdkTestSupport.Result<>();
        UiManager.getInstance().guestRegister(sdk.activity, true, result);
        assertTrue(((User) result.await()).getUsername().startsWith("guest"));
    }

    @Test
    public void guestRegistrationRiskAnswersOpenTheRiskScreen() throws Exception {
        // Six guest registrations run, but only the first three answers are awaited; the last
        // three go out back to back, and the risk screens they open are collected below.
        for (int i = 0; i < 6; i++) {
            SdkTestSupport.Result<User> result = new SdkTestSupport.Result<>();
            RegisterManager.getInstance().registerGuestAccount(sdk.activity, false, result);
            if (i < 3) {
                result.await();
            }
        }
        SdkTestSupport.await(() -> login.size() == 1);
        List<String> risks = new ArrayList<>();
        // Drains every started intent and keeps the register_risk_type of those naming
        // RiskControlModel; an intent without that extra would count as 0.
        for (Intent intent; (intent = Shadows.shadowOf(sdk.activity).getNextStartedActivity()) != null; ) {
            if ("com.elvano.sdk.gtarcade.module.register.RiskControlModel".equals(intent.getStringExtra("model"))) {
                risks.add(String.valueOf(intent.getIntExtra("register_risk_type", 0)));
            }
        }
        // A null comparator sorts in natural order, so the check does not depend on the order in
        // which the answers arrived.
        risks.sort(null);
        assertEquals("[312, 313, 313]", risks.toString());
        // only 312 fails the pending login when it is not an OAuth guest login
        assertEquals(1, login.size());
        assertTrue(login.get(0).contains("312"));
    }

    @Test
    public void guestRegistrationFailures() throws Exception {
        SdkTestSupport.Result<User> result = new SdkTestSupport.Result<>();
        // An app id the server does not know makes the request fail, and the SDK is expected to
        // show the server's message as a toast.
        SdkManager.getInstance().getConfig().setAppId("unknown");
        UiManager.getInstance().guestRegister(sdk.activity, false, result);
        SdkTestSupport.await(() -> "unknown app or session".equals(ShadowToast.getTextOfLatestToast()));
        int[] hits = {0};
        // From here on the property points at fakes; hits is shared by both fakes, so it counts
        // requests across them.
        HttpServer empty = SdkTestSupport.fake(200, "", hits);
        RegisterManager.getInstance().registerGuestAccount(sdk.activity, true, result);
        // An empty 200 answer fails the pending login and shows the generic data-error toast.
        SdkTestSupport.await(() -> login.size() == 1);
        assertEquals("Data error, please try again", ShadowToast.getTextOfLatestToast());
        empty.stop(0);
        HttpServer broken = SdkTestSupport.fake(500, "x", hits);
        RegisterManager.getInstance().registerGuestAccount(sdk.activity, false, result);
        assertEquals("failed:-1", result.await());
        // 1 + 3: one request reached the empty server and three reached the server answering 500,
        // so that request was sent three times before the listener got failed:-1.
        assertEquals(1 + 3, hits[0]);
        broken.stop(0);
    }

    @Test
    public void riskAnswerInsideSdkActivityClosesIt() throws Exception {
        // Storing this device id under "gta_device" makes the server answer the registrations with
        // risk results, and the activity must then finish.
        PreferenceTools.createSaveString(sdk.activity, "gta_device", "device_id", "risky");
        for (int i = 0; i < 6; i++) {
            RegisterManager.getInstance().registerGuestAccount(sdk.activity, false, null);
        }
        SdkTestSupport.await(() -> sdk.activity.isFinishing());
    }

    @Test
    public void accountCheckAndCaptchaSecondCheck() throws Exception {
        SdkTestSupport.Result<User> user = new SdkTestSupport.Result<>();
        // The account is registered first so that checkAccount finds it and the captcha login has
        // an account to sign in to.
        RegisterManager.getInstance().registerAccount(sdk.activity, "cap@x.io", "secret1", user);
        user.await();
        SdkTestSupport.Result<AccountStatus> status = new SdkTestSupport.Result<>();
        RegisterManager.getInstance().checkAccount(sdk.activity, "cap@x.io", status);
        assertTrue(((AccountStatus) status.await()).isExist());
        // The server supplies a solved captcha; verifying it yields a token, and the login needs
        // both the answer and that token.
        String solved = sdk.server.solvedCaptcha();
        String token = ((CaptchaResponse) captcha(solved)).getData().getVerifyToken();
        SdkTestSupport.Result<Account> account = new SdkTestSupport.Result<>();
        LoginManager.getInstance().loginRequest(sdk.activity, "cap@x.io", "secret1", solved, token, false, account);
        assertEquals("cap@x.io", ((Account) account.await()).getUsername());
        // a reused or wrong answer gets no token
        assertEquals("failed:-1", captcha(solved));
        // A fresh answer with geetest_validate changed to "WRONG" must also be refused.
        assertEquals("failed:-1", captcha(new JSONObject(sdk.server.solvedCaptcha()).put("geetest_validate", "WRONG").toString()));
    }

    /**
     * Returns the CaptchaResponse on success or a "failed:<status>" string on failure.
     */
    private Object captcha(String params) throws Exception {
        SdkTestSupport.Result<CaptchaResponse> result = new SdkTestSupport.Result<>();
        CaptchaManager.getInstance().captchaVerify(sdk.activity, params, result);
        return result.await();
    }

    @Test
    public void loginRequestKeepsTheSessionAndAnswersTheCallback() throws Exception {
        // Logging the guest in also answers the callback registered in setUp, so login already
        // holds one entry.
        Account account = sdk.loginGuest();
        assertEquals("ok:" + account.getUsername(), login.get(0));
        assertFalse(PreferenceTools.getString(sdk.activity, "sessionKey").isEmpty());
        assertEquals(account, SdkConfig.getInstance().getAccount());
        // A wrong password adds a second entry carrying the server's message.
        UiManager.getInstance().loginRequest(sdk.activity, account.getUsername(), "wrong");
        SdkTestSupport.await(() -> login.size() == 2);
        assertEquals("failed:wrong account or password", login.get(1));
    }

    @Test
    public void emailBinding() throws Exception {
        sdk.loginGuest();
        List<String> events = new ArrayList<>();
        BindManager bind = BindManager.getInstance();
        bind.requestSendCode(sdk.activity, "a@b.c", () -> events.add("sent"));
        SdkTestSupport.await(() -> events.size() == 1);
        // Asking for a code twice in a row must succeed both times; the bind then uses the code
        // the server recorded as mailed.
        bind.requestSendCode(sdk.activity, "a@b.c", () -> events.add("sent again"));
        SdkTestSupport.await(() -> events.size() == 2);
        bind.requestBindEmail(sdk.activity, "a@b.c", sdk.server.mailedCode("a@b.c"), () -> events.add("bound"));
        SdkTestSupport.await(() -> events.size() == 3);
        BindCheckEmailCallback check = (isBind, result) -> events.add(isBind + ":" + result);
        // Both check variants report through the same callback, adding one "isBind:result" entry
        // each; with checkBind's call the list reaches five.
        bind.requestCheckBindEmail(sdk.activity, check);
        bind.requestCheckBindEmailLoading(sdk.activity, check);
        SdkTestSupport.Result<BaseResponse> chk = new SdkTestSupport.Result<>();
        bind.checkBind(sdk.activity, "a@b.c", chk);
        chk.await();
        SdkTestSupport.await(() -> events.size() == 5);
        assertEquals("[sent, sent again, bound, true:a@b.c, true:a@b.c]", events.toString());
    }

    @Test
    public void emailCountsAsBoundOnlyWithUuidTypeAndEmail() throws Exception {
        List<String> events = new ArrayList<>();
        // The bind info has a uuid and an email but an empty type, which must count as not bound.
        HttpServer fake = SdkTestSupport.fake(200,
                "{\"status\":1,\"bindInfo\":{\"uuid\":\"1\",\"type\":\"\",\"email\":\"a@b.c\"}}", new int[1]);
        BindManager.getInstance().requestCheckBindEmail(sdk.activity, (isBind, result) -> events.add(isBind + ":" + result));
        SdkTestSupport.await(() -> events.size() == 1);
        assertEquals("false:unbind", events.get(0));
        fake.stop(0);
    }

    @Test
    public void logoutClearsTheLoginAndSignsOut() throws Exception {
        sdk.loginGuest();
        String device = Tools.getDeviceId(sdk.activity);
        // A Facebook token and a Google account are installed so the test can see logout clear
        // them.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "u", Long.MAX_VALUE));
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g", "t", "G"));
        List<String> events = new ArrayList<>();
        UiManager.getInstance().logout(sdk.activity, new LogoutCallback() {
            @Override
            public void onSuccess() {
                events.add("ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add("failed:" + code);
            }
        });
        // logout first opens the confirmation screen; cancelling yields failed:0, and confirming
        // then yields ok.
        assertEquals("com.elvano.sdk.gtarcade.module.exit.LogoutModel", nextModel());
        LogoutManager.getInstance().logoutCancel();
        LogoutManager.getInstance().logout(sdk.activity);
        assertEquals("[failed:0, ok]", events.toString());
        assertNull(SdkConfig.getInstance().getAccount());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(sdk.activity));
        assertTrue(PreferenceTools.getString(sdk.activity, "sessionId").isEmpty());
        // The device id must survive logout while the session id is cleared.
        assertEquals(device, Tools.getDeviceId(sdk.activity));
    }
}
