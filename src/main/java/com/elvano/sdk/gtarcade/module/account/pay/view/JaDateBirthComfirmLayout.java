/*
 * White rounded card stacked vertically: a padded, centered hint text, a 1 px divider, and a 48 dp
 * row of two equal text buttons split by a 1 px vertical divider. Callers set the hint, both
 * labels, the right label's color and a click listener for each button. The layout attaches no
 * behavior of its own.
 */
package com.elvano.sdk.gtarcade.module.account.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * 生日设置的二次确认框：提示文字 + 左右两个按钮
 */
public class JaDateBirthComfirmLayout extends LinearLayout {
    private TextView mHintView;
    private TextView mLeftButton;
    private TextView mRightButton;

    public JaDateBirthComfirmLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackground(new RoundCorner(context, Color.WHITE));
        int padding = LayoutUtils.dpToPx(context, 20);

        mHintView = new TextView(context);
        mHintView.setTextColor(0xff222222);
        mHintView.setTextSize(15);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setPadding(padding, padding, padding, padding);
        addView(mHintView);

        // This addView overload takes raw pixels, so the divider is exactly 1 px tall at any
        // density.
        addView(createLine(context), LayoutParams.MATCH_PARENT, 1);
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons, LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 48));
        mLeftButton = createButton(context, buttons);
        // Added after the left button and before the right, so it sits between them; it is 1 px
        // wide and fills the row's height.
        buttons.addView(createLine(context), 1, LayoutParams.MATCH_PARENT);
        mRightButton = createButton(context, buttons);
    }

    private View createLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        return line;
    }

    private TextView createButton(Context context, LinearLayout parent) {
        TextView button = new TextView(context);
        button.setTextColor(0xff555555);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        // The selector pairs a transparent drawable with a light one; which state each serves is
        // decided inside DrawableUtils.
        button.setBackground(DrawableUtils.newSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffeeeeee)));
        // Zero width with weight 1 lets the two buttons split what the 1 px divider leaves.
        parent.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void setHintText(String text) {
        mHintView.setText(text);
    }

    public void setButtonText(String left, String right) {
        mLeftButton.setText(left);
        mRightButton.setText(right);
    }

    /**
     * Only the right label's color can be changed; the left keeps the color set in createButton.
     */
    public void setRightTextColor(int color) {
        mRightButton.setTextColor(color);
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
