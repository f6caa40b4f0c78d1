/*
 * Shows the bound address from the Intent extra "email" with an OK button. OK goes through
 * onBackPressed, so confirming and closing share one path in getBackModel, which reports bind
 * success with the address and returns null.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.FormLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * 绑定结果: 显示已绑定的邮箱, 关闭时回调绑定成功
 */
public class BindSuccessModel extends BaseModel {
    /**
     * Kept so that getBackModel can report the same address that the screen shows.
     */
    private final String mEmail;

    public BindSuccessModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mEmail = intent.getStringExtra("email");
        FormLayout layout = new FormLayout(activity);
        layout.addText(String.format(Tools.getString(activity, "gta_email_bound"), mEmail));
        // 确定与关闭按钮一样走返回键, 由 getBackModel 回调
        layout.addButton(Tools.getString(activity, "gta_ok"), v -> mSdkActivity.onBackPressed());
        activity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Runs on each back press; the null result then closes the page.
        BindManager.getInstance().bindSuccessCallbacl(mEmail);
        return null;
    }
}
