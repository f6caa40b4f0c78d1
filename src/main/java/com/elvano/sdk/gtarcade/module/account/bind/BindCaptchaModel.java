/*
 * Shows a code-entry form for the address in the Intent extra "email". Bind sends that address and
 * the typed code through BindManager; on success it opens the bind-success screen and finishes
 * this activity. Resend asks BindManager to send the code again and on success shows the same
 * "code sent" text as a toast. Back reports a bind failure and returns null.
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
 * 绑定邮箱验证码: 输入邮件中的验证码完成绑定, 可重发; 返回即放弃绑定
 */
public class BindCaptchaModel extends BaseModel {

    public BindCaptchaModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        final String email = intent.getStringExtra("email");
        // Formatted once from the address and reused both as the form text and as the toast after
        // a resend.
        final String sent = String.format(Tools.getString(activity, "gta_code_sent_to"), email);
        FormLayout layout = new FormLayout(activity);
        layout.addText(sent);
        final InputView code = layout.addInput(Tools.getString(activity, "gta_code"), false);
        // The code is read when Bind is pressed, and the success callback runs only once the
        // request succeeds.
        layout.addButton(Tools.getString(activity, "gta_bind"), v -> BindManager.getInstance().requestBindEmail(mSdkActivity, email, code.getText(), () -> {
            BindManager.getInstance().bindSuccessUI(mSdkActivity, email);
            // Finishes after the next screen is started, so back from the success screen does not
            // return here.
            mSdkActivity.finish();
        }));
        layout.addButton(Tools.getString(activity, "gta_resend"), v -> BindManager.getInstance().requestSendCode(mSdkActivity, email,
                () -> ToastUtils.show(mSdkActivity, sent)));
        activity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Every back press reports failure before the null result closes the page.
        BindManager.getInstance().bindFailureCallback("user left email binding");
        return null;
    }
}
