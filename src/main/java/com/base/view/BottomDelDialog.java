/*
 * Bottom sheet that only exposes its delete and cancel rows; it sets no click handlers, so the
 * caller wires both and dismisses the sheet.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnelix.app.R;

/**
 * Bottom sheet with a delete row; the caller sets what each row does after show().
 */
public class BottomDelDialog extends AnimationDialog {

    public View li_del;
    public View tv_cancel;

    public BottomDelDialog(Activity context) {
        super(context);
    }

    @Override
    protected View obtainView(Context context) {
        // With a null root, the layout root's own layout_ attributes are dropped, and the window
        // attributes set by AnimationDialog decide the size.
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_del, null);
        li_del = parent.findViewById(R.id.li_del);
        tv_cancel = parent.findViewById(R.id.tv_cancel);
        return parent;
    }
}
