/*
 * Dialog with a fixed card layout in the caller's theme, sized by EditDialog.setCardWidth after
 * its content is set. It keeps no references to its views.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;

import com.zalnelix.app.R;

/**
 * Card with a title, a text, a close icon and two buttons (dialog_title, dialog_content,
 * dialog_img_cancel, dialog_button_ok, dialog_button_cancel); the caller looks them up after
 * show() and fills them.
 */
public class CardCustomDialog extends Dialog {

    public CardCustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_card_custom);
        // Runs after setContentView, so the window exists and gets a width of four fifths of the
        // screen.
        EditDialog.setCardWidth(this);
    }
}
