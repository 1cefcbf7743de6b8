/*
 * Base for the bottom-sheet dialogs. Its constructor gets the subclass's content from obtainView,
 * then styles the window as a full-width, content-high panel pinned to the bottom that slides in
 * like the keyboard. Because obtainView runs inside the super constructor, before the subclass's
 * field initializers, subclass view fields filled there must have no initializers, or those would
 * reset them afterwards.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full width sheet at the bottom of the screen that slides up. The content comes from
 * obtainView, which runs in the constructor, so a subclass's views are there before show().
 */
public abstract class AnimationDialog extends android.app.Dialog {

    public AnimationDialog(Activity context) {
        this(context, 0);
    }

    /**
     * With a dialog theme of the app (0 for the default one).
     */
    protected AnimationDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(obtainView(context));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Removes the decor view's default padding so the sheet reaches both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
            // Sizing is applied through the window attributes: full width, and only as tall as the
            // inflated content.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * The content of the sheet.
     */
    protected abstract View obtainView(Context context);

    /**
     * Closes the sheet for good, when its screen goes away.
     */
    public void destroy() {
        // Only a sheet that is showing is dismissed, so calling this when the sheet is closed does
        // nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
