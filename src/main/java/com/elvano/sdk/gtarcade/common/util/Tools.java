/*
 * Static helpers for request signing, device identity, stored guest accounts, input checks and
 * resource text. Signing reads appid and appKey from the SdkManager config, while device and guest
 * data come from PreferenceTools and SDCardUtils.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Tools {

    /** 按名字取 strings.xml 中的文字，找不到时返回名字本身 */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** 本机标识: 首次生成后保存在单独的文件里, 登出不清除 */
    public static String getDeviceId(Context context) {
        // Read from the "gta_device" file, not the default one, so PreferenceTools.clear does not
        // reset it; an empty value means nothing has been saved yet.
        String id = PreferenceTools.getString(context, "gta_device", "device_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PreferenceTools.createSaveString(context, "gta_device", "device_id", id);
        }
        return id;
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    public static String getElvanoId(Context context) {
        return PreferenceTools.getString(context, "elvano_id");
    }

    public static String getShumeiId(Context context) {
        return PreferenceTools.getString(context, "shumei_id");
    }

    public static void completeRequest(RequestParams params) {
        completeRequest(params, null);
    }

    /**
     * 补全 appid、time, 并签名: sign = MD5(按键排序的 k=v 以 & 连接 + key), key 为空时用 appKey
     */
    public static void completeRequest(RequestParams params, String key) {
        // Before init the config is null, so appid is sent empty and, without an explicit key, the
        // signing key is empty too.
        GameConfig config = SdkManager.getInstance().getConfig();
        params.addBodyParameter("appid", config == null ? "" : config.getAppId());
        // time is in seconds.
        params.addBodyParameter("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (TextUtils.isEmpty(key)) {
            key = config == null ? "" : config.getAppKey();
        }
        // sign is computed after appid and time are added, so both are covered by it.
        params.addBodyParameter("sign", sign(params.getBodyParams(), key));
    }

    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Keys are sorted by TreeMap and any existing sign entry is skipped; e.g. {time=100,
        // appid=9, foo=bar} with key k hashes "appid=9&foo=bar&time=100k", with the key following
        // the last value and no separator.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return CryptUtils.getMD5(sb.append(key).toString());
    }

    public static boolean isGuestLoginShowLoading(boolean isOauthGuestLogin) {
        // Returns true only when the login is not an OAuth guest login.
        return !isOauthGuestLogin;
    }

    /** 需要显示的升级按钮, 参数为各类型是否显示 */
    public static ArrayList<String> getShowUpgradeBtnList(boolean facebook, boolean google, boolean gta,
            boolean twitter) {
        ArrayList<String> list = new ArrayList<>();
        // The order is fixed as gta, facebook, twitter, google regardless of argument order; e.g.
        // facebook=true, google=false, gta=false, twitter=true gives [facebook, twitter].
        if (gta) list.add("gta");
        if (facebook) list.add("facebook");
        if (twitter) list.add("twitter");
        if (google) list.add("google");
        return list;
    }

    /** 当前账号的 uuid */
    public static String getUuid(Context context) {
        Account account = SdkConfig.getInstance().getAccount();
        // Returns an empty string when no account is set in SdkConfig.
        return account == null ? "" : account.getUuid();
    }

    public static boolean isSawaLoginModel() {
        return false;
    }

    public static boolean checkPermission(Context context) {
        // Checks WRITE_EXTERNAL_STORAGE for the calling process or this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static Account getSDGuestAccount(Context context) {
        return SDCardUtils.readGuest(context);
    }

    public static void setUpdateSDGuestAccount(Context context, User user) {
        SDCardUtils.writeGuest(context, user);
    }

    public static void deleteGuest(Context context, String username) {
        Account guest = SDCardUtils.readGuest(context);
        // Clears the stored guest only when its username matches; TextUtils.equals treats two
        // nulls as equal.
        if (guest != null && TextUtils.equals(guest.getUsername(), username)) {
            SDCardUtils.writeGuest(context, null);
        }
    }

    public static boolean isAccountLegitimate(String account) {
        // Null or empty input is rejected before the email pattern match.
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    /** 密码 6-20 位, 不合法时提示 */
    public static boolean isPswLegitimate(Context context, String password) {
        // Bounds are inclusive: 6 and 20 characters pass, while 5 or 21 fail; null also fails and
        // shows the toast.
        if (password != null && password.length() >= 6 && password.length() <= 20) {
            return true;
        }
        ToastUtils.show(context, getString(context, "gta_invalid_password"));
        return false;
    }
}
