/*
 * Bottom sheet with six report reasons and a cancel row. obtainView inflates the layout and only
 * stores each row, so the caller attaches every click handler, and nothing in this class dismisses
 * the sheet.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnelix.app.R;

/**
 * Bottom sheet with the reasons to report a post; the caller sets what each row does after show().
 */
public class BottomReportDialog extends AnimationDialog {

    /**
     * All seven fields are written in obtainView from the super constructor, before this class's
     * constructor body runs, so none of them has an initializer.
     */
    public View li_harass;
    public View li_pornographic;
    public View li_information;
    public View li_embezzlement;
    public View li_garbage;
    public View li_other;
    public View tv_cancel;

    public BottomReportDialog(Activity context) {
        super(context);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_report, null);
        li_harass = parent.findViewById(R.id.li_harass);
        li_pornographic = parent.findViewById(R.id.li_pornographic);
        li_information = parent.findViewById(R.id.li_information);
        li_embezzlement = parent.findViewById(R.id.li_embezzlement);
        li_garbage = parent.findViewById(R.id.li_garbage);
        li_other = parent.findViewById(R.id.li_other);
        tv_cancel = parent.findViewById(R.id.tv_cancel);
        return parent;
    }
}
