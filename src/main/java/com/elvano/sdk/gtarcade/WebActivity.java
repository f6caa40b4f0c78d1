package com.elvano.sdk.gtarcade;

/**
 * 承载网页界面 (WebModel) 的 Activity
 */
public class WebActivity extends SdkActivity {
}
