/*
 * Version-update dialog in the app's dialog style. The constructor inflates the layout, exposes
 * the title, the content and both buttons, makes the content text scroll, and sizes the card with
 * EditDialog.setCardWidth.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalnelix.app.R;

/**
 * Notice of a new version: title, what is new, "以后再说" (left) and "立即更新" (right). The caller
 * sets the texts and what the buttons do after show(); only the buttons close it, so a forced
 * update (left button hidden) cannot be waved away.
 */
public class UpDateVersionDialog extends Dialog {

    public TextView tv_title;
    public TextView tv_content;
    public View left_button;
    public View right_button;

    public UpDateVersionDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_up_date_version);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Lets text taller than the view scroll inside it instead of being cut off.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        left_button = findViewById(R.id.left_button);
        right_button = findViewById(R.id.right_button);
        // Both the back key and taps outside the dialog are ignored, so only dismiss calls from
        // the button handlers close it.
        setCancelable(false);
        EditDialog.setCardWidth(this);
    }
}
