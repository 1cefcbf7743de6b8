/*
 * Fragment base that borrows the host activity's loading dialog. showLoading remembers which
 * BaseActivity it asked, and hideLoading asks that same activity to hide the dialog and then
 * forgets it.
 */
package com.base.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. The loading indicator is the one of the hosting screen.
 */
public class BaseFragment extends Fragment {

    /**
     * The screen whose indicator showLoading opened, kept so that hideLoading still reaches it
     * when the fragment has been detached in the meantime.
     */
    private BaseActivity mLoadingActivity;

    /**
     * An activity that is not a BaseActivity is ignored, so nothing is shown or remembered.
     */
    public void showLoading(Activity activity) {
        if (activity instanceof BaseActivity) {
            mLoadingActivity = (BaseActivity) activity;
            mLoadingActivity.showLoading();
        }
    }

    public void hideLoading() {
        // A second hideLoading finds the field null and does nothing.
        if (mLoadingActivity != null) {
            mLoadingActivity.hideLoading();
            mLoadingActivity = null;
        }
    }
}
