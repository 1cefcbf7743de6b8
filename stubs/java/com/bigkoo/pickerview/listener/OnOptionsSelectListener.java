// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener), written from the app's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Receives the indexes picked in each column of an OptionsPickerView when its submit button is pressed
 * (0 for a column the picker does not show).
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
