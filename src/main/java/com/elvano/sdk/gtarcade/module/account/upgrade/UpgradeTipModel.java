/*
 * Lists one button per account type that the guest can link. The types come from the
 * linkStatusResult extra, or all four when that extra is absent. Each button calls
 * UpgradeManager.accountLink with the type's 1-based position in TYPES and one shared callback. On
 * success the page either starts email binding (opened with bind_type) or reports guest upgrade
 * success, then finishes; on failure it toasts the message. Backing out in bind mode reports bind
 * failure.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.bind.BindManager;
import com.elvano.sdk.gtarcade.module.account.upgrade.view.UpgradePasswrodBtn;

import java.util.Arrays;
import java.util.List;

/**
 * 游客升级提示页: 每个未关联的账号类型一个按钮 (列表为空值时显示全部)
 */
public class UpgradeTipModel extends BaseModel {
    // 下标 + 1 即 accountLink 的类型
    private static final List<String> TYPES = Arrays.asList("gta", "facebook", "twitter", "google");
    // 由绑定邮箱流程打开: 关联后继续绑定邮箱
    private final boolean mBind;

    public UpgradeTipModel(final SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mBind = intent.getBooleanExtra("bind_type", false);
        // May be null, which falls back to TYPES. An empty but non-null list yields a page with
        // only the tip text.
        List<String> types = intent.getStringArrayListExtra("linkStatusResult");

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(activity);
        tip.setText(Tools.getString(activity, "gta_upgrade_tip"));
        tip.setTextColor(0xff222222);
        tip.setTextSize(16);
        column.addView(tip);
        for (final String type : types == null ? TYPES : types) {
            UpgradePasswrodBtn button = new UpgradePasswrodBtn(activity);
            // Resource key is "gta_upgrade_" plus the type, e.g. gta_upgrade_google.
            button.setBtnText(Tools.getString(activity, "gta_upgrade_" + type));
            // Example: "twitter" is at index 2 of TYPES, so accountLink gets 3. A type string not
            // found in TYPES gives indexOf -1 and therefore 0.
            button.setListener(v -> UpgradeManager.getInstance().accountLink(activity, TYPES.indexOf(type) + 1, mLinkCallback, true));
            column.addView(button);
        }
        BaseLayout layout = new BaseLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(activity, 330),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(column, params);
        layout.setEnableBack(true);
        activity.setContentView(layout);
    }

    /**
     * Shared by every button. It reads mBind and mSdkActivity only when it fires, and the
     * constructor has set both by then.
     */
    private final AccountLinkCallback mLinkCallback = new AccountLinkCallback() {
        @Override
        public void onSuccess() {
            if (mBind) {
                BindManager.getInstance().bindEmailUI(mSdkActivity);
            } else {
                UpgradeManager.getInstance().guestUpgradeSuccessCallback();
            }
            // Finishes in both branches, after the bind UI or the success callback has been
            // started.
            mSdkActivity.finish();
        }

        @Override
        public void onFailed(int status, String msg) {
            // The page stays open on failure, so another type can be tried.
            ToastUtils.show(mSdkActivity, msg);
        }
    };

    @Override
    protected String getBackModel() {
        // Outside bind mode, leaving reports nothing from here.
        if (mBind) {
            BindManager.getInstance().bindFailureCallback("account not linked");
        }
        return null;
    }
}
