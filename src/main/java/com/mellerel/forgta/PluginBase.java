/*
 * Builds login payloads and reads the Facebook token. loginParam and assembleLoginPlatformParam
 * put the same five fields. The first returns the JSON object; the second passes its text to
 * MelleRelComImpl.generateTokenEx and returns that result. getFacebookToken returns the current
 * access token, or an empty string when there is none or it has expired.
 */
package com.mellerel.forgta;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.mellerel.framework.platform.MelleRelComImpl;
import com.mellerel.framework.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {
	public static final JSONObject loginParam(Activity activity, String account, String token, boolean isguest, String registerts) {
		JSONObject jsonObject = new JSONObject();

		try {
			// A null token or account becomes "", so both keys are always present; registerts is
			// put as given.
			jsonObject.put("token", token == null ? "" : token);
			jsonObject.put("account", account == null ? "" : account);
			jsonObject.put("deviceId", DeviceUtil.getDeviceID(activity));
			jsonObject.put("isguest", isguest); // 是否游客
			jsonObject.put("loginTs", registerts);
			//如果是测试渠道
			if (!TextUtils.isEmpty("") && "".equals("_qa")) {
				jsonObject.put("is_qa", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

    /***
     * 组装登陆参数
     */
    public static final String assembleLoginPlatformParam(Activity activity, String account, String token, boolean isguest, String registerts){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", token == null ? "" : token);
            jsonObject.put("account", account == null ? "" : account);
            jsonObject.put("deviceId", DeviceUtil.getDeviceID(activity));
            jsonObject.put("isguest", isguest); // 是否游客
            jsonObject.put("loginTs", registerts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned string is whatever generateTokenEx makes of the JSON text, not the JSON
        // itself.
        return MelleRelComImpl.generateTokenEx(jsonObject.toString());
    }

    /***
     * 返回当前有效的Facebook token，没有或已过期时返回空字符串
     */
     public static String getFacebookToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing token and an expired token both give "", so callers cannot tell the two apart.
        if (accessToken != null && !accessToken.isExpired()) {
            return accessToken.getToken();
        } else {
            return "";
        }
    }
}
