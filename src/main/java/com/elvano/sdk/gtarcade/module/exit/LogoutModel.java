package com.elvano.sdk.gtarcade.module.exit;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomButton;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * 注销确认: 确认 → logout, 取消或返回 → logoutCancel
 */
public class LogoutModel extends BaseModel {

    public LogoutModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        TextView tip = new TextView(activity);
        tip.setText(Tools.getString(activity, "gta_logout_tip"));
        tip.setTextColor(0xff222222);
        tip.setTextSize(16);
        column.addView(tip);
        CustomButton confirm = new CustomButton(activity);
        confirm.setText(Tools.getString(activity, "gta_confirm"));
        confirm.setOnClickListener(v -> LogoutManager.getInstance().logout(mSdkActivity));
        CustomButton cancel = new CustomButton(activity);
        cancel.setText(Tools.getString(activity, "gta_cancel"));
        cancel.setOnClickListener(v -> mSdkActivity.onBackPressed());
        for (CustomButton button : new CustomButton[]{confirm, cancel}) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutUtils.dpToPx(activity, 240), LayoutUtils.dpToPx(activity, 44));
            params.topMargin = LayoutUtils.dpToPx(activity, 16);
            column.addView(button, params);
        }
        BaseLayout layout = new BaseLayout(activity);
        layout.addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        LogoutManager.getInstance().logoutCancel();
        return null;
    }
}
