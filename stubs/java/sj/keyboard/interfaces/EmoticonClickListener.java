// Stand-in for XhsEmoticonsKeyboard's EmoticonClickListener (sj.keyboard.interfaces), written from the app's callers.
package sj.keyboard.interfaces;

/**
 * Told which emoticon (or the delete button) was clicked.
 */
public interface EmoticonClickListener<T> {

    void onEmoticonClick(T t, int actionType, boolean isDelBtn);
}
