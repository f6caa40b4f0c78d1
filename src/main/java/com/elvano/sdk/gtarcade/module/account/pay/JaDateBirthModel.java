/*
 * Runs a birth-date entry screen for a Japan payment restriction flow. The constructor builds the
 * layout, restores a previously saved year, month and day from preferences, and wires two click
 * listeners. The date field opens a picker that fills the three checked fields. The continue
 * button saves them and opens a confirmation dialog, whose confirm button turns the date into a
 * timestamp and passes it to JaPayComplianceManager. Leaving by back, or a destroy with both
 * static exit flags at 0, reports failure to that manager; JA_DATE_BIRTH_EXIT tells the two paths
 * apart.
 */
package com.elvano.sdk.gtarcade.module.account.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.view.picker.DatePickerDialog;
import com.elvano.sdk.gtarcade.common.view.picker.DateUtil;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.pay.view.JaDateBirthComfirmLayout;
import com.elvano.sdk.gtarcade.module.account.pay.view.JaDateBirthLayout;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

public class JaDateBirthModel extends BaseModel {
    private JaDateBirthLayout mLayout;
    /**
     * Year, month and day of the current choice; the constructor treats -1 from preferences as no
     * saved value.
     */
    private int checkedYear;
    private int checkedMonth;
    private int checkedDay;
    private Dialog dateDialog;
    private AlertDialog dateBirthComfirmDialog;

    @SuppressLint("DefaultLocale")
    public JaDateBirthModel(SdkActivity mSdkActivity, Intent intent) {
        this.mSdkActivity = mSdkActivity;
        // Starts at 0 so onDestroy counts a close as abnormal until getBackModel sets it to 1.
        Constants.JA_DATE_BIRTH_EXIT = 0;

        mLayout = new JaDateBirthLayout(mSdkActivity);
        mSdkActivity.setContentView(mLayout);
        mLayout.setDataHint("1900—01—01");

        checkedYear = PreferenceTools.getInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_year");
        checkedMonth = PreferenceTools.getInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_month");
        checkedDay = PreferenceTools.getInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_day");

        // All three parts must be saved before anything is shown; month and day are zero-padded,
        // so 1990, 3, 7 displays as "1990—03—07".
        if (checkedYear != -1 && checkedMonth != -1 && checkedDay != -1) {
            mLayout.setData(String.format("%d—%s—%s", checkedYear,
                    checkedMonth > 9 ? checkedMonth : "0" + checkedMonth,
                    checkedDay > 9 ? checkedDay : "0" + checkedDay));
        }

        GtaLog.d("上次选择的时间: " + mLayout.getData());

        // Field initializers run before this constructor body, so both listener fields are already
        // assigned here.
        mLayout.setOnContinueListener(confirmListener);
        mLayout.setSelectClickListener(selectDateListener);

        GtaAnalysisUtils.getInstance().reportSecond("JapanRechargeRestrictions", "日本充值限制", "9.2");
    }

    private void showDialog() {
        GtaLog.d("选择生日确认页");
        // The dialog is created once and reused, but a fresh content layout is built and set on
        // every call.
        if (dateBirthComfirmDialog == null) {
            dateBirthComfirmDialog = new AlertDialog.Builder(mSdkActivity).create();
        }
        dateBirthComfirmDialog.setCancelable(true);
        // Back can close it but an outside tap cannot; a cancel only logs.
        dateBirthComfirmDialog.setCanceledOnTouchOutside(false);
        dateBirthComfirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        JaDateBirthComfirmLayout layout = new JaDateBirthComfirmLayout(mSdkActivity);
        layout.setHintText("生年月日は一度設定すると変更できません。設定しますか？");
        layout.setButtonText("キャンセル", "設定する");
        layout.setRightTextColor(0xffff9933);

        layout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtaLog.d("取消");
                if (dateBirthComfirmDialog != null) {
                    dateBirthComfirmDialog.dismiss();
                }
            }
        });
        layout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtaLog.d("确定");
                // The string is built without padding, e.g. 1990, 3, 7 gives "1990-3-7", and
                // DateUtil.timeMillis does the parsing.
                long timeStamp = DateUtil.timeMillis(String.format("%s-%s-%s", checkedYear, checkedMonth, checkedDay));
                GtaLog.debugLog("手机当前时间 = " + System.currentTimeMillis());
                GtaLog.debugLog("手机当前时间 = " + DateUtil.getToday());
                GtaLog.debugLog("玩家选择的时间 = " + timeStamp);
                GtaLog.debugLog("玩家选择的时间Year = " + checkedYear + ", Month = " + checkedMonth + ", Day = " + checkedDay );
                GtaAnalysisUtils.getInstance().reportThird("DoubleCheck", "二次确认", "9.2.3");
                // The date and timestamp go to the manager before the dialog closes.
                JaPayComplianceManager.getInstance().putDateRequest(mSdkActivity, checkedYear, checkedMonth, checkedDay, timeStamp);
                if (dateBirthComfirmDialog != null) {
                    dateBirthComfirmDialog.dismiss();
                }
            }
        });

        dateBirthComfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                GtaLog.d("点击外部关闭了Dialog");
            }
        });

        dateBirthComfirmDialog.setView(layout);
        dateBirthComfirmDialog.show();
    }

    /**
     * Only logs; this screen takes no action on results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GtaLog.d("onActivityResult|requestCode: " + requestCode + " ,resultCode: " + resultCode);
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GtaLog.d("提交选择的生日: " + mLayout.getData());
            // Empty text means neither a saved date nor a picker choice exists, so a toast asks
            // for one instead.
            if (!TextUtils.isEmpty(mLayout.getData())) {
                // Saving happens before confirmation, so the preferences keep this date even if
                // the user then presses cancel.
                saveDate();
                GtaAnalysisUtils.getInstance().reportThird("SelectAge", "输入年龄并点击确认", "9.2.2");
                showDialog();
            } else {
                ToastUtils.show(mSdkActivity, "生年月日をお選びください");
            }
        }
    };

    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDateDialog();
            GtaAnalysisUtils.getInstance().reportThird("PopupAppears", "弹出日本充值限制弹窗", "9.2.1");
            // The arrow shows only if the picker dialog is actually showing after the call.
            mLayout.showHideArrow(dateDialog.isShowing());
        }
    };

    private void saveDate() {
        // All three values go to the "gta_ja_data" store under the same keys the constructor
        // reads.
        PreferenceTools.createSaveInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_year", checkedYear);
        PreferenceTools.createSaveInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_month", checkedMonth);
        PreferenceTools.createSaveInt(mSdkActivity, "gta_ja_data", "gta_ja_saved_day", checkedDay);
    }

    private void showDateDialog() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(mSdkActivity);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onDateSelected(int[] date) {
                // The picker's array is read as year, month, day, and the padded display matches
                // the constructor's format.
                checkedYear = date[0];
                checkedMonth = date[1];
                checkedDay = date[2];
                mLayout.setData(String.format("%d—%s—%s", date[0],
                        date[1] > 9 ? date[1] : "0" + date[1],
                        date[2] > 9 ? date[2] : "0" + date[2]));
                mLayout.showHideArrow(false);
            }

            @Override
            public void onCancel() {
                mLayout.showHideArrow(false);
            }
        })
                .setRealSelectYear(DateUtil.getYear() - 20)
                .setSelectMonth(0)
                .setSelectDay(0);
        // Caps the picker at today's year, month and day, taken from positions 1 and 2 of the list
        // built from today's date string.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        // The dialog is built only from the first builder and reused on later taps.
        if (dateDialog == null) {
            dateDialog = builder.create(DateUtil.getYear());
        }
        dateDialog.show();
        // Set after show; any dismissal hides the arrow, matching the selection and cancel
        // callbacks.
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mLayout.showHideArrow(false);
            }
        });
    }

    @Override
    protected String getBackModel() {
        // Setting the flag to 1 before reporting failure keeps onDestroy from reporting it again.
        Constants.JA_DATE_BIRTH_EXIT = 1;
        JaPayComplianceManager.getInstance().settingFailed();
        return super.getBackModel();
    }

    @Override
    public void onDestroy() {
        // 未经 getBackModel() 退出且 EXIT_TYPE 为 0 时，上报设置失败
        if (Constants.JA_DATE_BIRTH_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了日本充值限制选择生日页");
            // Same failure report as getBackModel, for closes that skipped the back path.
            JaPayComplianceManager.getInstance().settingFailed();
        }
        super.onDestroy();
    }
}
