/*
 * White RelativeLayout base for SDK screens. Subclasses can add a text logo. setEnableBack lazily
 * adds a 40 dp close button pinned to the top right, and its click acts like the Back key of the
 * hosting Activity.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;

/**
 * SDK 页面的底板：白色背景，可选的右上角关闭按钮
 */
public class BaseLayout extends RelativeLayout {
    private TextView mBackView;

    public BaseLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    /** 产品名文字作为 logo，topMargin 以 dp 计 */
    protected View createLogoView(Context context, int topMargin) {
        TextView logo = new TextView(context);
        // The text comes from the gta_gtarcade string resource, or is that name itself when the
        // resource is missing.
        logo.setText(Tools.getString(context, "gta_gtarcade"));
        logo.setTextColor(0xffd9590a);
        logo.setTextSize(24);
        logo.setTypeface(Typeface.DEFAULT_BOLD);
        logo.setGravity(Gravity.CENTER);
        // The top margin is applied as top padding converted from dp.
        logo.setPadding(0, LayoutUtils.dpToPx(context, topMargin), 0, 0);
        return logo;
    }

    /** 显示/隐藏关闭按钮，点击等同于返回键 */
    public void setEnableBack(boolean enable) {
        // Built and added once on first use; later calls only toggle visibility, and GONE removes
        // it from the layout instead of leaving a blank square.
        if (mBackView == null) {
            Context context = getContext();
            mBackView = new TextView(context);
            mBackView.setText("\u2715");
            mBackView.setTextSize(20);
            mBackView.setTextColor(0xff555555);
            mBackView.setGravity(Gravity.CENTER);
            // Transparent normally, light grey while pressed.
            mBackView.setBackground(DrawableUtils.newSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffdddddd)));
            mBackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In SdkActivity this reaches onBackPressed, which asks the model for the next
                    // screen or finishes; with a non-Activity context the click does nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
            int size = LayoutUtils.dpToPx(context, 40);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(ALIGN_PARENT_TOP);
            params.addRule(ALIGN_PARENT_RIGHT);
            addView(mBackView, params);
        }
        mBackView.setVisibility(enable ? VISIBLE : GONE);
    }
}
