// Stand-in for AndroidEmoji's EmojiSpan (com.sj.emoji), written from the app's callers.
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws an emoji's picture in place of its text; the caller sets the drawable's bounds.
 */
public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }
}
