package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.CustomButton;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * 升级成功页: 账号类型和账号名, 关闭时通知关联成功
 */
public class GuestUpgradeSuccessModel extends BaseModel {

    public GuestUpgradeSuccessModel(final SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setBackgroundColor(Color.WHITE);
        for (String text : new String[]{Tools.getString(activity, "gta_upgrade_success"),
                intent.getStringExtra("account_type_name"), intent.getStringExtra("account")}) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextColor(0xff222222);
            view.setTextSize(16);
            column.addView(view);
        }
        CustomButton done = new CustomButton(activity);
        done.setText(Tools.getString(activity, "gta_upgrade_done"));
        done.setOnClickListener(v -> activity.onBackPressed());
        column.addView(done, LayoutUtils.dpToPx(activity, 300), LayoutUtils.dpToPx(activity, 44));
        activity.setContentView(column);
    }

    @Override
    protected String getBackModel() {
        UpgradeManager.getInstance().notifyLinkSuccess();
        return null;
    }
}
