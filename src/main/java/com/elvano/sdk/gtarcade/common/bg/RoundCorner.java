/*
 * Solid-color drawable with 5 dp corners converted to pixels by screen density, e.g. 10 px at
 * density 2.
 */
package com.elvano.sdk.gtarcade.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * 单色圆角矩形背景
 */
public class RoundCorner extends GradientDrawable {

    public RoundCorner(Context context, int color) {
        setColor(color);
        setCornerRadius(LayoutUtils.dpToPx(context, 5));
    }
}
