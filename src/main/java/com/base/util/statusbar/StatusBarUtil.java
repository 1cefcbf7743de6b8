/*
 * Changes the status bar through window flags and system UI visibility flags, choosing the route
 * by API level. setTranslucentForImageViewInFragment makes the bar see-through and can push one
 * view down, and setLightMode switches the icon colour. getStatusBarHeight and addTopMargin are
 * package-private and shared with StatusBarAdapter, so the placeholder view and the offset always
 * use the same height.
 */
package com.base.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look, through the Window flags of the screen.
 */
public class StatusBarUtil {

    /**
     * Lets the screen's content reach under the status bar, which is coloured black at alpha
     * (0 = fully transparent). needOffsetView, when given, is moved down by the status bar height;
     * the screens keep that room themselves with a fake_status_bar view (StatusBarAdapter).
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        // From Lollipop on, the window draws the bar background itself, so the translucent flag is
        // cleared and an explicit colour is set. KitKat only has the system translucent overlay,
        // whose tint alpha does not control.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // OR-ing keeps flags that are already set, such as the light status bar flag from
            // setLightMode. LAYOUT_FULLSCREEN lets content start at the top of the screen, and
            // LAYOUT_STABLE keeps that layout fixed while the bars change.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // alpha is taken on the 0 to 255 scale; for example 112 gives black at about 44%
            // opacity.
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Runs on every API level; below KitKat the height is 0, so the view's margin is left
        // unchanged.
        addTopMargin(needOffsetView, getStatusBarHeight(activity));
    }

    /**
     * Dark status bar icons, for light screens (Android 6 and later; earlier ones keep light icons).
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // OR keeps the layout flags that setTranslucentForImageViewInFragment may have set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Height of the status bar in pixels; 0 before Android 4.4, where content never reaches under it.
     */
    static int getStatusBarHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        // Looks up the platform's own dimension resource by name; when it is missing the id is 0,
        // and the method returns 0 rather than throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Adds height to the top margin of view; nothing for null or a view without margins.
     */
    static void addTopMargin(View view, int height) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Adds rather than sets, so calls stack: two calls with 72 px raise a margin of 0 to 144.
        params.topMargin += height;
        // Setting the params again requests a new layout, so the changed margin takes effect.
        view.setLayoutParams(params);
    }
}
