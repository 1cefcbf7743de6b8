/*
 * Builds a home screen with a horizontal strip of category tabs above a pager of content pages,
 * plus a search entry. The view is inflated once and kept in mView, so later onCreateView calls
 * return the same tree with its fetched data. Categories arrive asynchronously through HomeModel's
 * listener. On success an extra entry with id "-1" is put first, the strip adapter gets the list,
 * and initViewPager builds one page per entry. The strip and the pager are then kept in step both
 * ways: selecting a page highlights and scrolls the strip, and tapping a strip item moves the
 * pager.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.activity.BaseFragment;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.util.statusbar.StatusBarUtil;
import com.home.activity.SearchActivity;
import com.home.entry.HomeTopCategoryResp;
import com.home.model.HomeModel;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.HomeCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewHomeFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private View searchView;
    private View fake_status_bar;

    private RecyclerView mRcyclerView;
    private HomeCategoryAdapter adapter;
    private ViewPager mViewPager;
    List<Fragment> fragments = new ArrayList<>();
    private HomeModel homeModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and setup run only on the first call, so reusing mView keeps the loaded
        // categories and pages when the fragment's view is re-created.
        if (mView == null) {
            mView = inflater.inflate(R.layout.new_home_fragment, null);
            // Setting even a null click listener makes the root clickable, so touches on empty
            // areas are consumed here instead of reaching views underneath.
            mView.setOnClickListener(null);
            prepareView();
            // Must follow prepareView, which is where fake_status_bar is looked up.
            StatusBarAdapter.updateStatusHeight(getActivity(), fake_status_bar, null);
            changeBar();
        }
        return mView;
    }

    private void prepareView() {
        fake_status_bar = mView.findViewById(R.id.fake_status_bar);
        mRcyclerView = (RecyclerView) mView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcyclerView.setLayoutManager(layoutManager);
        adapter = new HomeCategoryAdapter();
        mRcyclerView.setAdapter(adapter);

        mViewPager = (ViewPager) mView.findViewById(R.id.vp_content);
        searchView = mView.findViewById(R.id.view_search);
        searchView.setOnClickListener(this);

        homeModel = new HomeModel(getActivity());
        homeModel.getTopCategoryList();
        // Results are used only when code is 0 and the list is non-empty; any other response
        // leaves the strip and pager empty.
        homeModel.getTopCategoryListener((code, message, data) -> {
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    HomeTopCategoryResp topCategoryResp = new HomeTopCategoryResp();
                    // The "-1" id marks the extra first tab, which initViewPager maps to
                    // HomeRecommendFragment instead of a per-category page. For a response of 3
                    // categories, the strip and pager both end up with 4 entries, with index 0
                    // being the added one.
                    topCategoryResp.setCat_id("-1");
                    topCategoryResp.setCat_name("推荐");
                    data.add(0, topCategoryResp);
                    adapter.setData(data);
                    initViewPager(data);
                }
            }
        });
    }

    /**
     * Pages are created in the same order as the strip's entries, so a position means the same
     * category in both.
     */
    private void initViewPager(List<HomeTopCategoryResp> topCategoryResps) {
        for (HomeTopCategoryResp topCategoryResp : topCategoryResps) {
            if (TextUtils.equals(topCategoryResp.getCat_id(), "-1")) {
                fragments.add(new HomeRecommendFragment());
            } else {
                fragments.add(HomeNewsFragment.newInstance(topCategoryResp.getCat_id()));
            }
        }
        // Pages come from the fragments list, so getItem returns the instance stored at that
        // position and getCount follows the list's size.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the strip's highlighted item on the same index as the visible page and
                // scrolls it into view.
                adapter.setSelectPosition(position);
                mRcyclerView.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping a strip item moves the pager, which in turn fires onPageSelected and updates the
        // highlight.
        adapter.setOnItemClickListener((position, value) -> mViewPager.setCurrentItem(position));
    }

    private void changeBar() {
        // Applies the translucent, light-mode status bar styling through StatusBarUtil for this
        // fragment's activity.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Only the search view registers this listener, and tapping it opens SearchActivity.
        if (v.getId() == R.id.view_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }
    }
}
