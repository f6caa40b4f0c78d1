/*
 * Keeps a JSON file of account records in the app's external files directory: a "gta" array of
 * upgraded account names and one "guest" object. Every change reads the whole file, edits the JSON
 * and rewrites the file in full.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 外部存储中的账号记录 (游客账号和升级过的 GTA 账号名), 卸载重装后仍可找回
 */
public class SDCardUtils {

    private static File file(Context context) {
        return new File(context.getExternalFilesDir(null), "gta_accounts.json");
    }

    /**
     * A missing, unreadable or malformed file reads as an empty object, so writers start a new
     * document.
     */
    private static JSONObject read(Context context) {
        try (FileInputStream in = new FileInputStream(file(context))) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Failures are printed and swallowed, and the caller is not told.
     */
    private static void write(Context context, JSONObject json) {
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveGtaAccount(Context context, String account) {
        JSONObject json = read(context);
        JSONArray names = json.optJSONArray("gta");
        try {
            // Names are appended without checking for duplicates.
            json.put("gta", (names == null ? new JSONArray() : names).put(account));
        } catch (Exception e) {
            e.printStackTrace();
        }
        write(context, json);
    }

    static Account readGuest(Context context) {
        JSONObject guest = read(context).optJSONObject("guest");
        if (guest == null) {
            return null;
        }
        Account account = new Account();
        // optString fills any missing field with an empty string.
        account.setUsername(guest.optString("username"));
        account.setPassword(guest.optString("password"));
        account.setUuid(guest.optString("uuid"));
        return account;
    }

    static void writeGuest(Context context, User user) {
        JSONObject json = read(context);
        try {
            // Putting null removes the "guest" key; this is how a null user clears the stored
            // guest, after which readGuest returns null.
            json.put("guest", user == null ? null : new JSONObject().put("username", user.getUsername())
                    .put("password", user.getPassword()).put("uuid", user.getUuid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        write(context, json);
    }
}
