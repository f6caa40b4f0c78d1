/*
 * Shows the user agreement text in a scroll area that takes all the space above a fixed 44dp agree
 * button. Tapping agree reports acceptance to UiManager and finishes the activity. Leaving by back
 * reports refusal through getBackModel instead. The back control is enabled only when the
 * show_back extra is true, and that extra defaults to false.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomButton;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;

/**
 * 用户隐私协议: 同意 → agreeUserAgreement; 关闭 (show_back 时显示) 或返回 → noAgreeUserAgreement
 */
public class UserAgreementModel extends BaseModel {

    public UserAgreementModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        int pad = LayoutUtils.dpToPx(activity, 16);
        TextView text = new TextView(activity);
        text.setText(Tools.getString(activity, "gta_user_agreement_text"));
        text.setTextColor(0xff222222);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        CustomButton agree = new CustomButton(activity);
        agree.setText(Tools.getString(activity, "gta_agree"));
        // Acceptance is reported first and then the activity is closed; this page navigates
        // nowhere else.
        agree.setOnClickListener(v -> {
            UiManager.getInstance().agreeUserAgreement();
            mSdkActivity.finish();
        });
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad * 3, pad, pad);
        // Height 0 with weight 1 gives the scroll view whatever height is left after the button,
        // so long text scrolls instead of pushing the button off screen.
        column.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(agree, LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(activity, 44));
        BaseLayout layout = new BaseLayout(activity);
        layout.addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // setEnableBack is called only when show_back is true; otherwise this code never enables
        // the back control.
        if (intent.getBooleanExtra("show_back", false)) {
            layout.setEnableBack(true);
        }
        activity.setContentView(layout);
    }

    /**
     * Reports refusal as a side effect each time the base class asks for the back target. It
     * returns null, naming no page to go back to.
     */
    @Override
    protected String getBackModel() {
        UiManager.getInstance().noAgreeUserAgreement();
        return null;
    }
}
