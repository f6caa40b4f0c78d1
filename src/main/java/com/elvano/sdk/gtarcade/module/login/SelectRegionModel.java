/*
 * Region picker. Choosing EU shows a checkbox per agreement, and confirm requires every box to be
 * ticked before it calls the EUSelectcallback stored in LoginManager and finishes. The agreement
 * list is either built fresh from two string resources or taken from the list_contract_info extra.
 * Checkbox changes write straight into those ContractCheckBoxInfo objects, and tapping a title
 * passes the same list to UiManager.treatyDetailsUi. Because the ticks live in the objects,
 * sending the list out and back keeps them.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomButton;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.ContractCheckBoxInfo;

import java.util.ArrayList;

/**
 * 地区选择: 欧盟用户须勾选全部合同, 确认后回调 EUSelectcallback.
 * 从合同明细返回时 Intent 带 list_contract_info, 据此恢复欧盟选择与勾选状态.
 */
public class SelectRegionModel extends BaseModel {
    /**
     * Agreements shown by this screen. Each entry's checked flag is its tick state, read when
     * confirm is pressed.
     */
    private ArrayList<ContractCheckBoxInfo> mContracts;

    @SuppressWarnings("unchecked")
    public SelectRegionModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        // Null on first open. The cast is unchecked because the extra is read as Serializable.
        mContracts = (ArrayList<ContractCheckBoxInfo>) intent.getSerializableExtra("list_contract_info");
        // Decides both whether default agreements are built and which radio button starts
        // selected.
        boolean restored = mContracts != null;
        if (!restored) {
            mContracts = new ArrayList<>();
            // Each title uses a resource key, and its content uses the same key plus "_content",
            // e.g. gta_privacy_policy_content.
            for (String name : new String[]{"gta_privacy_policy", "gta_terms_of_service"}) {
                mContracts.add(new ContractCheckBoxInfo(Tools.getString(activity, name), Tools.getString(activity, name + "_content")));
            }
        }
        TextView title = new TextView(activity);
        title.setText(Tools.getString(activity, "gta_select_region"));
        title.setTextColor(0xff222222);
        title.setTextSize(18);
        RadioGroup group = new RadioGroup(activity);
        final RadioButton eu = new RadioButton(activity);
        eu.setText(Tools.getString(activity, "gta_region_eu"));
        RadioButton other = new RadioButton(activity);
        other.setText(Tools.getString(activity, "gta_region_other"));
        group.addView(eu);
        group.addView(other);
        final LinearLayout contracts = new LinearLayout(activity);
        contracts.setOrientation(LinearLayout.VERTICAL);
        for (final ContractCheckBoxInfo info : mContracts) {
            CheckBox box = new CheckBox(activity);
            // The initial tick comes from the object, so a restored list shows the earlier
            // choices.
            box.setChecked(info.isChecked());
            box.setOnCheckedChangeListener((button, checked) -> info.setChecked(checked));
            TextView name = new TextView(activity);
            name.setText(info.getTitle());
            name.setTextColor(0xffb34700);
            name.setPaintFlags(name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Passes this class name and the whole list, so the detail screen can reopen this
            // picker with the ticks kept.
            name.setOnClickListener(v -> UiManager.getInstance().treatyDetailsUi(mSdkActivity,
                    SelectRegionModel.class.getName(), info, mContracts));
            LinearLayout row = new LinearLayout(activity);
            row.addView(box);
            row.addView(name);
            contracts.addView(row);
        }
        // Set before the initial setChecked below, so that call fires this listener and sets the
        // rows' visibility. With the calls in the other order, the agreement rows would stay
        // visible when the other region starts selected.
        group.setOnCheckedChangeListener((g, id) -> contracts.setVisibility(eu.isChecked() ? View.VISIBLE : View.GONE));
        (restored ? eu : other).setChecked(true);
        CustomButton confirm = new CustomButton(activity);
        confirm.setText(Tools.getString(activity, "gta_confirm"));
        confirm.setOnClickListener(v -> {
            // The tick check applies only to EU. Any unticked agreement triggers a toast and keeps
            // the screen open.
            if (eu.isChecked()) {
                for (ContractCheckBoxInfo info : mContracts) {
                    if (!info.isChecked()) {
                        ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_accept_all_contracts"));
                        return;
                    }
                }
            }
            EUSelectcallback callback = LoginManager.getInstance().getSelectCallback();
            if (callback != null) {
                // EU gets the ticked list, and other regions get a new empty list, never null.
                // With no stored callback the choice is dropped, but the screen still finishes.
                callback.onSelected(eu.isChecked(), eu.isChecked() ? mContracts : new ArrayList<>());
            }
            mSdkActivity.finish();
        });
        int pad = LayoutUtils.dpToPx(activity, 16);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad * 3, pad, pad);
        column.addView(title);
        column.addView(group);
        column.addView(contracts);
        // The confirm button fills the width and is 44dp high.
        column.addView(confirm, LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(activity, 44));
        BaseLayout layout = new BaseLayout(activity);
        layout.addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // setEnableBack is called only when show_back is true.
        if (intent.getBooleanExtra("show_back", false)) {
            layout.setEnableBack(true);
        }
        activity.setContentView(layout);
    }
}
