// Stand-in for XhsEmoticonsKeyboard's EmoticonDisplayListener (sj.keyboard.interfaces), written from the app's callers.
package sj.keyboard.interfaces;

import android.view.ViewGroup;

import sj.keyboard.adpater.EmoticonsAdapter;

/**
 * Binds one cell of an emoticon page: t is the cell's emoticon (null for an empty cell or the delete button).
 */
public interface EmoticonDisplayListener<T> {

    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T t, boolean isDelBtn);
}
