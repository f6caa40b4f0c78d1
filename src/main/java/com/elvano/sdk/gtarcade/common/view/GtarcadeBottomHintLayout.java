/*
 * Horizontal row of two small centered text views that share the width equally. Both start visible
 * and empty, and setTextViewVisible shows or hides each one independently.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面底部的两条提示文字
 */
public class GtarcadeBottomHintLayout extends LinearLayout {
    private TextView mFirstView;
    private TextView mSecondView;

    public GtarcadeBottomHintLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mFirstView = createTextView(context);
        mSecondView = createTextView(context);
    }

    private TextView createTextView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xff666666);
        view.setTextSize(12);
        view.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits the row into halves; when one view is GONE, the other
        // takes the whole width.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setTextViewVisible(boolean first, boolean second) {
        // GONE rather than INVISIBLE, so a hidden text frees its half of the row.
        mFirstView.setVisibility(first ? VISIBLE : GONE);
        mSecondView.setVisibility(second ? VISIBLE : GONE);
    }
}
