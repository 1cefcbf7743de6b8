/*
 * Bottom sheet with one row per map app and a cancel row, all exposed as public views with no
 * handlers. Even cancel does nothing until the caller wires it.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnelix.app.R;

/**
 * Bottom sheet listing the map apps to navigate with; the caller sets what each row does after show().
 */
public class BottomLocationDialog extends AnimationDialog {

    /**
     * Written in obtainView during the super constructor; an initializer on this field would reset
     * it to null afterwards.
     */
    public View li_gaopde;
    public View li_baidu;
    public View li_tx;
    public View tv_cancel;

    public BottomLocationDialog(Activity context) {
        super(context);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_location, null);
        li_gaopde = parent.findViewById(R.id.li_gaopde);
        li_baidu = parent.findViewById(R.id.li_baidu);
        li_tx = parent.findViewById(R.id.li_tx);
        tv_cancel = parent.findViewById(R.id.tv_cancel);
        return parent;
    }
}
