/*
 * Picture-source sheet that handles its own clicks. obtainView registers the dialog as the click
 * listener for the camera, album and cancel rows, and onClick sends each tap to the callback or to
 * dismiss. The listener can be set at any time before a tap; a tap without a listener does
 * nothing. destroy drops the listener before closing the sheet.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnelix.app.R;

/**
 * Bottom sheet asking where a picture comes from: the camera or the album. Each choice is only
 * passed to the listener, which decides whether to dismiss; cancel closes the sheet.
 */
public class ChoosePicDialog extends AnimationDialog implements View.OnClickListener {

    private ItemClickCallbackListener mCallbackListener;

    public ChoosePicDialog(Activity context) {
        super(context);
    }

    @Override
    protected View obtainView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_choose_pic, null);
        // Registers this as the listener while the super constructor is still running; onClick
        // reads only mCallbackListener, which is null until setClickCallbackListener is called.
        parent.findViewById(R.id.li_camera).setOnClickListener(this);
        parent.findViewById(R.id.li_photo).setOnClickListener(this);
        parent.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return parent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_camera:
                if (mCallbackListener != null) {
                    // The dialog is passed to the listener so it can dismiss the sheet or keep it
                    // open.
                    mCallbackListener.fromCamera(this);
                }
                break;
            case R.id.li_photo:
                if (mCallbackListener != null) {
                    mCallbackListener.fromPhoto(this);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void destroy() {
        // Cleared first, so the closed dialog no longer holds the screen's listener.
        mCallbackListener = null;
        super.destroy();
    }

    public interface ItemClickCallbackListener {
        void fromCamera(ChoosePicDialog dialog);

        void fromPhoto(ChoosePicDialog dialog);
    }

    public void setClickCallbackListener(ItemClickCallbackListener mCallbackListener) {
        this.mCallbackListener = mCallbackListener;
    }
}
