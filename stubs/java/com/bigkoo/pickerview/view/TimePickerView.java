// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), written from the app's callers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A bottom dialog with one column for each field the type shows (year, month, day, hour, minute, second).
 * Submit hands the picked time to the OnTimeSelectListener; fields without a column keep the start date's values.
 */
public class TimePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final Calendar mDate;
    private final boolean mCenterLabel;
    private final PickerDialog mDialog;
    private final NumberPicker[] mColumns = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String cancelText,
                          String submitText, Calendar date, boolean centerLabel) {
        mListener = listener;
        mType = type;
        mDate = date;
        mCenterLabel = centerLabel;
        mDialog = new PickerDialog(context, cancelText, submitText, new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < mType.length && mType[i]) {
                mColumns[i] = mDialog.addColumn(mCenterLabel ? UNITS[i] : null);
                mColumns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // The number of days follows the picked year and month.
                        mDate.setTimeInMillis(picked().getTimeInMillis());
                        fillDays();
                    }
                });
            }
        }
        fillColumns();
    }

    public void show() {
        mDialog.dialog.show();
    }

    private void fillColumns() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (mColumns[i] == null || i == 2) {
                continue;
            }
            int min = i == 0 ? START_YEAR : i == 1 ? 1 : 0;
            int max = i == 0 ? END_YEAR : i == 1 ? 12 : i == 3 ? 23 : 59;
            int value = mDate.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            PickerDialog.setValues(mColumns[i], texts(i, min, max), value - min);
        }
        fillDays();
    }

    private void fillDays() {
        if (mColumns[2] == null) {
            return;
        }
        int days = mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        PickerDialog.setValues(mColumns[2], texts(2, 1, days), mDate.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private String[] texts(int column, int min, int max) {
        String[] texts = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            String text = column == 0 ? String.valueOf(v) : String.format("%02d", v);
            texts[v - min] = mCenterLabel ? text : text + UNITS[column];
        }
        return texts;
    }

    /**
     * The start date with the value of each shown column put in; the day is cut to the month's last day.
     */
    private Calendar picked() {
        Calendar calendar = (Calendar) mDate.clone();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (mColumns[0] != null) {
            calendar.set(Calendar.YEAR, START_YEAR + mColumns[0].getValue());
        }
        if (mColumns[1] != null) {
            calendar.set(Calendar.MONTH, mColumns[1].getValue());
        }
        int day = mColumns[2] != null ? mColumns[2].getValue() + 1 : mDate.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (mColumns[i] != null) {
                calendar.set(FIELDS[i], mColumns[i].getValue());
            }
        }
        return calendar;
    }

    private void submit() {
        if (mListener != null) {
            // The view argument is always null here, while the library passes the submit button
            // that was clicked.
            mListener.onTimeSelect(picked().getTime(), null);
        }
    }
}
