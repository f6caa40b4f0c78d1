/*
 * Bridges the platform plugin calls to the GTA account SDK. init copies the app id, key, channel,
 * op id and guest-deletion flag from PlatformConfig into a GameConfig and hands it to SdkManager.
 * login opens the SDK's login UI and passes the outcome to MelleRelManager: on success a token
 * built by PluginBase, on failure the SDK's code and message. logout asks the SDK to log out and
 * only logs the result.
 */
package com.mellerel.forgta;

import android.app.Activity;

import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;

/**
 * GTA 登录插件入口，由 Mellerel 平台调用：init、login、logout
 */
public class GtaMellerelImpl {

	public void init(Activity activity) {
		PlatformConfig platform = PlatformConfig.getInstance();
		GameConfig config = new GameConfig();
		config.setAppId(platform.getData(Constants.APP_ID, ""));
		config.setAppKey(platform.getData(Constants.APP_KEY, ""));
		config.setChannel(platform.getData(Constants.CHANNELID, ""));
		config.setOpId(platform.getData(Constants.OPID, ""));
		// Guest deletion is on only when the stored value is exactly "1"; a missing key falls back
		// to "0", so it is off.
		config.setIsdeleteGuest("1".equals(platform.getData(Constants.IS_DELETE_GUEST, "0")));
		SdkManager.getInstance().init(activity, config);
	}

	/** 登录成功后把登录参数交给平台 */
	public void login(final Activity activity) {
		UiManager.getInstance().login(activity, new LoginCallback() {
			@Override
			public void onSuccess(Account account) {
				// The session id comes from the SDK's preferences under "sessionId", read at the
				// moment of success, and is bundled with the username and guest flag into the
				// token.
				String token = PluginBase.assembleLoginPlatformParam(activity, account.getUsername(),
						PreferenceTools.getString(activity, "sessionId"), account.isGuest(), null);
				MelleRelManager.getInstance().loginSuccess(token);
			}

			@Override
			public void onFailed(int code, String msg) {
				MelleRelManager.getInstance().loginFailed(code, msg);
			}
		});
	}

	public void logout(Activity activity) {
		// Neither logout outcome is passed to MelleRelManager; the platform is not told whether
		// logout succeeded.
		UiManager.getInstance().logout(activity, new LogoutCallback() {
			@Override
			public void onSuccess() {
				GtaLog.d("logout success");
			}

			@Override
			public void onFailed(int code, String msg) {
				GtaLog.d("logout failed: " + msg);
			}
		});
	}
}
