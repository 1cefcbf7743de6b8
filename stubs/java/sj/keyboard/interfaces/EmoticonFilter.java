// Stand-in for XhsEmoticonsKeyboard's EmoticonFilter (sj.keyboard.interfaces), written from the app's callers.
package sj.keyboard.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

/**
 * Runs on every text change of an EmoticonsEditText it was added to (the arguments of onTextChanged).
 */
public abstract class EmoticonFilter {

    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    /**
     * The app's mipmap or drawable resource with this name, or null when there is none.
     */
    public static Drawable getDrawable(Context context, String name) {
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, "mipmap", packageName);
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", packageName);
        }
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
