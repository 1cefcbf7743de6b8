// Stand-in for XhsEmoticonsKeyboard's EmoticonsEditText (sj.keyboard.widget), written from the app's callers.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.EmoticonFilter;

/**
 * An EditText that runs each added EmoticonFilter on every change of its text.
 */
public class EmoticonsEditText extends EditText {

    private List<EmoticonFilter> mFilters;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEmoticonFilter(EmoticonFilter filter) {
        if (mFilters == null) {
            mFilters = new ArrayList<>();
        }
        mFilters.add(filter);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // EditText's constructor sets the text before this class's fields exist.
        if (mFilters != null) {
            for (EmoticonFilter filter : mFilters) {
                filter.filter(this, text, start, lengthBefore, lengthAfter);
            }
        }
    }
}
