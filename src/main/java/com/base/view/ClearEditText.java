/*
 * Text field that shows a clear icon at its right edge only while it is focused and not empty.
 * init picks the icon once. A text watcher and onFocusChanged switch the icon on and off through
 * setClearIconVisible, which swaps only the right compound drawable. onTouchEvent empties the text
 * when a touch is lifted over that drawable's area.
 */
package com.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Text field with a clear icon at its end while it has focus and text; a tap on the icon empties
 * it. The icon is the layout's drawableRight, or a cross when the layout names none.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Kept so the icon can be shown again after setClearIconVisible(false) removes it from the
     * compound drawables.
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors the focus state set in onFocusChanged; the text watcher changes the icon only while
     * this is true.
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables (left, top, right, bottom) is the right one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            // The fallback drawable has no bounds, and setCompoundDrawables needs them. Its side
            // is 1.2 times the text size: 42 px text gives a 50 px square.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // Hides the icon at the start, including a drawableRight from the layout, until the field
        // has both focus and text.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (hasFoucs) {
                    // Shows the icon for non-empty text and hides it when the last character is
                    // removed.
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFoucs = focused;
        // Losing focus always hides the icon; gaining focus shows it only if text is already
        // there.
        setClearIconVisible(focused && getText() != null && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checks the right drawable currently shown, so while the icon is hidden no tap clears the
        // text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon lies between where the total right padding starts (drawable plus its gap)
            // and the plain right padding. For example, with width 600, total right padding 90 and
            // padding 20, a lift at x between 510 and 580 clears.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event is always passed on, so the normal cursor and focus handling still run.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        // mClearDrawable is still null while the super constructor sets the layout's text.
        if (mClearDrawable == null) {
            return;
        }
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the current left, top and bottom drawables, so only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }
}
