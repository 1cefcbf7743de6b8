// Stand-in for XhsEmoticonsKeyboard's EmoticonPageSetEntity (sj.keyboard.data), written from the app's callers.
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/**
 * A set of emoticon pages made from one list: each page holds line x row cells, less one when the delete button
 * takes the last cell. T is the page type the PageViewInstantiateListener is given.
 */
public class EmoticonPageSetEntity<T> {

    private final List<EmoticonPageEntity> mPages;
    private final int mIconUri;

    private EmoticonPageSetEntity(List<EmoticonPageEntity> pages, int iconUri) {
        mPages = pages;
        mIconUri = iconUri;
    }

    public List<EmoticonPageEntity> getPageEntityList() {
        return mPages;
    }

    /**
     * The resource id of the set's icon.
     */
    public int getIconUri() {
        return mIconUri;
    }

    public static class Builder<T> {
        private int mLine = 3;
        private int mRow = 7;
        private List<?> mEmoticonList = new ArrayList<>();
        private PageViewInstantiateListener<T> mInstantiateListener;
        private EmoticonPageEntity.DelBtnStatus mDelBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;
        private int mIconUri;

        /** rows of cells on a page */
        public Builder<T> setLine(int line) {
            mLine = line;
            return this;
        }

        /** cells in each row */
        public Builder<T> setRow(int row) {
            mRow = row;
            return this;
        }

        public Builder<T> setEmoticonList(ArrayList<?> emoticonList) {
            mEmoticonList = emoticonList;
            return this;
        }

        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener<T> instantiateListener) {
            mInstantiateListener = instantiateListener;
            return this;
        }

        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            mDelBtnStatus = delBtnStatus;
            return this;
        }

        public Builder<T> setIconUri(int iconUri) {
            mIconUri = iconUri;
            return this;
        }

        public EmoticonPageSetEntity<T> build() {
            int perPage = mLine * mRow - (mDelBtnStatus == EmoticonPageEntity.DelBtnStatus.LAST ? 1 : 0);
            List<EmoticonPageEntity> pages = new ArrayList<>();
            for (int from = 0; perPage > 0 && from < mEmoticonList.size(); from += perPage) {
                int to = Math.min(from + perPage, mEmoticonList.size());
                pages.add(new EmoticonPageEntity(mLine, mRow, new ArrayList<>(mEmoticonList.subList(from, to)),
                        mDelBtnStatus, mInstantiateListener));
            }
            return new EmoticonPageSetEntity<>(pages, mIconUri);
        }
    }
}
