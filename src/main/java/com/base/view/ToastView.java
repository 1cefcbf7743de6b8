/*
 * Toast whose view is a TextView built in code: white 15 sp text with padding on a rounded, mostly
 * opaque black background, with sizes scaled by screen density, shown for the short duration.
 */
package com.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short message in a dark rounded box; the caller chooses where with setGravity.
 */
public class ToastView extends Toast {

    public ToastView(Context context, String msg) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        // 12 dp of vertical and 24 dp of horizontal padding; at density 3 that is 36 and 72 px.
        int padding = (int) (12 * density);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        // 6 dp corners, which is 18 px at density 3.
        background.setCornerRadius(6 * density);
        textView.setBackground(background);
        // setView replaces the default toast layout with this text view.
        setView(textView);
        setDuration(Toast.LENGTH_SHORT);
    }
}
