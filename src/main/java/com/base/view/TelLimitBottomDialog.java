/*
 * Visibility-choice sheet that exposes two rows for the caller and has a cancel row that closes
 * the sheet itself. The cancel lambda is registered in obtainView during the super constructor and
 * only calls dismiss when tapped.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnelix.app.R;

/**
 * Bottom sheet choosing who may see a telephone book entry: the villagers or the village
 * organisation only. The caller sets what each choice does after show(); cancel just closes.
 */
public class TelLimitBottomDialog extends AnimationDialog {

    public View li_vhome;
    public View li_vorganization;

    public TelLimitBottomDialog(Activity context) {
        super(context);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_tel_limit_bottom, null);
        li_vhome = parent.findViewById(R.id.li_vhome);
        li_vorganization = parent.findViewById(R.id.li_vorganization);
        // Cancel needs no field, because the sheet handles that tap itself.
        parent.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return parent;
    }
}
