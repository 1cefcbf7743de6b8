/*
 * Hides the soft keyboard for whichever view has focus in an activity, or for a given view, by
 * passing that view's window token to InputMethodManager.hideSoftInputFromWindow.
 */
package com.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodHelper {

    /**
     * 隐藏键盘
     */
    public void inputMethod(Activity mActivity) {
        if (mActivity != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing happens when no view has focus or the focused view has no window token yet,
            // e.g. before it is attached.
            if (imm != null && mActivity.getCurrentFocus() != null && mActivity.getCurrentFocus().getApplicationWindowToken() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * 隐藏键盘
     **/
    public void inputMethodView(Context mContext,View mView){
        InputMethodManager  imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mView.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }
}
