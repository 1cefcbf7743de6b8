// Stand-in for XhsEmoticonsKeyboard's EmoticonPageEntity (sj.keyboard.data), written from the app's callers.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/**
 * One page of emoticons: line rows of row cells, the emoticons shown on it, and where the delete button goes.
 * Its view is made by the page set's PageViewInstantiateListener and may be kept on the page (setRootView).
 */
public class EmoticonPageEntity {

    public enum DelBtnStatus {
        /** no delete button */
        GONE,
        /** the delete button takes the page's last cell */
        LAST
    }

    private final int mLine;
    private final int mRow;
    private final List<?> mEmoticonList;
    private final DelBtnStatus mDelBtnStatus;
    private final PageViewInstantiateListener mInstantiateListener;
    private View mRootView;

    EmoticonPageEntity(int line, int row, List<?> emoticonList, DelBtnStatus delBtnStatus,
                       PageViewInstantiateListener instantiateListener) {
        mLine = line;
        mRow = row;
        mEmoticonList = emoticonList;
        mDelBtnStatus = delBtnStatus;
        mInstantiateListener = instantiateListener;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public int getRow() {
        return mRow;
    }

    int getLine() {
        return mLine;
    }

    /**
     * The emoticons of this page, in cell order.
     */
    public List<?> getEmoticonList() {
        return mEmoticonList;
    }

    /**
     * How many cells the page has: every cell of the grid when the delete button takes the last one, else one per
     * emoticon.
     */
    public int getCellCount() {
        return mDelBtnStatus == DelBtnStatus.LAST ? mLine * mRow : mEmoticonList.size();
    }

    public boolean isDelBtn(int cell) {
        return mDelBtnStatus == DelBtnStatus.LAST && cell == mLine * mRow - 1;
    }

    @SuppressWarnings("unchecked")
    public View instantiateItem(ViewGroup container, int position) {
        return mInstantiateListener == null ? mRootView : mInstantiateListener.instantiateItem(container, position, this);
    }
}
