/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): the callback of one
 * HTTP request, called on the main thread.
 */
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

public class RequestCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T responseInfo) {
    }

    public void onFailure(HttpException error, String msg) {
    }

    public void onCancelled() {
    }
}
