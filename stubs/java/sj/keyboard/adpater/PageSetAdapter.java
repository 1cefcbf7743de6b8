// Stand-in for XhsEmoticonsKeyboard's PageSetAdapter (sj.keyboard.adpater), written from the app's callers.
package sj.keyboard.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;

/**
 * The pages of every page set added, one after another, for a ViewPager. A page's view comes from its page set's
 * PageViewInstantiateListener.
 */
public class PageSetAdapter extends PagerAdapter {

    private final List<EmoticonPageSetEntity> mPageSets = new ArrayList<>();
    private final List<EmoticonPageEntity> mPages = new ArrayList<>();

    public void add(EmoticonPageSetEntity pageSetEntity) {
        mPageSets.add(pageSetEntity);
        mPages.addAll(pageSetEntity.getPageEntityList());
        notifyDataSetChanged();
    }

    /**
     * The page sets in the order they were added.
     */
    public List<EmoticonPageSetEntity> getPageSetEntityList() {
        return mPageSets;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPages.get(position).instantiateItem(container, position);
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
