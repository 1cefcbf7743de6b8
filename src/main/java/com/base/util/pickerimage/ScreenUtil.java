/*
 * Converts dp to pixels and reads the screen width from Resources.getSystem(), the system-wide
 * resources, so callers need no Context.
 */
package com.base.util.pickerimage;

import android.content.res.Resources;

/**
 * Sizes of the screen, read from the system's display metrics (no Context needed).
 */
public class ScreenUtil {

    public static int dip2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Rounds the same way as Utils.dip2px: 8 dp at density 3 gives 24.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
