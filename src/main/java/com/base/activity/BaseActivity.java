/*
 * Base activity that every screen extends to share bookkeeping. onCreate pushes the screen on
 * ScreenManager, finish and onDestroy pop it, and onDestroy also drops
 * BeeFrameworkApp.mainActivity when it points at this screen. The static counters updated in
 * onStart and onStop are shared by all screens and mark the one screen that brings the app back to
 * the front. The loading dialog is created on the first showLoading and dismissed again in
 * onDestroy.
 */
package com.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.ScreenManager;
import com.base.BeeFrameworkApp;
import com.base.util.InputMethodHelper;
import com.base.util.statusbar.StatusBarUtil;
import com.zalnelix.app.R;

/**
 * Base of every screen: keeps the screen on the ScreenManager stack while it is open, and offers
 * the status bar look, a loading indicator and soft keyboard helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Screens of the app that are started (visible); 0 while the app is in the background.
     */
    private static int sStartedCount = 0;
    /**
     * Set when the last started screen stops, and cleared by the next onStart, so only one screen
     * sees each return.
     */
    private static boolean sInBackground = false;

    /**
     * Set on the screen that brings the app back from the background; the screen clears it when it
     * has reacted.
     */
    protected boolean isBackIntoTheFrontDesk = false;

    /**
     * Created on the first showLoading and reused for every later call.
     */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a cold start sInBackground is still false, so no flag is set. After a real trip to
        // the background, only the first screen to start sees a zero count.
        if (sStartedCount == 0 && sInBackground) {
            sInBackground = false;
            isBackIntoTheFrontDesk = true;
        }
        sStartedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each onStart is matched by an onStop. For example, when A opens B: B starts (count 2),
        // then A stops (count 1). The count reaches 0 only when no screen is visible.
        sStartedCount--;
        // A screen rebuilt for a new configuration does not send the app to the background.
        if (sStartedCount == 0 && !isChangingConfigurations()) {
            sInBackground = true;
        }
    }

    /**
     * Leaves the stack as soon as it is finished, so currentActivity() never returns a closing
     * screen.
     */
    @Override
    public void finish() {
        ScreenManager.getScreenManager().popActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before destruction keeps it from outliving its window.
        hideLoading();
        ScreenManager.getScreenManager().popActivity(this);
        BeeFrameworkApp app = BeeFrameworkApp.getInstance();
        // The field is cleared only while it still refers to this screen, so a newer main screen
        // set in the meantime is kept.
        if (app != null && app.mainActivity == this) {
            app.mainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Transparent status bar over the screen's own fake_status_bar view, with dark icons.
     */
    public void changeBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Shows the loading indicator; calling it again while it is shown does nothing.
     */
    public void showLoading() {
        // A finishing screen's window is going away, so no dialog is shown on it.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            // R.style.dialog gives the window its look; the only content is a ProgressBar spinner.
            mLoadingDialog = new Dialog(this, R.style.dialog);
            mLoadingDialog.setContentView(new ProgressBar(this));
            // Outside taps do not close it, but the back key still can, because setCancelable is
            // left unchanged.
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Hides the loading indicator; does nothing when it is not shown.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void dismissSoftKeyboard(Activity activity) {
        // Works on the activity it is given, which need not be this one.
        new InputMethodHelper().inputMethod(activity);
    }

    public void dismissSoftKeyboard() {
        dismissSoftKeyboard(this);
    }

    /**
     * Focuses view and opens the soft keyboard for it.
     */
    public void showSoftKeyboard(View view) {
        // Focus comes first because the input method opens for the focused view. SHOW_IMPLICIT
        // marks the request as not a direct user action.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
