/*
 * Subclass of XhsEmoticonsKeyBoard that adds no behaviour, only the code and layout-inflation
 * constructors, so layouts can name it under this package.
 */
package com.base.view;

import android.content.Context;
import android.util.AttributeSet;

import sj.keyboard.XhsEmoticonsKeyBoard;

/**
 * The comment bar of the post screens: the emoticon keyboard's input bar (text field, send
 * button, emoticon panel) as it is.
 */
public class EmojiView extends XhsEmoticonsKeyBoard {

    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
