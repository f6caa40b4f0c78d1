/*
 * Upgrades a guest session into a linked account, either with a username and password or with an
 * OAuth identity from a third-party login, and reports the outcome. A single shared instance keeps
 * state across calls: isCallback records whether a caller of accountLink is waiting, mLinkCallback
 * and mContext hold that caller, and canBack decides whether notifyLinkSuccess and
 * notifyLinkFailure deliver anything. queryLinkStatus fetches which types are linked, guestUpgrade
 * turns that into a list of unlinked types, and SdkActivity screens are chosen through the "model"
 * extra. Each upgrade request posts the session id and the stored sequence plus one; a success
 * rewrites the local Account, its database row and the stored sequence, and may delete the local
 * guest. accountLink must run before a login result arrives, because the login callback reads
 * mContext.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.OtherActivity;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.callback.BindThirdCallback;
import com.elvano.sdk.gtarcade.callback.GuestUpgradeCallback;
import com.elvano.sdk.gtarcade.callback.LinkStatusCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public final class UpgradeManager {

	/**
	 * True when the current flow was started by accountLink with a caller waiting. It keeps
	 * guestUpgradeSuccess from calling the game's guest callback, and it allows failure
	 * notifications and activity-result forwarding. The start-UI methods clear it, and so does
	 * delivering a link result.
	 */
	private boolean isCallback = false;
	private AccountLinkCallback mLinkCallback;
	private Context mContext;
	/**
	 * Receives the Facebook or Twitter login that accountLink starts. A success passes the OAuth
	 * user to oAuthUpgrade using the stored mContext; a failure or a missing context reports a
	 * link failure.
	 */
	private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {
		@Override
		public void onSuccess(OAuthUser oauthUser) {
			GtaLog.d("第三方授权成功");
			if (mContext != null) {
				UpgradeManager.getInstance().oAuthUpgrade(mContext, oauthUser);
			} else {
				// mContext is null on this branch, so notifyLinkFailure falls back to its fixed
				// English message.
				notifyLinkFailure(mContext);
			}
		}

		@Override
		public void onFilure(String error) {
			GtaLog.d(error);
			notifyLinkFailure(mContext);
		}
	};
	/**
	 * When false, neither notifyLinkSuccess nor notifyLinkFailure delivers anything. It is set
	 * false after a non-callback upgrade succeeds and set back to true by accountLink.
	 */
	private boolean canBack = true;
	private GtarcadeHttp mHttpUtils;
	private static UpgradeManager sGuestUpdataManager;

	private UpgradeManager() {
		mHttpUtils = new GtarcadeHttp();
	}

	/**
	 * Synchronized, so two threads calling this for the first time still create only one instance.
	 */
	public synchronized static UpgradeManager getInstance() {
		if (sGuestUpdataManager == null) {
			sGuestUpdataManager = new UpgradeManager();
		}
		return sGuestUpdataManager;
	}

	// 查询账号绑定情况
	public void guestUpgrade(final Context context) {
		// Asks the server which account types are linked, then either opens the upgrade tip screen
		// listing the types still unlinked or reports completion when none remain.
		getInstance().queryLinkStatus(context, new LinkStatusCallback() {
			@Override
			public void onSuccess(String result) {
				ArrayList<String> queueList = null;
				GtaLog.debugLog("游客升级接口中的账号绑定状态查询成功,result: " + result);
				String gta = "";
				String fb = "";
				String tw = "";
				String google = "";
				// Each key is read with getString, so a missing key throws and leaves that field
				// and every later one empty. guestIsUnlinked treats empty as unlinked, so a parse
				// failure offers all four types.
				try {
					JSONObject json = new JSONObject(result);
					gta = json.getString("gta");
					fb = json.getString("facebook");
					tw = json.getString("twitter");
					google = json.getString("google");
					// The flags are passed in the order facebook, google, gta, twitter.
					queueList = Tools.getShowUpgradeBtnList(guestIsUnlinked(fb),
							guestIsUnlinked(google), guestIsUnlinked(gta), guestIsUnlinked(tw));
					// An empty list means every type is already linked, so the game's callback
					// fires and no screen opens.
					if (queueList.size() == 0) {
						GtaLog.debugLog("该游客账号已经绑定了所有第三方账号");
						getInstance().guestUpgradeSuccessCallback();
						return;
					}
				} catch (Exception e) {
					GtaLog.debugLog("账号绑定状态查询结果解析失败");
					e.printStackTrace();
				}
				// The list is rebuilt here so the catch path also has one; without an exception it
				// matches the list built above.
				queueList = Tools.getShowUpgradeBtnList(guestIsUnlinked(fb), guestIsUnlinked(google),
						guestIsUnlinked(gta), guestIsUnlinked(tw));
				startGuestUpgradeModel(context, queueList);
			}

			@Override
			public void onFailed(int error, String msg) {
				GtaLog.debugLog("游客升级接口中的账号绑定状态查询失败,status: " + error + " ,msg: "
						+ msg);
				// When the query fails, the screen still opens, with a null list.
				startGuestUpgradeModel(context, null);
			}
		});
	}

	// 状态中任一账号类型为 "1" 即已绑定
	private boolean guestHasLink(String result) {
		try {
			JSONObject json = new JSONObject(result);
			for (String type : new String[] { "gta", "facebook", "twitter", "google" }) {
				if ("1".equals(json.optString(type))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the exact string "1" counts as linked; null, empty, "0" or any other value counts as
	 * unlinked.
	 */
	private boolean guestIsUnlinked(String str) {
		if (!TextUtils.isEmpty(str) && "1".equals(str)) {
			return false;
		} else {
			return true;
		}
	}

	// 启动升级UI
	public void startGuestUpgradeModel(Context context,
			ArrayList<String> queueList) {
		// Clearing isCallback means a later success notifies the game's guest upgrade callback
		// instead of a link caller.
		isCallback = false;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeTipModel");
		// CLEAR_TOP closes any activities above an SdkActivity already in the task rather than
		// stacking another one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("linkStatusResult", queueList);
		context.startActivity(intent);
	}

	// 游客绑定的一键升级接口
	public void guestBindUpgrade(Context context, ArrayList<String> queueList) {
		isCallback = false;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeTipModel");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("linkStatusResult", queueList);
		// The bind_type extra is the only difference from startGuestUpgradeModel.
		intent.putExtra("bind_type", true);
		context.startActivity(intent);
	}

	// 启动升级ui
	void gtarcadeUpgradeUi(Context context, boolean isBack, String accountType,
			boolean isUpgrader) {
		// isUpgrader is stored as isCallback, so it decides whether a later success reaches the
		// game's guest callback or only the link caller.
		this.isCallback = isUpgrader;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeAccountModelNew");
		intent.putExtra("show_back", isBack);
		intent.putExtra("go_to_page", accountType);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Opens the success screen with the type label and the account name, then notifies the game's
	 * guest upgrade callback only when no link caller is waiting.
	 */
	private void guestUpgradeSuccess(Context context, String type,
			String accountName) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra(
				"model",
				"com.elvano.sdk.gtarcade.module.account.upgrade.GuestUpgradeSuccessModel");
		intent.putExtra("account_type_name", type);
		intent.putExtra("account", accountName);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);

		GameConfig config = SdkManager.getInstance().getConfig();
		if (config != null && !isCallback) {
			GuestUpgradeCallback guestUpdataCallback = config
					.getGuestUpgradeCallback();
			if (guestUpdataCallback != null) {
				guestUpdataCallback.onCompleted();
			}
		}
	}

	/**
	 * Unlike guestUpgradeSuccess, this notifies the game's guest callback no matter what
	 * isCallback holds; guestUpgrade uses it when nothing is left to link.
	 */
	public void guestUpgradeSuccessCallback() {
		GameConfig config = SdkManager.getInstance().getConfig();
		if (config != null) {
			GuestUpgradeCallback guestUpdataCallback = config
					.getGuestUpgradeCallback();
			if (guestUpdataCallback != null) {
				guestUpdataCallback.onCompleted();
			}
		}
	}

	@SuppressWarnings("unused")
	private void guestUpgradeBinded(Context context, String type) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra(
				"model",
				"com.elvano.sdk.gtarcade.module.account.upgrade.GuestUpgradeBindedModel");
		intent.putExtra("account_type_name", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Posts a username and password upgrade for the current device. The password is sent as an MD5
	 * hash. The sequence sent is the stored value plus one, and it is saved only on success, so a
	 * failed request leaves the stored counter where it was.
	 */
	void gtarcadeRequest(final Context context, final String newAccount,
			final String pwd, final String type) {
		String deivceUuid = Tools.getUuid(context);
		String sessionId = PreferenceTools.getString(context,
				"sessionId");
		final int newSequence = PreferenceTools.getInt(context,
				"sequence") + 1;
		String key = PreferenceTools.getString(context,
				"sessionKey");
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", deivceUuid);
		params.addBodyParameter("username", newAccount);
		params.addBodyParameter("password", CryptUtils.getMD5(pwd));
		params.addBodyParameter("type", type);
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("sequence", String.valueOf(newSequence));
		// Runs after every body parameter is added, so it receives the full set along with the
		// session key.
		Tools.completeRequest(params, key);
		// The constructor already creates mHttpUtils; this recreates it only if it has gone
		// missing, and each request method repeats the same check.
		if (mHttpUtils == null) {
			mHttpUtils = new GtarcadeHttp();
		}
		mHttpUtils
				.send(HttpRequest.HttpMethod.POST,
						"https://sdk.gamesdk.example/sdk/v4/changeAccount",
						params,
						new ProgressRequestCallback<BaseResponse>(context,
								Tools.getString(context, "gta_linking")) {
							@Override
							public void onSuccess(BaseResponse response) {
								super.onSuccess(response);
								// A null response only shows a toast; no link callback is notified
								// on this path.
								if (response == null) {
									ToastUtils.show(
											context,
											Tools.getString(context,
													"gta_data_exception"));
									return;
								}
								GtaLog.d("status:" + response.getStatus());
								if (response.isSuccess()) {
									GtaAnalysisUtils.getInstance().reportSecond(
											"AccountUpgradesuccess", "账号升级成功",
											"10.3");
									GtaAnalysisUtils.getInstance().reportThird(
											"SuccessGta", "成功升级为GTA账号",
											"10.3.1");

									// Besides rewriting the account, this saves newSequence,
									// keeping the local counter in step with the request the
									// server accepted.
									updateGtarcadeAccount(
											context, newAccount, pwd,
											newSequence);
									String type = Tools.getString(context,
											"gta_gtarcade");
									// When Tools.isSawaLoginModel is true, one brand word in the
									// label is swapped for another.
									if (Tools.isSawaLoginModel()) {
										type = type.replace("GTarcade", "Sawa");
									}
									guestUpgradeSuccess(context, type,
											newAccount);
									if (context instanceof Activity) {
										// In a flow with no link caller, canBack is set false so
										// no later link notification fires.
										if (!isCallback) {
											getInstance().setCanBack(false);
										}
										// The static exit flag is set before the requesting
										// activity is finished.
										Constants.GUEST_UPGRADE_MODEL_NEW_EXIT = 1;
										((Activity) context).finish();
									}
								} else {
									GtaAnalysisUtils
											.getInstance()
											.reportSecond("AccountUpgradeFailture",
													"账号升级失败", "10.7");
									GtaAnalysisUtils.getInstance().reportThird(
											"UpToGtaFailture", "游客升级GTA账号失败",
											"10.7.1");
									ToastUtils.show(context,
											response.getDesc());
								}
							}
						});
	}

	/**
	 * Turns the current Account into the new account (username, MD5 password, type 1) and returns
	 * the old guest name. It then updates the database row, where a failure is only printed, and
	 * saves the sequence. It also syncs the external guest record: a record with the same uuid is
	 * rewritten with its own username and the new password, and if no record exists and the
	 * account was a guest, one is created under the old guest name.
	 */
	private String updateGtarcadeAccount(Context context,
			String newAccountName, String password, int newSequence) {
		SdkConfig config = SdkConfig.getInstance();
		Account account = config.getAccount();
		String guestAccountName = account.getUsername();
		// The type is read before setType(1) overwrites it, so the later checks against 0 test
		// whether the account used to be a guest.
		int accountType = account.getType();
		account.setUsername(newAccountName);
		account.setPassword(CryptUtils.getMD5(password));
		account.setType(1);
		
		// The account name is written to external storage only when Tools.checkPermission passes.
		if(Tools.checkPermission(context)){
			SDCardUtils.saveGtaAccount(context, newAccountName);
		}
		try {
			DbHelper.getInstance().getDbUtils(context.getApplicationContext())
					.update(account);
		} catch (DbException e) {
			e.printStackTrace();
		}
		PreferenceTools.saveInt(context, "sequence",
				newSequence);
		Account sdGuestAccount = Tools.getSDGuestAccount(context);
		GtaLog.d("SD guestAccount:" + sdGuestAccount);
		if (sdGuestAccount != null
				&& account.getUuid().equals(sdGuestAccount.getUuid())) {
			User user = new User(sdGuestAccount.getUsername(),
					account.getPassword(), sdGuestAccount.getUuid());
			Tools.setUpdateSDGuestAccount(context, user);
		} else if (sdGuestAccount == null && accountType == 0) {
			User user = new User(guestAccountName, account.getPassword(),
					account.getUuid());
			Tools.setUpdateSDGuestAccount(context, user);
		}
		GameConfig gameConfig = SdkManager.getInstance().getConfig();
		if (gameConfig != null && gameConfig.isIsdeleteGuest()
				&& accountType == 0) {
			// Deletes the local guest only when the game config asks for it and the replaced
			// account was a guest (type 0).
			Tools.deleteGuest(context, guestAccountName);
		}
		return guestAccountName;
	}

	/**
	 * Like updateGtarcadeAccount, but stores the OAuth show name, type, token and user id. It sets
	 * no password and does not touch the external guest record.
	 */
	private void updateOAuthAccount(Context context, OAuthUser oauth,
			int newSequence) {
		SdkConfig config = SdkConfig.getInstance();
		Account account = config.getAccount();
		String guestAccountName = account.getUsername();
		int accountType = account.getType();
		account.setUsername(oauth.getShowName());
		account.setType(oauth.getType());
		account.setAuthToken(oauth.getToken());
		account.setAuthUser(oauth.getUserId());
		try {
			DbHelper.getInstance().getDbUtils(context.getApplicationContext())
					.update(account);
		} catch (DbException e) {
			e.printStackTrace();
		}
		PreferenceTools.saveInt(context, "sequence",
				newSequence);
		
		GameConfig gameConfig = SdkManager.getInstance().getConfig();
		if (gameConfig != null && gameConfig.isIsdeleteGuest()
				&& accountType == 0) {
			Tools.deleteGuest(context, guestAccountName);
		}

	}

	// 第三方账号升级接口
	public void oAuthUpgrade(final Context context, final OAuthUser oauthUser) {
		oAuthUpgrade(context, oauthUser, null);
	}

	/**
	 * Posts a request that binds the OAuth identity to the current account's uuid, with type fixed
	 * at "4" and the token sent as other_ext. If mBindCallback is given, a success goes only to
	 * it; otherwise the success screen opens. Any exception thrown before send, such as one from a
	 * null oauthUser, is caught and treated as a failure.
	 */
	public void oAuthUpgrade(final Context context, final OAuthUser oauthUser,
			final BindThirdCallback mBindCallback) {
		GtaLog.d("oAuthUpgrade");
		try {
			SdkConfig config = SdkConfig.getInstance();
			final Account account = config.getAccount();
			// With no logged-in account nothing is sent; the link caller hears of the failure only
			// if isCallback is set.
			if (account == null) {
				Log.d("oAuthUpgrade", "用户登录信息为空");
				GtaLog.d("oAuthUpgrade失败，用户登录信息为空");
				ToastUtils.show(context,
						Tools.getString(context, "gta_data_exception"));
				if (isCallback) {
					notifyLinkFailure(mContext);
				}
				// An OtherActivity context is finished on every exit path of this method,
				// including each outcome of onSuccess.
				if (context instanceof OtherActivity) {
					((Activity) context).finish();
				}
				return;
			}
			String sessionId = PreferenceTools.getString(context,
					"sessionId");
			final int newSequence = PreferenceTools.getInt(context,
					"sequence") + 1;
			String key = PreferenceTools.getString(context,
					"sessionKey");
			RequestParams params = new RequestParams();
			params.addBodyParameter("uuid", account.getUuid());

			params.addBodyParameter("open_id", oauthUser.getUserId());
			params.addBodyParameter("open_name", oauthUser.getOAuthTypeName());
			params.addBodyParameter("type", "4");
			params.addBodyParameter("other_ext", oauthUser.getToken());
			params.addBodyParameter("sessionId", sessionId);
			params.addBodyParameter("sequence", String.valueOf(newSequence));
			Tools.completeRequest(params, key);
			if (mHttpUtils == null) {
				mHttpUtils = new GtarcadeHttp();
			}
			mHttpUtils
					.send(HttpRequest.HttpMethod.POST,
							"https://sdk.gamesdk.example/sdk/v4/otherAccountUpgrade",
							params,
							new ProgressRequestCallback<BaseResponse>(context,
									Tools.getString(context, "gta_linking")) {
								@Override
								public void onSuccess(BaseResponse response) {
									super.onSuccess(response);
									if (response == null) {
										ToastUtils.show(
												context,
												Tools.getString(context,
														"gta_data_exception"));
										updateThirdFailure(oauthUser.getType(),
												"服务端返回数据为空");
										if (isCallback) {
											notifyLinkFailure(UpgradeManager.this.mContext);
										}
										if (context instanceof OtherActivity) {
											((Activity) context).finish();
										}
										return;
									}
									GtaLog.d("status："
											+ response.getStatus()
											+ "    "
											+ response.getDesc());
									if (response.isSuccess()) {
										GtaAnalysisUtils.getInstance().reportSecond(
												"AccountUpgradesuccess",
												"账号升级成功", "10.3");
										// The third-level success report depends on the type: 2
										// for Facebook, 4 for Google and 3 for Twitter. Any other
										// type goes to reportLogin instead.
										if (oauthUser.getType() == 2) {
											GtaAnalysisUtils
													.getInstance()
													.reportThird("SuccessFB",
															"成功升级为FB账号",
															"10.3.2");
										} else if (oauthUser.getType() == 4) {
											GtaAnalysisUtils
													.getInstance()
													.reportThird("SuccessGoogle",
															"成功升级为Google账号",
															"10.3.3");
										} else if (oauthUser.getType() == 3) {
											GtaAnalysisUtils
													.getInstance()
													.reportThird(
															"SuccessTwitter",
															"成功升级为Twitter账号",
															"10.3.4");
										} else {
											GtaAnalysisUtils.getInstance().reportLogin(
													context,
													"到达第三方升级成功页",
													"guest",
													"others",
													"2",
													String.valueOf(response
															.getStatus()),
													response.getDesc(),
													account.getUuid());
										}
										updateOAuthAccount(context, oauthUser,
												newSequence);
										// The bind callback gets status 0 and the server
										// description, and isCallback and canBack are left
										// unchanged on this path.
										if (mBindCallback != null) {
											mBindCallback.onSuccess(0,
													response.getDesc(),
													oauthUser);
										} else {

											guestUpgradeSuccess(context,
													oauthUser.getOAuthTypeName(),
													oauthUser.getShowName());
											if (!isCallback) {
												getInstance().setCanBack(false);
											}
											// Only an SdkActivity context sets the tips-screen
											// exit flag and is finished here; an OtherActivity
											// context is finished further down.
											if(context instanceof SdkActivity){
												Constants.GUEUST_UPGRADE_TIPS_MODEL_EXIT = 1;
												((Activity) context).finish();
											}
											
										}
									} else {
										ToastUtils.show(context,
												response.getDesc());
                                        // updateThirdFailure sends the analytics failure report,
                                        // and the toast shows the server's description to the
                                        // user.
                                        updateThirdFailure(oauthUser.getType(),response.getDesc());
										if (isCallback) {
											notifyLinkFailure(UpgradeManager.this.mContext);
										}
									}
									if (context instanceof OtherActivity) {
										((Activity) context).finish();
									}
								}

								@Override
								public void onCancelled() {
									super.onCancelled();
									if (isCallback) {
										notifyLinkFailure(UpgradeManager.this.mContext);
									}
									if (context instanceof OtherActivity) {
										((Activity) context).finish();
									}
								}

								@Override
								public void onFailure(HttpException exception,
										String errorMsg) {
									super.onFailure(exception, errorMsg);
									GtaLog.d("第三方账号升级失败,msg:"
											+ errorMsg);
									updateThirdFailure(oauthUser.getType(),errorMsg);
									if (isCallback) {
										notifyLinkFailure(UpgradeManager.this.mContext);
									}
									if (context instanceof OtherActivity) {
										((Activity) context).finish();
									}
								}
							});
		} catch (Exception e) {
			GtaLog.d("oAuthUpgrade失败 : " + e.getLocalizedMessage());
			if (isCallback) {
				notifyLinkFailure(mContext);
			}
			if (context instanceof OtherActivity) {
				((Activity) context).finish();
			}
		}

	}

	/**
	 * Every failure sends the second-level report. Types 2, 4 and 3 also send a third-level report
	 * that carries the error message, while other types send only the second-level one.
	 */
	private void updateThirdFailure(int loginType,String errorMsg){
		GtaAnalysisUtils.getInstance().reportSecond("AccountUpgradeFailture",
                "账号升级失败", "10.7");
        if (loginType == 2) {
            GtaAnalysisUtils.getInstance().reportThird("UpToFBFailture",
                    "游客升级FB账号失败", "10.7.2",errorMsg);
        } else if (loginType == 4) {
            GtaAnalysisUtils.getInstance().reportThird("UpToGoogleFailture",
                    "游客升级Google账号失败", "10.7.3",errorMsg);
        } else if (loginType == 3) {
            GtaAnalysisUtils.getInstance().reportThird("UpToTwitterFailture",
                    "游客升级Twitter账号失败", "10.7.4",errorMsg);
        }
	}

	// 查询账号绑定情况
	public void queryLinkStatus(final Context context,
			final LinkStatusCallback callback) {
		String sessionId = PreferenceTools.getString(context,
				"sessionId");
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", sessionId);
		Tools.completeRequest(params);
		if (mHttpUtils == null) {
			mHttpUtils = new GtarcadeHttp();
		}
		mHttpUtils
				.send(HttpRequest.HttpMethod.POST,
						"https://sdk.gamesdk.example/sdk/v4/getAllUserType",
						params,
						new ProgressRequestCallback<LinkStatusResponse>(context) {
							@Override
							public void onSuccess(
									LinkStatusResponse linkResponse) {
								super.onSuccess(linkResponse);
								if (linkResponse == null) {
									if (callback != null) {
										callback.onFailed(
												-2,
												Tools.getString(context,
														"gta_data_exception"));
									}
									return;
								}
								if (linkResponse.isSuccess()) {
									LinkStatus linkStatus = linkResponse
											.getLinkStatus();
									if (linkStatus != null
											&& !TextUtils.isEmpty(linkStatus
													.getResult())) {
										if (callback != null) {
											Account account = SdkConfig
													.getInstance().getAccount();
											// The local guest is deleted only when the config asks
											// for it, the current account is a guest, and the
											// result shows at least one linked type. All of this
											// happens before callback.onSuccess runs.
											if (account != null) {
												String guestAccountName = account
														.getUsername();
												int accountType = account
														.getType();

												GameConfig config = SdkManager
														.getInstance()
														.getConfig();
												// 只在该游客已绑定其他账号时删除本地游客
												if (config != null
														&& config.isIsdeleteGuest()
														&& accountType == 0
														&& guestHasLink(linkStatus.getResult())) {
													Tools.deleteGuest(context,
															guestAccountName);
												}
											}
											callback.onSuccess(linkStatus
													.getResult());
										}
									} else {
										if (callback != null) {
											callback.onFailed(
													-2,
													Tools.getString(
															context,
															"gta_data_exception"));
										}
									}
								} else {
									if (callback != null) {
										callback.onFailed(
												linkResponse.getStatus(),
												linkResponse.getDesc());
									}
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String errorMsg) {
								// This calls dissmissDialog instead of super.onFailure, and a null
								// exception produces no callback at all.
								dissmissDialog();
								if (callback != null && exception != null) {
									callback.onFailed(
											exception.getExceptionCode(),
											errorMsg);
								}
							}

							@Override
							public void onCancelled() {
								super.onCancelled();
								if (callback != null)
									callback.onFailed(
											-2,
											"Cancell");
							}
						});
	}

	/**
	 * Stores the callback and context, lets notifications through again, then starts the flow for
	 * the given type: 1 opens the password upgrade screen, 2 starts a Facebook login, 3 starts a
	 * Twitter login and needs an Activity because of the cast, and 4 opens OtherActivity. Any
	 * other value starts nothing and leaves the callback pending.
	 */
	public void accountLink(final Context context, int type,
			final AccountLinkCallback mLinkCallback, boolean isCallback) {
		this.mLinkCallback = mLinkCallback;
		this.mContext = context;
		setCanBack(true);
		this.isCallback = isCallback;
		switch (type) {
		case 1:
			gtarcadeUpgradeUi(mContext, false, "", isCallback);
			break;
		case 2:
			FacebookManager.getInstance().login(mContext, mLoginCallback);
			break;
		case 3:
			TwitterManager.getInstance().login((Activity) mContext,
					mLoginCallback);
			break;
		case 4:
			Intent intent = new Intent();
			intent.setClass(mContext, OtherActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Activity results go to both login managers, but only while isCallback is set; each manager
	 * receives every result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GtaLog.d("onActivityResult, isCallback: " + isCallback);
		if (isCallback) {
			FacebookManager.getInstance().onActivityResult(requestCode,
					resultCode, data);
			TwitterManager.getInstance().onActivityResult(requestCode,
					resultCode, data);
		}
	}

	public void setCanBack(boolean canBack) {
		this.canBack = canBack;
	}

	/**
	 * Delivers at most one result. The callback is cleared and isCallback reset once it fires, so
	 * a second notify does nothing until accountLink stores a new callback.
	 */
	public void notifyLinkSuccess() {
		GtaLog.debugLog("canBack = " + canBack);
		if (mLinkCallback != null && canBack) {
			mLinkCallback.onSuccess();
			mLinkCallback = null;
			isCallback = false;
		}
	}

	/**
	 * Reports code -1, with the localized "gta_error" text when a context is given and a fixed
	 * English message otherwise.
	 */
	public void notifyLinkFailure(Context context) {
		if (mLinkCallback != null && canBack) {
			if (context != null) {
				mLinkCallback.onFailed(-1,
						Tools.getString(context, "gta_error"));
			} else {
				mLinkCallback.onFailed(-1,
						"bind failure");
			}
			mLinkCallback = null;
			isCallback = false;
		}
	}

}
