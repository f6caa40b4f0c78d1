/*
 * Builds an email/password sign-up screen: a logo above a CenterScrollViewLayout form, in a
 * 330x310dp column centered in this layout. init runs once from the constructor and sets up the
 * form's protocol row, padding, button text and hints. setonUpdataListener installs the form's
 * submit handler, which validates the input and passes the account and password to a caller's
 * listener. The other public methods pass their arguments on to the form or to the base layout.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CenterScrollViewLayout;
import com.elvano.sdk.gtarcade.common.view.GtarcadeBottomHintLayout;
import com.elvano.sdk.gtarcade.module.base.OnLoseFocusListener;

/**
 * Description:游客绑定界面
 */

public class GtarcadeUpgradeLayoutNew extends BaseLayout {
    /**
     * Kept for the password check in the click handler, which takes a Context argument.
     */
    private Context mContext;
    /**
     * Public so callers can reach the form's inner views; it is created in init, so it is non-null
     * once the constructor returns.
     */
    public CenterScrollViewLayout mCenterScrollViewLayout;

    public GtarcadeUpgradeLayoutNew(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        mCenterScrollViewLayout = new CenterScrollViewLayout(context);
        mCenterScrollViewLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCenterScrollViewLayout.setVerticalScrollBarEnabled(false);
        mCenterScrollViewLayout.setHorizontalScrollBarEnabled(false);
        // These params stay with the form: 222dp tall with 32dp above and 48dp below, 302dp in all
        // of the 310dp column height set further down.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 222));
        params.topMargin = LayoutUtils.dpToPx(context, 32);
        params.bottomMargin = LayoutUtils.dpToPx(context, 48);
        mCenterScrollViewLayout.setProtocalVisible();
        GtarcadeBottomHintLayout bottomHintLayout = new GtarcadeBottomHintLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(createLogoView(context, 10));
        linearLayout.addView(mCenterScrollViewLayout, params);

        // Reassigning params works here because addView above has already taken the earlier
        // object; the new one sizes and centers the whole column.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = LayoutUtils.dpToPx(context, 330);
        params.height = LayoutUtils.dpToPx(context, 310);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(linearLayout, params);

        setPadding(0, LayoutUtils.dpToPx(context, 8), 0, 0);
        // Padding is chosen once, from the captcha and error views' visibility at construction;
        // later changes to those views do not re-run this check.
        if (mCenterScrollViewLayout.mCaptchaLayout.getVisibility() == View.VISIBLE || mCenterScrollViewLayout.mAccountErrorView.getVisibility() == View.VISIBLE || mCenterScrollViewLayout.mPasswordErrorView.getVisibility() == View.VISIBLE) {
            mCenterScrollViewLayout.setParentLayoutPadding(0, 0, 0, 0);
        } else {
            mCenterScrollViewLayout.setParentLayoutPadding(0, LayoutUtils.dpToPx(context, 18), 0, 0);
        }
        mCenterScrollViewLayout.setButtonText(Tools.getString(context, "gta_sign_up"));
        mCenterScrollViewLayout.setAccountHint(Tools.getString(context, "gta_email"));
        mCenterScrollViewLayout.setPasswordHint(Tools.getString(context, "gta_password"));
        bottomHintLayout.setTextViewVisible(false, false);
    }

    /**
     * 显示关闭按钮
     */
    public void showBack(boolean show) {
        setEnableBack(show);
    }

    /**
     * 隐私政策
     */
    public void setOnProtocalListener(View.OnClickListener onClickListener) {
        mCenterScrollViewLayout.setOnProtocalListener(onClickListener);
    }

    /**
     * 增加升级的点击事件
     */
    public void setonUpdataListener(final onUpdataListener listener) {
        mCenterScrollViewLayout.setOnRegisterListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mCenterScrollViewLayout.mAccountLayout.getText();
                // Checks run in a fixed order and stop at the first failure: account format, then
                // password, then the agreement checkbox; only the account and checkbox failures
                // show a toast here.
                if (!Tools.isAccountLegitimate(account)) {
                    ToastUtils.show(getContext(), Tools.getString(getContext(), "gta_invalid_email"));
                    return;
                }
                if (!Tools.isPswLegitimate(mContext, mCenterScrollViewLayout.mPasswordLayout.getText())) {
                    return;
                }
                if (!mCenterScrollViewLayout.isChecked()) {
                    ToastUtils.show(getContext(), Tools.getString(getContext(), "gta_agreen_protocal"));
                    return;
                }
                // With no listener the checks and toasts still run, but nothing is forwarded.
                if (listener == null) return;
                listener.onClick(mCenterScrollViewLayout.mAccountLayout.getText(), mCenterScrollViewLayout.mPasswordLayout.getText());
            }
        });
    }

    public void setOnLoseFocus(OnLoseFocusListener onLoseFocus) {
        mCenterScrollViewLayout.setOnLoseFocus(onLoseFocus);
    }

    /**
     * Receives the account and password text as read from the form after all checks have passed.
     */
    public interface onUpdataListener {
        void onClick(String account, String passwrod);
    }
}
