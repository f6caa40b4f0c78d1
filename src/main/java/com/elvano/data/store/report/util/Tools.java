/*
 * Static helpers for a connectivity check and for rewriting request URLs toward a host given by a
 * system property.
 */
package com.elvano.data.store.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

public class Tools {

    /** System property that points every server request at another host (e.g. http://127.0.0.1:8089). */
    public static final String SERVER_PROPERTY = "gta.server";

    /**
     * Returns false for a null context, for a missing ConnectivityManager, or when there is no
     * active network.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 设置了 gta.server 时，用它替换请求地址的协议和主机，保留路径 */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        // Trailing slashes on the property are stripped before the path is appended, so a path
        // starting with '/' gives one slash; the original scheme, host, port and any fragment are
        // dropped.
        return server.replaceAll("/+$", "") + path + query;
    }
}
