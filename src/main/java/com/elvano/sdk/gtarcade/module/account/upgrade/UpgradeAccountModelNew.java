/*
 * Builds the form that upgrades a guest to an email-and-password account. Submitting passes the
 * account and password to UpgradeManager.gtarcadeRequest with "1". When the email field loses
 * focus, RegisterManager checks whether the name is taken and a toast appears if it is. A static
 * flag in Constants is cleared on entry, and onDestroy reports link failure to UpgradeManager
 * unless the flag is non-zero by then. The back target is the optional go_to_page extra.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.upgrade.view.GtarcadeUpgradeLayoutNew;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.register.AccountStatus;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;

/**
 * 游客升级为 GTA 账号: 邮箱 + 密码
 */
public class UpgradeAccountModelNew extends BaseModel {
    /**
     * Returned by getBackModel, or null there when the extra is absent or empty.
     */
    private final String mGoToPage;

    public UpgradeAccountModelNew(final SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        // 升级成功时 UpgradeManager 置 1, 其余关闭视为关联失败
        Constants.GUEST_UPGRADE_MODEL_NEW_EXIT = 0;
        mGoToPage = intent.getStringExtra("go_to_page");
        GtarcadeUpgradeLayoutNew layout = new GtarcadeUpgradeLayoutNew(activity);
        layout.showBack(intent.getBooleanExtra("show_back", false));
        layout.setonUpdataListener((account, password) ->
                UpgradeManager.getInstance().gtarcadeRequest(activity, account, password, "1"));
        layout.setOnLoseFocus(text -> {
            // Empty input skips the network check. A failed check is ignored and shows nothing.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            RegisterManager.getInstance().checkAccount(activity, text, false, new OnRequestListener<AccountStatus>() {
                @Override
                public void onSuccess(AccountStatus status) {
                    // Only an existing account produces a toast. A null status counts as
                    // available.
                    if (status != null && status.isExist()) {
                        ToastUtils.show(activity, Tools.getString(activity, "gta_upgrade_exists"));
                    }
                }

                @Override
                public void onFailed(int status) {
                }
            });
        });
        activity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Treats an empty extra the same as a missing one, so both yield null.
        return TextUtils.isEmpty(mGoToPage) ? null : mGoToPage;
    }

    @Override
    public void onDestroy() {
        // Only 0, the value set in the constructor, reports failure; any other value skips it.
        if (Constants.GUEST_UPGRADE_MODEL_NEW_EXIT == 0) {
            UpgradeManager.getInstance().notifyLinkFailure(mSdkActivity);
        }
    }
}
