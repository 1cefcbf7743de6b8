/*
 * Bottom dialog holding one wheel of strings. obtainView inflates the layout and wires the buttons
 * and the wheel, setItem fills the wheel, and confirm closes the dialog and hands the chosen
 * string to the listener. The wheel's selection callback keeps the latest item in result, which
 * confirm reads.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnelix.app.R;

import java.util.List;

/**
 * 底部滚轮选择对话框
 */
public class BottomChooseDialog extends AnimationDialog implements View.OnClickListener {


    WheelView wheelView;

    /**
     * Stays null until the wheel reports a selection and keeps that value afterwards, so a later
     * confirm without scrolling reuses it.
     */
    String result;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    OnChooseListener onChooseListener;

    public BottomChooseDialog(Activity context) {
        super(context);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                dismiss();
                if (onChooseListener != null) {
                    if (result == null) {
                        // Without a reported selection, the element at index 2 of the wheel's item
                        // list is sent, so that list needs at least three entries.
                        result = wheelView.getItems().get(2);
                    }
                    onChooseListener.onChoose(result);
                }
                break;
        }
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null);
        parent.findViewById(R.id.tv_cancel).setOnClickListener(this);
        parent.findViewById(R.id.tv_confirm).setOnClickListener(this);
        wheelView = (WheelView) parent.findViewById(R.id.main_wv);
        wheelView.setSeletion(0);
        wheelView.setOffset(2);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                result = item;
            }
        });
        return parent;
    }

    /**
     * wheelView is assigned only in obtainView, so items can be set only after the view has been
     * obtained.
     */
    public void setItem(List<String> items) {
        wheelView.setItems(items);
    }

    public interface OnChooseListener {
        void onChoose(String result);
    }
}
