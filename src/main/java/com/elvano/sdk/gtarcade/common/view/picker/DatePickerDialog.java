/*
 * Builder gathers a listener, an initial date and an optional upper bound, and create() builds a
 * Dialog with year, month and day NumberPickers over an OK button. The pickers show 1-based months
 * and days, while the month and day setters take 0-based indexes that create adds one to. Any
 * change to year or month reruns updateLimits, which caps the month and day columns at the real
 * month length and, once the year reaches the bound, at the bound's month and day. OK reports the
 * three values and dismisses; back or an outside tap cancels and calls onCancel.
 */
package com.elvano.sdk.gtarcade.common.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.CustomButton;

import java.util.Calendar;

/**
 * 年、月、日三列选择的日期对话框。月份 1-12；不能选到 max 年月日之后。
 */
public class DatePickerDialog {
    /**
     * onDateSelected gets {year, month 1-12, day}. onCancel fires only on cancel, because
     * dismiss() after OK does not trigger the cancel listener.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int[] date);

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private OnDateSelectedListener mListener;
        /**
         * -1 means no initial year, and create then starts at the last selectable year.
         */
        private int mSelectYear = -1;
        private int mSelectMonth;
        private int mSelectDay;
        /**
         * MAX_VALUE leaves the year range at endYear, and the month and day caps take effect only
         * after setMaxYear. The defaults 12 and 31 impose no limit.
         */
        private int mMaxYear = Integer.MAX_VALUE;
        private int mMaxMonth = 12;
        private int mMaxDay = 31;
        /**
         * Kept in fields so that updateLimits and the OK handler can read them. create must run
         * first, and a second create on the same Builder repoints them at the new dialog.
         */
        private NumberPicker mYearPicker;
        private NumberPicker mMonthPicker;
        private NumberPicker mDayPicker;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /** 初始年份（实际值）；月、日按下标计，0 为 1 月 / 1 日 */
        public Builder setRealSelectYear(int year) {
            mSelectYear = year;
            return this;
        }

        public Builder setSelectMonth(int index) {
            mSelectMonth = index;
            return this;
        }

        public Builder setSelectDay(int index) {
            mSelectDay = index;
            return this;
        }

        /** 选到 maxYear 时，月、日也不超过 maxMonth/maxDay */
        public Builder setMaxYear(int year) {
            mMaxYear = year;
            return this;
        }

        /**
         * The Integer is unboxed on assignment, so passing null throws NullPointerException; the
         * same holds for setMaxDay.
         */
        public Builder setMaxMonth(Integer month) {
            mMaxMonth = month;
            return this;
        }

        public Builder setMaxDay(Integer day) {
            mMaxDay = day;
            return this;
        }

        /** 年份列为 1900..endYear；返回键或点外部都回调 onCancel */
        public Dialog create(int endYear) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = LayoutUtils.dpToPx(mContext, 16);
            root.setPadding(padding, padding, padding, padding);
            LinearLayout pickers = new LinearLayout(mContext);
            root.addView(pickers);

            // Example: endYear 2024 with maxYear 2006 gives a year column of 1900..2006 that
            // starts at 2006 when no year was set.
            int lastYear = Math.min(endYear, mMaxYear);
            mYearPicker = addPicker(pickers, 1900, lastYear, mSelectYear < 0 ? lastYear : mSelectYear);
            // Index 0 becomes month 1. The day column is offset the same way.
            mMonthPicker = addPicker(pickers, 1, 12, mSelectMonth + 1);
            mDayPicker = addPicker(pickers, 1, 31, mSelectDay + 1);
            // Only year and month get this listener, since a day change never alters any limit.
            NumberPicker.OnValueChangeListener limit = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateLimits();
                }
            };
            mYearPicker.setOnValueChangedListener(limit);
            mMonthPicker.setOnValueChangedListener(limit);
            // Runs once before showing, so that the starting values already respect the limits.
            // NumberPicker clamps its value when the max drops below it; a day of 31 in a 30-day
            // month becomes 30.
            updateLimits();

            CustomButton ok = new CustomButton(mContext);
            ok.setText(android.R.string.ok);
            root.addView(ok, LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(mContext, 40));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reads the pickers at click time, so the report is whatever the user last
                        // scrolled to.
                        mListener.onDateSelected(new int[]{mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue()});
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
            // With this, an outside tap counts as a cancel and reaches onCancel, just as the back
            // key does.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Zero width with weight 1 gives three equal columns. With wrapping off, scrolling stops
         * at min and max instead of cycling round.
         */
        private NumberPicker addPicker(LinearLayout parent, int min, int max, int value) {
            NumberPicker picker = new NumberPicker(mContext);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(value);
            picker.setWrapSelectorWheel(false);
            parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return picker;
        }

        /** 月、日列的上限随所选年月变化 */
        private void updateLimits() {
            int year = mYearPicker.getValue();
            mMonthPicker.setMaxValue(year >= mMaxYear ? mMaxMonth : 12);
            // The month is read after its max is set, so it is the value after any clamping.
            int month = mMonthPicker.getValue();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // clear() removes the current time fields, and Calendar months are 0-based, so month -
            // 1 with day 1 targets the first of the chosen month.
            calendar.set(year, month - 1, 1);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mDayPicker.setMaxValue(year >= mMaxYear && month >= mMaxMonth ? Math.min(days, mMaxDay) : days);
        }
    }
}
