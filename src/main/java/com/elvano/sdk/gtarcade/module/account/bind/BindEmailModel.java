/*
 * Collects an email address and checks it with Tools.isAccountLegitimate before asking BindManager
 * to send a code. On success it opens the captcha screen for that address and finishes this
 * activity; an invalid address only shows a toast. Back reports a bind failure and returns null.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.FormLayout;
import com.elvano.sdk.gtarcade.common.view.InputView;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * 绑定邮箱: 输入邮箱并发送验证码, 成功后进入验证码界面; 返回即放弃绑定
 */
public class BindEmailModel extends BaseModel {

    public BindEmailModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        FormLayout layout = new FormLayout(activity);
        layout.addText(Tools.getString(activity, "gta_bind_email_tip"));
        final InputView email = layout.addInput(Tools.getString(activity, "gta_email"), false);
        layout.addButton(Tools.getString(activity, "gta_send_code"), v -> {
            // The text is captured once, so the captcha screen gets exactly the address that
            // passed the check.
            final String address = email.getText();
            // An address that fails the check never reaches the request, and the user stays on
            // this screen.
            if (!Tools.isAccountLegitimate(address)) {
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_invalid_email"));
                return;
            }
            BindManager.getInstance().requestSendCode(mSdkActivity, address, () -> {
                BindManager.getInstance().bindCaptchaUI(mSdkActivity, address);
                // Finishes after the captcha screen is started, so back there does not return to
                // the email form.
                mSdkActivity.finish();
            });
        });
        activity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        BindManager.getInstance().bindFailureCallback("user left email binding");
        return null;
    }
}
