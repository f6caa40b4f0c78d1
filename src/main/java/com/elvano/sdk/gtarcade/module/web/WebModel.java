/*
 * Hosts a JavaScript-enabled WebView that loads the url extra. When web_is_title is true, a 40dp
 * grey BaseLayout bar with back enabled sits above it. The WebView fills the rest of the column by
 * weight. When web_open_type is 3, backing out calls UiManager.payFinish. onDestroy releases the
 * WebView.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;

/**
 * 网页 (WebActivity): web_is_title 时带关闭按钮的标题栏; 关闭支付页 (web_open_type 3) 即支付流程结束
 */
public class WebModel extends BaseModel {
    private final WebView mWebView;
    private final boolean mPay;

    public WebModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mPay = intent.getIntExtra("web_open_type", 0) == 3;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        if (intent.getBooleanExtra("web_is_title", false)) {
            BaseLayout bar = new BaseLayout(activity);
            bar.setBackgroundColor(0xffeeeeee);
            bar.setEnableBack(true);
            column.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(activity, 40));
        }
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        column.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(column);
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    protected String getBackModel() {
        // payFinish is reported each time the back target is requested on a payment page; null
        // names no page to return to.
        if (mPay) {
            UiManager.getInstance().payFinish();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
    }
}
