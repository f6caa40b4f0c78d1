/*
 * Button whose look is fixed at construction: text shown as given, white bold font, and a
 * background selector that DrawableUtils builds from two rounded drawables of different colors.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;

/**
 * SDK 统一样式的按钮：橙底白字，按下变深
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        // Turns off the platform's all-caps button style so that labels keep the case they are
        // passed with.
        setAllCaps(false);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setBackground(DrawableUtils.newSelector(new RoundCorner(context, 0xffd9590a), new RoundCorner(context, 0xffa94507)));
    }
}
