/*
 * Builds a one-button row whose height, padding and text size are all scaled from
 * LayoutUtils.getLayoutWidth against a 600-unit reference width. The button is created once in
 * init and kept in btn, which setBtnText and setListener both act on.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.CustomButton;

public class UpgradePasswrodBtn extends LinearLayout {
    private int mLayoutWidth;

    private Button btn;
    public UpgradePasswrodBtn forgetpasswordBtn;

    public UpgradePasswrodBtn(Context context) {
        super(context);
        init(context, -1);
    }

    private void init(Context context, int padding) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        if (padding < 0) {
            // A negative padding selects the default of 20/600 of the layout width; for a width of
            // 1080 that is 1080*20/600 = 36, and integer division drops any remainder.
            padding = mLayoutWidth * 20 / 600;
        }
        // Row height is 94/600 of the width, so 169 for a width of 1080, and text size below is
        // 35/600, so 63px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutWidth * 94 / 600);
        params.topMargin = padding;
        setLayoutParams(params);

        // 设置按钮
        btn = createButton(context, DrawableUtils.newSelector(new RoundCorner(context, 0xffff7d12), new RoundCorner(context, 0xffff680f)), padding);
        addView(btn);
    }

    private Button createButton(Context context, Drawable bg, int margin) {
        Button btn = new CustomButton(context);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
        btn.setBackgroundDrawable(bg);
        btn.setGravity(Gravity.CENTER);
        int buttonPadding = mLayoutWidth * 20 / 600;
        btn.setPadding(0, buttonPadding, 0, buttonPadding);

        // Zero width with weight 1 lets the button take the whole row width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        btn.setLayoutParams(params);
        return btn;
    }

    public void setBtnText(String btnText) {
        btn.setText(btnText);
    }

    public void setListener(View.OnClickListener listener) {
        btn.setOnClickListener(listener);
    }
}
