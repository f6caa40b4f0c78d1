/*
 * Runs a Google authorization as soon as it is created and passes the result to the upgrade flow:
 * a granted user goes to oAuthUpgrade with this Activity, while a failure is reported and the
 * Activity closes.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.os.Bundle;

import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;

/**
 * Google 账号关联: 授权后升级当前账号, 升级结束时关闭
 */
public class OtherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shown GooglePlusManager calls back synchronously, so one of the two branches runs
        // before onCreate returns.
        GooglePlusManager.getInstance().login(this, new LoginThirdCallback() {
            @Override
            public void onSuccess(OAuthUser user) {
                UpgradeManager.getInstance().oAuthUpgrade(OtherActivity.this, user);
            }

            @Override
            public void onFilure(String error) {
                UpgradeManager.getInstance().notifyLinkFailure(OtherActivity.this);
                finish();
            }
        });
    }
}
