/*
 * Share sheet that exposes one view per target plus cancel, with no click handling of its own.
 * Unlike the other sheets it takes a theme id and passes it to AnimationDialog.
 */
package com.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnelix.app.R;

/**
 * Share sheet: WeChat friends, WeChat moments, QQ, QQ zone. The caller sets what each row does
 * after show().
 */
public class BottomDialog extends AnimationDialog {

    /**
     * These fields are filled in obtainView while the super constructor runs; they have no
     * initializers, so those values stay.
     */
    public View li_wechat;
    public View li_pyq;
    public View li_qq;
    public View li_qz;
    public View tv_cancel;

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_share, null);
        li_wechat = parent.findViewById(R.id.li_wechat);
        li_pyq = parent.findViewById(R.id.li_pyq);
        li_qq = parent.findViewById(R.id.li_qq);
        li_qz = parent.findViewById(R.id.li_qz);
        tv_cancel = parent.findViewById(R.id.tv_cancel);
        return parent;
    }
}
