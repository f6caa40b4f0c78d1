/*
 * Centers a 330 dp wide vertical column on the base layout, starting with the logo view, and lets
 * callers append centered text, inputs and buttons in the order they call. Every appended row
 * takes the full column width with a 12 dp top gap. Inputs are 40 dp tall, buttons 44 dp and text
 * rows wrap their content. The constructor also turns on setEnableBack from BaseLayout.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * 简单表单页：logo 下居中一列文字、输入框和按钮，右上角关闭按钮等同返回键
 */
public class FormLayout extends BaseLayout {
    /**
     * Holds every appended row. The logo is its first child, so appended rows always follow it.
     */
    private final LinearLayout mColumn;

    public FormLayout(Context context) {
        super(context);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        mColumn.addView(createLogoView(context, 10));
        LayoutParams params = new LayoutParams(LayoutUtils.dpToPx(context, 330), LayoutParams.WRAP_CONTENT);
        // Centers the column on both axes, whatever the parent's size.
        params.addRule(CENTER_IN_PARENT);
        addView(mColumn, params);
        setEnableBack(true);
    }

    public void addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xff333333);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER);
        add(view, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the InputView so that the caller can read its text later, for example when a button
     * added after it is pressed.
     */
    public InputView addInput(String hint, boolean password) {
        InputView view = new InputView(getContext(), password);
        view.setHint(hint);
        return add(view, LayoutUtils.dpToPx(getContext(), 40));
    }

    public void addButton(String text, View.OnClickListener listener) {
        CustomButton button = new CustomButton(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        add(button, LayoutUtils.dpToPx(getContext(), 44));
    }

    private <T extends View> T add(T view, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = LayoutUtils.dpToPx(getContext(), 12);
        mColumn.addView(view, params);
        return view;
    }
}
