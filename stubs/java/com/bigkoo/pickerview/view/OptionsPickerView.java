// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), written from the app's callers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * A bottom dialog with two linked columns: the first lists options1Items, the second the list of options2Items
 * that belongs to the first column's pick. The lists are read when the dialog is shown, so changes made to them
 * after setPicker are seen. Submit hands the picked indexes to the OnOptionsSelectListener.
 */
public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private PickerDialog mDialog;
    private NumberPicker mColumn1;
    private NumberPicker mColumn2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new PickerDialog(mContext, "取消", "确定", new Runnable() {
                @Override
                public void run() {
                    submit();
                }
            });
            mColumn1 = mDialog.addColumn(null);
            mColumn2 = mDialog.addColumn(null);
            mColumn1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    PickerDialog.setValues(mColumn2, texts(second(newVal)), 0);
                }
            });
        }
        int picked1 = Math.max(0, Math.min(mColumn1.getValue(), size(mOptions1Items) - 1));
        PickerDialog.setValues(mColumn1, texts(mOptions1Items), picked1);
        PickerDialog.setValues(mColumn2, texts(second(picked1)), mColumn2.getValue());
        mDialog.dialog.show();
    }

    private List<T> second(int index) {
        if (mOptions2Items == null || index >= mOptions2Items.size()) {
            return null;
        }
        return mOptions2Items.get(index);
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[size(items)];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }

    private void submit() {
        // With nothing to pick there is nothing to hand back.
        if (mListener == null || size(mOptions1Items) == 0) {
            return;
        }
        // The view argument is always null here, while the library passes the submit button that
        // was clicked.
        mListener.onOptionsSelect(mColumn1.getValue(), mColumn2.getValue(), 0, null);
    }
}
