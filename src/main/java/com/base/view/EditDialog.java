/*
 * Two-button message dialog in the app's dialog style. The constructor inflates the layout,
 * exposes the text, both buttons and the divider as public fields, and sizes the window with
 * setCardWidth. CardCustomDialog and UpDateVersionDialog also call setCardWidth, after setting
 * their own content.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.View;
import android.widget.TextView;

import com.zalnelix.app.R;

/**
 * Message box with two buttons ("取消" / "确定" until the caller sets other texts). The caller
 * sets the message and what the buttons do after show().
 */
public class EditDialog extends Dialog {

    public TextView tv;
    public TextView left_button;
    public TextView right_button;
    public View view_line;

    public EditDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_edit);
        tv = (TextView) findViewById(R.id.tv);
        left_button = (TextView) findViewById(R.id.left_button);
        right_button = (TextView) findViewById(R.id.right_button);
        view_line = findViewById(R.id.view_line);
        // Sized after setContentView, the same order the other card dialogs use.
        setCardWidth(this);
    }

    /**
     * Centred, four fifths of the screen wide.
     */
    static void setCardWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Uses the context's display width: 1080 px gives 1080 * 4 / 5 = 864. Multiplying
            // before dividing keeps the integer result within one pixel of the exact value.
            params.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
