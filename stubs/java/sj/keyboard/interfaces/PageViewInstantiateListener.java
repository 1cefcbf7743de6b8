// Stand-in for XhsEmoticonsKeyboard's PageViewInstantiateListener (sj.keyboard.interfaces), written from the app's callers.
package sj.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes (or hands back) the view of one page of a page set.
 */
public interface PageViewInstantiateListener<T> {

    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
