/*
 * Static helpers for screens: converting dp to pixels, formatting the current date as a
 * Republic-of-China era string or as compact digit strings, building a two-line month/day label
 * from a timestamp, and showing short toasts. The date helpers use Calendar.getInstance and
 * SimpleDateFormat, so they follow the device's default locale and time zone.
 */
package com.galdador.moex.examinee.core.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.widget.Toast;

import com.galdador.moex.examinee.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

abstract public class UiHelper {

    public static int dpToPx(Context context, float dp) {
        // applyDimension scales dp by the display density, and the cast truncates. At density 1.5,
        // 10 dp gives 15 px, while 1 dp gives 1 px because 1.5 is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String getRocDate() {
        Calendar cal = Calendar.getInstance();
        DateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");

        // Subtracting 1911 turns a Gregorian year into an era year; year 2000, for example,
        // becomes 89.
        return "民國" + (cal.get(Calendar.YEAR) - 1911) + "年"
                + monthDayFormat.format(cal.getTime());
    }

    public static SpannableString getMonthDaySpan(String tsText) {
        String monthText;
        String dayText = "";
        int monthNum = 0;
        DateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The "T" separator of a value shaped like yyyy-MM-ddThh:mm:ss becomes a space so the
        // input matches orgFormat.
        tsText = tsText.replace("T", " ");

        try {
            DateFormat monthFormat = new SimpleDateFormat("MM");
            DateFormat dayFormat = new SimpleDateFormat("dd");
            // The month is kept as a number for the switch below, and the day stays two-digit
            // text. On a ParseException monthNum stays 0 and dayText stays empty.
            monthNum = Integer.parseInt(monthFormat.format(orgFormat.parse(tsText)));
            dayText = dayFormat.format(orgFormat.parse(tsText));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Months 1 to 12 map to Chinese month names. Anything else, including the 0 left by a
        // failed parse, falls to "?月".
        switch (monthNum) {
            case 1:
                monthText = "一月";
                break;

            case 2:
                monthText = "二月";
                break;

            case 3:
                monthText = "三月";
                break;

            case 4:
                monthText = "四月";
                break;

            case 5:
                monthText = "五月";
                break;

            case 6:
                monthText = "六月";
                break;

            case 7:
                monthText = "七月";
                break;

            case 8:
                monthText = "八月";
                break;

            case 9:
                monthText = "九月";
                break;

            case 10:
                monthText = "十月";
                break;

            case 11:
                monthText = "十一月";
                break;

            case 12:
                monthText = "十二月";
                break;

            default:
                monthText = "?月";
                break;
        }

        SpannableString span = new SpannableString(monthText + "\n" + dayText);
        // The span runs to the month text's length plus one, so it covers the newline too. For
        // "十二月" (length 3) it covers 0 to 4 and shrinks only the first line to 70%.
        span.setSpan(new RelativeSizeSpan(0.7f), 0, monthText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();

        // Yields 8 digits: year, month, day.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(cal.getTime());
    }

    public static String getCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        // HH is the 0-23 hour, so the result is always 14 digits with no separators.
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        return dateTimeFormat.format(cal.getTime());
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDefaultToast(Context context) {
        // The message comes from a string resource.
        Toast.makeText(context, context.getString(R.string.default_error_message),
                Toast.LENGTH_SHORT).show();
    }

    public static void showWarningToast(Context context) {
        Toast.makeText(context, context.getString(R.string.fill_in_all_fields),
                Toast.LENGTH_SHORT).show();
    }
}
