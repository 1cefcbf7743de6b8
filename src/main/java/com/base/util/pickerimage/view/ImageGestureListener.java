/*
 * Callbacks for an image view's gestures: a confirmed single tap, a downward fling and a long
 * press.
 */
package com.base.util.pickerimage.view;

public interface ImageGestureListener {
    public void onImageGestureSingleTapConfirmed();

    public void onImageGestureFlingDown();

    public void onImageGestureLongPress();
}
