/*
 * White, centered column for picking a birthday: a title, a tappable date row that shows the
 * chosen date or a hint next to an arrow glyph, and a continue button, all 300 dp wide. The layout
 * holds no date logic. Callers attach the row and button listeners, write the date with setData,
 * read it back with getData and turn the arrow with showHideArrow.
 */
package com.elvano.sdk.gtarcade.module.account.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.CustomButton;

/**
 * 日本充值限制：选择生日页
 */
public class JaDateBirthLayout extends LinearLayout {
    /**
     * Holds the chosen date as plain text. A hint is not text, so this is empty until setData
     * runs.
     */
    private TextView mDateView;
    private TextView mArrowView;
    private LinearLayout mSelectLayout;
    private CustomButton mContinueButton;

    public JaDateBirthLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Shared by the title, the date row and the button. The date row and the button are 44 dp
        // tall, while the title wraps its text.
        int width = LayoutUtils.dpToPx(context, 300);
        int height = LayoutUtils.dpToPx(context, 44);

        TextView title = new TextView(context);
        title.setText(Tools.getString(context, "gta_ja_birth_title"));
        title.setTextColor(0xff222222);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        addView(title, width, LayoutParams.WRAP_CONTENT);

        // 日期栏：点击弹出日期选择，右侧箭头表示选择框是否打开
        mSelectLayout = new LinearLayout(context);
        mSelectLayout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = LayoutUtils.dpToPx(context, 12);
        mSelectLayout.setPadding(padding, 0, padding, 0);
        mSelectLayout.setBackground(DrawableUtils.newSelector(new RoundCorner(context, 0xffeeeeee), new RoundCorner(context, 0xffdddddd)));
        mDateView = new TextView(context);
        mDateView.setTextColor(0xff222222);
        mDateView.setHintTextColor(0xff8a8a8a);
        mDateView.setTextSize(16);
        // Zero width with weight 1 makes the date text take the spare width and pushes the arrow
        // to the right edge.
        mSelectLayout.addView(mDateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mArrowView = new TextView(context);
        mArrowView.setText("\u25BC");
        mArrowView.setTextColor(0xff555555);
        mSelectLayout.addView(mArrowView);
        LayoutParams params = new LayoutParams(width, height);
        // The 12 dp padding is reused as spacing: 12 dp above the date row here, and twice that,
        // 24 dp, above the button.
        params.topMargin = padding;
        addView(mSelectLayout, params);

        mContinueButton = new CustomButton(context);
        mContinueButton.setText(Tools.getString(context, "gta_ja_continue"));
        params = new LayoutParams(width, height);
        params.topMargin = padding * 2;
        addView(mContinueButton, params);
    }

    public void setDataHint(String hint) {
        mDateView.setHint(hint);
    }

    public void setData(String data) {
        mDateView.setText(data);
    }

    /**
     * Returns the displayed text, or "" when only the hint is showing.
     */
    public String getData() {
        return mDateView.getText().toString();
    }

    public void setOnContinueListener(View.OnClickListener listener) {
        mContinueButton.setOnClickListener(listener);
    }

    public void setSelectClickListener(View.OnClickListener listener) {
        mSelectLayout.setOnClickListener(listener);
    }

    /** 选择框打开时箭头朝上，关闭时朝下 */
    public void showHideArrow(boolean open) {
        // A 180-degree rotation flips the glyph to point the other way, and 0 restores it.
        mArrowView.setRotation(open ? 180 : 0);
    }
}
