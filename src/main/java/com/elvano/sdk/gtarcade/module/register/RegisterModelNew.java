/*
 * A registration page that reuses GtarcadeUpgradeLayoutNew with its back control shown. When the
 * layout reports an account and password, RegisterManager.registerAccount is called. On success
 * the same credentials go to LoginManager.loginRequest, and the activity closes only after a
 * successful login. Back returns the go_to_page extra.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.upgrade.view.GtarcadeUpgradeLayoutNew;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

/**
 * Gta账号注册界面: 邮箱、密码和协议勾选, 注册成功后直接登录并关闭; 返回到 go_to_page
 */
public class RegisterModelNew extends BaseModel {
    private final String mGoToPage;

    public RegisterModelNew(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mGoToPage = intent.getStringExtra("go_to_page");
        // 注册与游客升级的表单相同: 同一布局及其校验(邮箱、密码长度、协议勾选)
        GtarcadeUpgradeLayoutNew layout = new GtarcadeUpgradeLayoutNew(activity);
        layout.showBack(true);
        // The account and password from the listener are captured so that login can reuse them
        // after registration returns.
        layout.setonUpdataListener((account, password) -> RegisterManager.getInstance().registerAccount(mSdkActivity, account, password, new OnRequestListener<User>() {
            @Override
            public void onSuccess(User user) {
                login(account, password);
            }

            // A failed registration leaves the form open, and no login is attempted.
            @Override
            public void onFailed(int status) {
            }
        }));
        activity.setContentView(layout);
    }

    private void login(String account, String password) {
        // Empty strings and false fill the remaining loginRequest parameters. A failed login keeps
        // the activity open.
        LoginManager.getInstance().loginRequest(mSdkActivity, account, password, "", "", false, new OnRequestListener<Account>() {
            @Override
            public void onSuccess(Account result) {
                mSdkActivity.finish();
            }

            @Override
            public void onFailed(int status) {
            }
        });
    }

    @Override
    protected String getBackModel() {
        return mGoToPage;
    }
}
