/*
 * Checks how GtaMellerelImpl passes SDK login results to the platform's login listener, and how
 * PluginBase builds login payloads and reads the Facebook token. The listener decodes each Base64
 * token into the platform list, so tests can read the JSON payload or the failure message in
 * order.
 */
package com.mellerel.forgta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.elvano.sdk.gtarcade.SdkTestSupport;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.User;
import com.facebook.AccessToken;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GtaPluginTest {

    private final SdkTestSupport sdk = new SdkTestSupport();
    private final List<String> platform = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk.start();
        MelleRelManager.getInstance().setLoginListener(new MelleRelManager.LoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                // Success tokens are Base64 with NO_WRAP, and decoding them yields the JSON text
                // the tests parse.
                platform.add(new String(Base64.decode(token, Base64.NO_WRAP)));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                platform.add("failed:" + msg);
            }
        });
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    @Test
    public void loginHandsThePlatformTheAccountsPayload() throws Exception {
        // The app id and key must be set before init reads them.
        PlatformConfig.getInstance().setData(Constants.APP_ID, "app1");
        PlatformConfig.getInstance().setData(Constants.APP_KEY, "key1");
        GtaMellerelImpl plugin = new GtaMellerelImpl();
        plugin.init(sdk.activity);
        SdkTestSupport.Result<User> guest = new SdkTestSupport.Result<>();
        UiManager.getInstance().guestRegister(sdk.activity, false, guest);
        User user = (User) guest.await();

        // login must come before loginRequest so the request's result reaches the platform
        // listener.
        plugin.login(sdk.activity);
        UiManager.getInstance().loginRequest(sdk.activity, user.getUsername(), user.getPassword());
        SdkTestSupport.await(() -> platform.size() == 1);
        JSONObject payload = new JSONObject(platform.get(0));
        assertEquals(user.getUsername(), payload.getString("account"));
        // The payload's token equals the sessionId the SDK stored, and isguest is true because the
        // account was created as a guest.
        assertEquals(PreferenceTools.getString(sdk.activity, "sessionId"), payload.getString("token"));
        assertTrue(payload.getBoolean("isguest"));

        // A wrong password reaches onLoginFailed with the server's message.
        UiManager.getInstance().loginRequest(sdk.activity, user.getUsername(), "wrong");
        SdkTestSupport.await(() -> platform.size() == 2);
        assertEquals("failed:wrong account or password", platform.get(1));
    }

    @Test
    public void payloadsAndFacebookToken() throws Exception {
        // A null account becomes "" and a null login time leaves loginTs out entirely.
        JSONObject param = PluginBase.loginParam(sdk.activity, null, "t", false, null);
        assertEquals("", param.getString("account"));
        assertFalse(param.has("loginTs"));
        // The assembled token is the same kind of payload, encoded as Base64, with the given
        // loginTs "9" and the same deviceId.
        String token = PluginBase.assembleLoginPlatformParam(sdk.activity, "a", "t", false, "9");
        JSONObject decoded = new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP)));
        assertEquals(param.getString("deviceId"), decoded.getString("deviceId"));
        assertEquals("9", decoded.getString("loginTs"));

        // No token, or one built with 0 as the third argument, yields ""; with Long.MAX_VALUE the
        // token string "fb" comes back.
        AccessToken.setCurrentAccessToken(null);
        assertEquals("", PluginBase.getFacebookToken());
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "u", 0));
        assertEquals("", PluginBase.getFacebookToken());
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "u", Long.MAX_VALUE));
        assertEquals("fb", PluginBase.getFacebookToken());
    }
}
