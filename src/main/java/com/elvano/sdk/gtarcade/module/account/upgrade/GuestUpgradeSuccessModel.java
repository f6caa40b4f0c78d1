/*
 * Shows the upgrade result: a fixed success line, then the account type name and the account taken
 * from the Intent extras, and a done button that calls onBackPressed and so takes the same path as
 * the back key.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.FormLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * 升级成功页: 账号类型和账号名, 关闭时通知关联成功
 */
public class GuestUpgradeSuccessModel extends BaseModel {

    public GuestUpgradeSuccessModel(final SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        FormLayout layout = new FormLayout(activity);
        layout.addText(Tools.getString(activity, "gta_upgrade_success"));
        layout.addText(intent.getStringExtra("account_type_name"));
        layout.addText(intent.getStringExtra("account"));
        layout.addButton(Tools.getString(activity, "gta_upgrade_done"), v -> activity.onBackPressed());
        activity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Reports link success on every call, without checking how the screen was left; returning
        // null names no page to go back to.
        UpgradeManager.getInstance().notifyLinkSuccess();
        return null;
    }
}
