package com.soltetix.w23android.utility.picker.wheelpicker.picker;

import android.app.Activity;
import android.view.View;

import java.util.Calendar;

/**
 * Year, month and day wheels in the same dialog as OptionPicker. The day wheel follows the length
 * of the chosen month.
 */
public class DatePicker {
    private final Activity activity;
    private boolean halfScreen;
    private String yearLabel = "", monthLabel = "", dayLabel = "";
    private int startYear = 1900, endYear = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedYear = endYear, selectedMonth = 1, selectedDay = 1;
    private OnYearMonthDayPickListener onDatePickListener;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setLabel(String year, String month, String day) {
        yearLabel = year;
        monthLabel = month;
        dayLabel = day;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void show() {
        View view = OptionPicker.dialogView(activity);
        final android.widget.NumberPicker year = OptionPicker.addWheel(view, startYear, endYear,
                Math.max(startYear, Math.min(endYear, selectedYear)), yearLabel, 0);
        final android.widget.NumberPicker month = OptionPicker.addWheel(view, 1, 12, selectedMonth, monthLabel, 0);
        final android.widget.NumberPicker day = OptionPicker.addWheel(view, 1, 31, selectedDay, dayLabel, 0);
        android.widget.NumberPicker.OnValueChangeListener monthLength = new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        monthLength.onValueChange(month, 0, month.getValue());
        OptionPicker.show(activity, view, halfScreen, new Runnable() {
            @Override
            public void run() {
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePicked(String.valueOf(year.getValue()), String.valueOf(month.getValue()), String.valueOf(day.getValue()));
                }
            }
        });
    }
}
