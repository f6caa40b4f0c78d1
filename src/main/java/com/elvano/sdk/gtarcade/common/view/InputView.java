/*
 * Wraps a single-line EditText that fills this FrameLayout. The constructor flag picks a password
 * or an email-address input type, and the background changes color when the field is focused.
 * getText turns the editable content into a String, and setHint forwards to the EditText. The
 * EditText is package-visible so that other layouts in this package can attach listeners to it.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * 单行输入框，getText() 直接返回字符串
 */
public class InputView extends FrameLayout {
    final EditText mEditText;

    public InputView(Context context, boolean password) {
        super(context);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        // Both variations are combined with TYPE_CLASS_TEXT; the flag only switches between masked
        // password entry and the email keyboard variant.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        mEditText.setTextSize(15);
        mEditText.setTextColor(0xff222222);
        mEditText.setHintTextColor(0xff8a8a8a);
        // 获得焦点时底色变暖，与未选中状态区分
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_focused}, new RoundCorner(context, 0xffffe9d6));
        // An empty state set matches every state, and StateListDrawable uses the first entry that
        // matches, so this entry must come after the focused one or it would hide it.
        bg.addState(new int[0], new RoundCorner(context, 0xffeeeeee));
        mEditText.setBackground(bg);
        int padding = LayoutUtils.dpToPx(context, 10);
        // Horizontal padding only, so none of the row height the parent sets is taken by vertical
        // padding.
        mEditText.setPadding(padding, 0, padding, 0);
        addView(mEditText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }
}
