// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview.listener), written from the app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the time picked in a TimePickerView when its submit button is pressed.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
