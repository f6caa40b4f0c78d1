/*
 * Hosts a screen model chosen by class name. The model is built by reflection from the Intent's
 * "model" extra and receives activity results and the destroy event. On Back it may name another
 * model to replace it.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * 承载界面的 Activity: Intent 的 "model" 指定界面类名
 */
public class SdkActivity extends Activity {

    private BaseModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!openModel(getIntent().getStringExtra("model"))) {
            finish();
        }
    }

    public BaseModel getModel() {
        return mModel;
    }

    /**
     * The class needs a public constructor taking (SdkActivity, Intent); a null or unknown name, a
     * wrong type or a throwing constructor is logged and returns false.
     */
    private boolean openModel(String name) {
        try {
            mModel = (BaseModel) Class.forName(name).getConstructor(SdkActivity.class, Intent.class)
                    .newInstance(this, getIntent());
            return true;
        } catch (Exception e) {
            GtaLog.e("open model failed: " + name + ", " + e);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mModel != null) {
            mModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // onBack returns the next model's class name, or null to close; if that model cannot be
        // built, the Activity also finishes.
        String back = mModel == null ? null : mModel.onBack();
        if (back == null || !openModel(back)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }
}
