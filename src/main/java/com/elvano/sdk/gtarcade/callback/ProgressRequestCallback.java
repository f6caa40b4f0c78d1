/*
 * Request callback that shows a progress dialog while a request runs and treats cancelling that
 * dialog as cancelling the request. onStart creates the dialog. The cancel listener sets a flag
 * that GtarcadeHttp checks to drop later results. onSuccess, onFailure and onCancelled all close
 * the dialog, so subclasses that override them should call super.
 */
package com.elvano.sdk.gtarcade.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;

/**
 * 请求回调: 请求期间在 Activity 上显示进度框, 取消进度框即取消请求
 */
public class ProgressRequestCallback<T> extends RequestCallBack<T> {

    protected final Context mContext;
    private final String mMessage;
    private final boolean mShowProgress;
    private ProgressDialog mDialog;
    private boolean mCancelled;

    public ProgressRequestCallback(Context context) {
        this(context, null, true);
    }

    public ProgressRequestCallback(Context context, String message) {
        this(context, message, true);
    }

    public ProgressRequestCallback(Context context, String message, boolean showProgress) {
        mContext = context;
        mMessage = message;
        mShowProgress = showProgress;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void onStart() {
        // No dialog is shown when showProgress is off, when the context is not an Activity, or
        // when the Activity is already finishing.
        if (!mShowProgress || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage(mMessage);
        // Taps outside the dialog do not cancel it; only the Back key can, which triggers the
        // listener below.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCancelled = true;
                onCancelled();
            }
        });
        mDialog.show();
    }

    @Override
    public void onSuccess(T responseInfo) {
        dissmissDialog();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        dissmissDialog();
    }

    @Override
    public void onCancelled() {
        dissmissDialog();
    }

    /**
     * Does nothing when no dialog is showing, so it can run more than once per request.
     */
    public void dissmissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
