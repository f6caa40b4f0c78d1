/*
 * Builds a form for setting a new password, with two inputs and an OK button. On a tap,
 * Tools.isPswLegitimate checks the password, which is then compared with the confirmation. Only
 * after both checks pass is it sent to RegisterManager.resetPassword, together with the mobile and
 * mobile_code_key extras from the opening intent. On success a toast is shown and the activity
 * closes.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.FormLayout;
import com.elvano.sdk.gtarcade.common.view.InputView;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

/**
 * 新密码设置: 新密码输入两次, 以 mobile 和 mobile_code_key 提交
 */
public class PasswordSettingsModel extends BaseModel {

    public PasswordSettingsModel(SdkActivity activity, final Intent intent) {
        this.mSdkActivity = activity;
        FormLayout layout = new FormLayout(activity);
        final InputView password = layout.addInput(Tools.getString(activity, "gta_new_password"), true);
        final InputView again = layout.addInput(Tools.getString(activity, "gta_confirm_password"), true);
        layout.addButton(Tools.getString(activity, "gta_ok"), v -> {
            // Only the first input is checked for legitimacy; the confirmation just has to equal
            // it.
            if (!Tools.isPswLegitimate(mSdkActivity, password.getText())) {
                return;
            }
            // The comparison is exact: "abc123" and "abc123 " differ, so a trailing space shows
            // gta_password_mismatch.
            if (!password.getText().equals(again.getText())) {
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_password_mismatch"));
                return;
            }
            // The extras are read at click time from the intent that the constructor captured as
            // final.
            RegisterManager.getInstance().resetPassword(mSdkActivity, intent.getStringExtra("mobile"),
                    intent.getStringExtra("mobile_code_key"), password.getText(), new OnRequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse result) {
                            ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_password_reset"));
                            mSdkActivity.finish();
                        }

                        // Nothing is done on failure, so the form stays open with the values the
                        // user entered.
                        @Override
                        public void onFailed(int status) {
                        }
                    });
        });
        activity.setContentView(layout);
    }
}
