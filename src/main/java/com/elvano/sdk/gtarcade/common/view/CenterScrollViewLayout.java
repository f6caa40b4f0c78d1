/*
 * Builds a scrollable vertical account form: an account input and a password input, each followed
 * by an error text that starts hidden, then an empty captcha container, an agreement row with a
 * check box and underlined text, and a main button. The container, agreement row and error texts
 * all start GONE. Everything is created once in the constructor, and add() stacks each child at
 * full width with an 8 dp top gap, so the screen order is the order of the add calls. Callers then
 * change visibility, hints and button text, attach click and focus listeners, and read the check
 * box through isChecked.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.OnLoseFocusListener;

/**
 * 账号表单：账号、密码、验证码、协议勾选和主按钮，可滚动
 */
public class CenterScrollViewLayout extends ScrollView {
    /**
     * Public so that owners can show error text or fill the captcha container directly; all of
     * them are assigned in the constructor.
     */
    public InputView mAccountLayout;
    public InputView mPasswordLayout;
    public TextView mAccountErrorView;
    public TextView mPasswordErrorView;
    public LinearLayout mCaptchaLayout;
    private LinearLayout mParentLayout;
    private LinearLayout mProtocalLayout;
    private CheckBox mCheckBox;
    private TextView mProtocalView;
    private CustomButton mButton;

    public CenterScrollViewLayout(Context context) {
        super(context);
        mParentLayout = new LinearLayout(context);
        mParentLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView takes a single direct child, so every row goes into this vertical
        // LinearLayout; its WRAP_CONTENT height lets it grow taller than the viewport and scroll.
        addView(mParentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int inputHeight = LayoutUtils.dpToPx(context, 40);

        mAccountLayout = new InputView(context, false);
        add(mAccountLayout, inputHeight);
        // createErrorView returns the view as GONE, so it takes no space until a caller makes it
        // visible.
        mAccountErrorView = add(createErrorView(context), LayoutParams.WRAP_CONTENT);
        mPasswordLayout = new InputView(context, true);
        add(mPasswordLayout, inputHeight);
        mPasswordErrorView = add(createErrorView(context), LayoutParams.WRAP_CONTENT);
        // The container starts empty and GONE; callers add captcha views to it and show it
        // themselves.
        mCaptchaLayout = add(new LinearLayout(context), LayoutParams.WRAP_CONTENT);
        mCaptchaLayout.setVisibility(GONE);

        // The agreement row stays GONE until setProtocalVisible runs. While it is hidden,
        // isChecked still reports the box state, which is false unless the box was toggled.
        mProtocalLayout = add(new LinearLayout(context), LayoutParams.WRAP_CONTENT);
        mProtocalLayout.setGravity(Gravity.CENTER_VERTICAL);
        mProtocalLayout.setVisibility(GONE);
        mCheckBox = new CheckBox(context);
        mCheckBox.setButtonTintList(ColorStateList.valueOf(0xffd9590a));
        mProtocalLayout.addView(mCheckBox);
        mProtocalView = new TextView(context);
        mProtocalView.setText(Tools.getString(context, "gta_agree_user_agreement"));
        mProtocalView.setTextColor(0xffb34700);
        // ORs the underline flag into the existing paint flags so that the other flags are kept.
        mProtocalView.setPaintFlags(mProtocalView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mProtocalLayout.addView(mProtocalView);

        mButton = add(new CustomButton(context), LayoutUtils.dpToPx(context, 44));
    }

    /**
     * Generic so that each caller gets back the same concrete type it passed in. height is in
     * pixels or is a LayoutParams constant such as WRAP_CONTENT.
     */
    private <T extends View> T add(T view, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = LayoutUtils.dpToPx(getContext(), 8);
        mParentLayout.addView(view, params);
        return view;
    }

    private TextView createErrorView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xffd32f2f);
        view.setTextSize(12);
        view.setVisibility(GONE);
        return view;
    }

    public void setProtocalVisible() {
        mProtocalLayout.setVisibility(VISIBLE);
    }

    public void setParentLayoutPadding(int left, int top, int right, int bottom) {
        mParentLayout.setPadding(left, top, right, bottom);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setAccountHint(String hint) {
        mAccountLayout.setHint(hint);
    }

    public void setPasswordHint(String hint) {
        mPasswordLayout.setHint(hint);
    }

    /**
     * The listener goes on the text only, so tapping the check box toggles it without firing this
     * listener.
     */
    public void setOnProtocalListener(View.OnClickListener listener) {
        mProtocalView.setOnClickListener(listener);
    }

    public void setOnRegisterListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /** 账号输入框失去焦点时回调当前账号 */
    public void setOnLoseFocus(final OnLoseFocusListener listener) {
        // Replaces any focus listener already on the account EditText. Only the change to
        // unfocused reports, passing the current text, and a null listener is ignored.
        mAccountLayout.mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && listener != null) {
                    listener.onLoseFocus(mAccountLayout.getText());
                }
            }
        });
    }
}
