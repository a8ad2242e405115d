/*
 * Date-time dialog built from five NumberPickers for year, month, day, hour and minute. Every
 * wheel change calls refresh, which narrows the wheels in order so the chosen time stays between
 * the start and end bounds. show seeds the wheels before opening, and confirm formats their values
 * for the handler; start and end are fixed at construction.
 */
package com.brasato.jinhuiaia.view.CustomDatePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择: a dialog of year, month, day, hour and minute wheels that keeps the choice between the start and
 * end times ("yyyy-MM-dd HH:mm") and hands it to the ResultHandler as "yyyy-MM-dd HH:mm" when confirmed.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Per-wheel full ranges, indexed like pickers; month runs 1..12 while Calendar counts 0..11,
     * which value() bridges.
     */
    private static final int[] LOW = {0, 1, 1, 0, 0};
    private static final int[] HIGH = {9999, 12, 31, 23, 59};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final AlertDialog dialog;
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        // Unparsable bounds fall back to the epoch for start and to now for end.
        start = parse(startDate, new Date(0));
        end = parse(endDate, new Date());
        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            // Blocking descendant focus keeps the wheel's number field from taking focus and being
            // edited.
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refresh();
                }
            });
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Values are zero-padded: 2023, 3, 5, 9, 7 gives "2023-03-05 09:07";
                        // hidden hour and minute wheels still supply their values.
                        handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", pickers[0].getValue(),
                                pickers[1].getValue(), pickers[2].getValue(), pickers[3].getValue(), pickers[4].getValue()));
                    }
                })
                .create();
    }

    /** Reads "yyyy-MM-dd HH:mm" or just "yyyy-MM-dd"; anything else gives the fallback. */
    private static Calendar parse(String time, Date fallback) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fallback);
        if (time != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                try {
                    // Longest pattern first; lenient SimpleDateFormat may ignore trailing text, so
                    // "2023-05-06 12:30:45" reads as 12:30 and "2024-02-30" as 1 March 2024.
                    calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()));
                    break;
                } catch (ParseException ignored) {
                }
            }
        }
        // Seconds and milliseconds are zeroed so the before and after checks in show compare whole
        // minutes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static int value(Calendar calendar, int i) {
        return i == 1 ? calendar.get(Calendar.MONTH) + 1 : calendar.get(FIELDS[i]);
    }

    /** Narrows each wheel to what the start and end times allow given the wheels before it. */
    private void refresh() {
        // atStart stays true while every earlier wheel equals the start's field, and only then
        // does the start bound this wheel; atEnd works the same for the end.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < pickers.length; i++) {
            int high = HIGH[i];
            if (i == 2) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
                // The day wheel's top is the selected month's length, e.g. 29 for year 2024 and
                // month 2.
                high = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            int low = atStart ? value(start, i) : LOW[i];
            high = atEnd ? Math.min(value(end, i), high) : high;
            // Example: start 2023-03-15 and end 2023-05-20 with year 2023 and month 3 give the day
            // wheel 15..31, since month 3 is below the end's 5.
            int current = Math.max(low, Math.min(high, pickers[i].getValue()));
            // Dropping the minimum to 0 first keeps the range from inverting while the maximum
            // moves below the old minimum; max(low, high) keeps max at least min.
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(Math.max(low, high));
            pickers[i].setMinValue(low);
            // setValue does not fire the change listener, so refresh does not call itself.
            pickers[i].setValue(current);
            // Changing the range resets NumberPicker's wrapping, so the loop setting is applied
            // again afterwards.
            pickers[i].setWrapSelectorWheel(loop);
            atStart = atStart && current == value(start, i);
            atEnd = atEnd && current == value(end, i);
        }
    }

    /** Shows or hides the hour and minute wheels. */
    public void showSpecificTime(boolean show) {
        pickers[3].setVisibility(show ? NumberPicker.VISIBLE : NumberPicker.GONE);
        pickers[4].setVisibility(show ? NumberPicker.VISIBLE : NumberPicker.GONE);
    }

    /** Whether a wheel runs on from its last value to its first. */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(isLoop);
        }
    }

    /** Opens the dialog at the given time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), kept between start and end. */
    public void show(String time) {
        Calendar shown = parse(time, new Date());
        if (shown.before(start)) {
            shown = start;
        } else if (shown.after(end)) {
            shown = end;
        }
        for (int i = 0; i < pickers.length; i++) {
            // Full ranges first, so setValue is not clamped by ranges a previous refresh narrowed.
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(HIGH[i]);
            pickers[i].setValue(value(shown, i));
        }
        refresh();
        dialog.show();
    }
}
