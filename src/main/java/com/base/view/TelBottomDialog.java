/*
 * Phone-number sheet that inflates its layout in obtainView and exposes the name text and the
 * call, copy and cancel rows. It sets no click handlers, so the caller wires all of them, cancel
 * included.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalnelix.app.R;

/**
 * Bottom sheet for a phone number: call it or copy it. The caller sets the title and what each
 * row does after show().
 */
public class TelBottomDialog extends AnimationDialog {

    public TextView txt_name;
    public View li_tel;
    public View li_copy;
    public View tv_cancel;

    public TelBottomDialog(Activity context) {
        super(context);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_tel_bottom, null);
        // Cast to TextView so callers can set the title text directly.
        txt_name = (TextView) parent.findViewById(R.id.txt_name);
        li_tel = parent.findViewById(R.id.li_tel);
        li_copy = parent.findViewById(R.id.li_copy);
        tv_cancel = parent.findViewById(R.id.tv_cancel);
        return parent;
    }
}
