/*
 * Shows a single risk-control message and an OK button that finishes the activity.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.FormLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * 注册风控提示: 312 本设备禁止注册, 313 注册过于频繁
 */
public class RiskControlModel extends BaseModel {

    public RiskControlModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        FormLayout layout = new FormLayout(activity);
        // Only 312 selects gta_risk_312. Any other value, including the default 0 when
        // register_risk_type is missing, shows gta_risk_313.
        layout.addText(Tools.getString(activity, intent.getIntExtra("register_risk_type", 0) == 312 ? "gta_risk_312" : "gta_risk_313"));
        layout.addButton(Tools.getString(activity, "gta_ok"), v -> mSdkActivity.finish());
        activity.setContentView(layout);
    }
}
