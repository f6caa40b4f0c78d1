/*
 * Shows one contract as a bold title above scrollable content text, both read from the
 * serializable contract_info extra, inside a BaseLayout with back enabled. The constructor builds
 * and installs the whole view at once. The back target is the go_to_page extra, kept in mGoToPage.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.ContractCheckBoxInfo;

/**
 * 一份合同的明细; 返回到 go_to_page, 合同列表 list_contract_info 留在同一 Intent 中供其恢复
 */
public class TreatyDetailsModel extends BaseModel {
    /**
     * The page name handed to the base class as the back target; it is null when the intent has no
     * go_to_page extra.
     */
    private final String mGoToPage;

    public TreatyDetailsModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mGoToPage = intent.getStringExtra("go_to_page");
        // contract_info must be present, because the title and the content are read from it
        // unconditionally.
        ContractCheckBoxInfo info = (ContractCheckBoxInfo) intent.getSerializableExtra("contract_info");
        int pad = LayoutUtils.dpToPx(activity, 16);
        TextView title = new TextView(activity);
        title.setText(info.getTitle());
        title.setTextColor(0xff222222);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView content = new TextView(activity);
        content.setText(info.getContent());
        content.setTextColor(0xff222222);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // The top padding is three times the side padding: if dpToPx(16) returns 48, the sides and
        // bottom get 48px and the top gets 144px.
        column.setPadding(pad, pad * 3, pad, pad);
        column.addView(title);
        column.addView(scroll);
        BaseLayout layout = new BaseLayout(activity);
        layout.addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setEnableBack(true);
        activity.setContentView(layout);
    }

    /**
     * Returns the stored go_to_page, so the base class goes back to the page named by the opener.
     */
    @Override
    protected String getBackModel() {
        return mGoToPage;
    }
}
