/*
 * Reads the status bar height once from StatusBarUtil and uses it twice: as the height of a
 * placeholder view and as extra top margin for a second view.
 */
package com.base.util.statusbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the fake_status_bar view of a screen: with the status bar made transparent
 * (StatusBarUtil) the content starts at the top of the screen, and this view keeps the room of
 * the status bar.
 */
public class StatusBarAdapter {

    /**
     * Gives fakeStatusBar the height of the status bar. offsetView, when given, is moved down by
     * the same height.
     */
    public static void updateStatusHeight(Context context, View fakeStatusBar, View offsetView) {
        int height = StatusBarUtil.getStatusBarHeight(context);
        if (fakeStatusBar != null) {
            ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
            // A view not yet attached to a parent may have no layout params; the new plain params
            // fill the width and take the status bar height.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            fakeStatusBar.setLayoutParams(params);
        }
        // A null offsetView is ignored by addTopMargin. Because the margin is added to, a second
        // call for the same view moves it down a second time.
        StatusBarUtil.addTopMargin(offsetView, height);
    }
}
