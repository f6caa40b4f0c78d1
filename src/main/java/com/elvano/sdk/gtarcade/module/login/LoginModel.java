/*
 * Login screen with three exits. The password form goes to UiManager.loginRequest. The guest
 * button registers a guest through UiManager, then logs in with the returned credentials. The link
 * opens registration and finishes this screen. The secondary extra picks which static exit flag in
 * Constants this instance owns; setExit writes it and onDestroy reads it.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CenterScrollViewLayout;
import com.elvano.sdk.gtarcade.common.view.CustomButton;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;

/**
 * 登录界面 (loginWay; secondaryLoginUi 时 secondary 为 true): 账号密码登录、游客登录、去注册.
 * 用户关闭时回调登录失败; 流程内关闭 (登录成功、风控 312、去注册) 前退出标记已置 1.
 */
public class LoginModel extends BaseModel {
    /**
     * Chooses between the two static exit flags: false for loginWay, true for secondaryLoginUi.
     */
    private final boolean mSecondary;

    public LoginModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mSecondary = intent.getBooleanExtra("secondary", false);
        // Reset on every creation, so a 1 left by an earlier screen cannot hide a user close.
        setExit(0);
        final CenterScrollViewLayout form = new CenterScrollViewLayout(activity);
        form.setAccountHint(Tools.getString(activity, "gta_account"));
        form.setPasswordHint(Tools.getString(activity, "gta_password"));
        form.setButtonText(Tools.getString(activity, "gta_login"));
        // setOnRegisterListener here triggers the password login with the current field text, not
        // registration.
        form.setOnRegisterListener(v -> UiManager.getInstance().loginRequest(mSdkActivity,
                form.mAccountLayout.getText(), form.mPasswordLayout.getText()));
        CustomButton guest = new CustomButton(activity);
        guest.setText(Tools.getString(activity, "gta_guest_login"));
        guest.setOnClickListener(v -> UiManager.getInstance().guestRegister(mSdkActivity, true, new OnRequestListener<User>() {
            @Override
            public void onSuccess(User user) {
                // The returned password is hashed inside loginRequest like a typed one. is_guest
                // is "1", the empty captcha and token are omitted, and the null listener means
                // results reach only the stored LoginCallback.
                LoginManager.getInstance().loginRequest(mSdkActivity, user.getUsername(), user.getPassword(), "", "", true, null);
            }

            // Guest registration failure is ignored here: this screen shows no toast and makes no
            // callback.
            @Override
            public void onFailed(int status) {
            }
        }));
        TextView register = new TextView(activity);
        register.setText(Tools.getString(activity, "gta_create_account"));
        register.setTextColor(0xffb34700);
        register.setPaintFlags(register.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        register.setGravity(Gravity.CENTER);
        register.setOnClickListener(v -> {
            // 注册界面替代本界面, 其返回键回到 go_to_page
            setExit(1);
            // Passes this class name so registration can come back here. setExit(1) runs first, so
            // the finish below is not reported as a login failure.
            RegisterManager.getInstance().register(mSdkActivity, LoginModel.class.getName());
            mSdkActivity.finish();
        });
        int pad = LayoutUtils.dpToPx(activity, 16);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // Top padding is three times the 16dp side padding, so 48dp.
        column.setPadding(pad, pad * 3, pad, pad);
        column.addView(form);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(activity, 44));
        params.topMargin = pad;
        column.addView(guest, params);
        column.addView(register, LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(activity, 44));
        BaseLayout layout = new BaseLayout(activity);
        layout.addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setEnableBack(true);
        activity.setContentView(layout);
    }

    /**
     * Writes only the flag this instance owns, chosen by mSecondary.
     */
    private void setExit(int exit) {
        if (mSecondary) {
            Constants.SECONDARY_LOGIN_MODEL_EXIT = exit;
        } else {
            Constants.LOGIN_MODEL_EXIT = exit;
        }
    }

    @Override
    public void onDestroy() {
        int exit = mSecondary ? Constants.SECONDARY_LOGIN_MODEL_EXIT : Constants.LOGIN_MODEL_EXIT;
        // isFinishing excludes destroys where the activity is not finishing, such as a
        // configuration change. Only a finishing destroy with the flag still 0 counts as the user
        // closing the screen.
        if (exit == 0 && mSdkActivity.isFinishing()) {
            LoginManager.getInstance().loginFailed("用户关闭了登录界面");
        }
    }
}
