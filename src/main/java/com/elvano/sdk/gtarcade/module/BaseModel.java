package com.elvano.sdk.gtarcade.module;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * SdkActivity 中的一个界面, 子类以 (SdkActivity, Intent) 构造
 */
public class BaseModel {

    protected SdkActivity mSdkActivity;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 返回键: null 关闭页面, 否则打开该类名的界面
     */
    protected String getBackModel() {
        return null;
    }

    public String onBack() {
        return getBackModel();
    }

    public void onDestroy() {
    }
}
