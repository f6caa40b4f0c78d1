/*
 * Static date helpers that use SimpleDateFormat and Calendar in the device's default time zone:
 * parse a year-month-day string to epoch milliseconds, format today's date, read the current year,
 * and split a dash-separated date into integers. They keep no state, and the two formatting
 * methods build a new formatter on every call.
 */
package com.elvano.sdk.gtarcade.common.view.picker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /** "2001-3-9"（月日可不补零）当天零点的毫秒数，无法解析时返回 0 */
    public static long timeMillis(String date) {
        try {
            // SimpleDateFormat is lenient by default, so "2001-2-30" parses as March 2. Text that
            // cannot be parsed raises ParseException and yields 0.
            return new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 今天，格式 yyyy-MM-dd */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** "yyyy-MM-dd" 拆成 {年, 月(1-12), 日} */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<>();
        // Any part that is not a whole number throws NumberFormatException. The list holds as many
        // entries as there are dash-separated parts, not always three.
        for (String part : date.split("-")) {
            list.add(Integer.valueOf(part.trim()));
        }
        return list;
    }
}
