/*
 * Logout confirmation screen. Confirm passes the activity to LogoutManager.logout, and cancel goes
 * through onBackPressed. getBackModel reports logoutCancel and returns null, naming no page to
 * return to.
 */
package com.elvano.sdk.gtarcade.module.exit;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.FormLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * 注销确认: 确认 → logout, 取消或返回 → logoutCancel
 */
public class LogoutModel extends BaseModel {

    public LogoutModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        FormLayout layout = new FormLayout(activity);
        layout.addText(Tools.getString(activity, "gta_logout_tip"));
        layout.addButton(Tools.getString(activity, "gta_confirm"), v -> LogoutManager.getInstance().logout(mSdkActivity));
        // Cancel reuses the back-key path instead of calling logoutCancel itself.
        layout.addButton(Tools.getString(activity, "gta_cancel"), v -> mSdkActivity.onBackPressed());
        activity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        LogoutManager.getInstance().logoutCancel();
        return null;
    }
}
