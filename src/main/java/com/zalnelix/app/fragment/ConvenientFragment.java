/*
 * Shows a feed of posts filtered by a horizontal category bar, for a feed type passed in through
 * fragment arguments. prepareView wires the pull-to-refresh list, the category adapter and two
 * HomeModel listeners, and every request goes through refreshData with the shared page, type,
 * categoryId and last_id. The category list gets a "全部" entry with id "0" at its front, which
 * matches the starting categoryId, and category "103" swaps the list for view_web. EventBus events
 * remove a deleted post from the rows or reload the feed from page 1.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.activity.BaseFragment;
import com.home.activity.DynamicDetailsActivity;
import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.HomeCategoryResp;
import com.home.entry.HomeDynamicResp;
import com.home.eventbus.EbusDelDynamic;
import com.home.model.HomeModel;
import com.soldaro.eventbus.EbusRelease;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.ConvenientCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 便民
 */
public class ConvenientFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private HomeModel homeModel;

    private ListView listview;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRcyclerView;
    private ConvenientCategoryAdapter categoryAdapter;

    private HomeDynamicAdapter dynamicAdapter;
    private List<HomeDynamicResp> dynamicResps;

    /**
     * One-based page number: refresh, category changes and release events reset it to 1, and
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Default feed type, replaced by the "type" argument in onCreateView.
     */
    private int type = 5;
    /**
     * "0" matches the "全部" entry that the category listener inserts.
     */
    private String categoryId = "0";
    private HomeDynamicResp homeDynamicResp;
    private View view_web;
    /**
     * Id of the last row of the most recent non-empty page, sent with each request.
     */
    private String last_id;

    /**
     * The type is stored in the arguments and read back the first time onCreateView runs.
     */
    public static ConvenientFragment newInstance(int type) {
        ConvenientFragment dynamicFragment = new ConvenientFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so prepareView runs once per instance, while EventBus
        // registration is checked on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.convenient_fragment, null);
            mView.setOnClickListener(null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // If the bundle lacks the key, getInt returns 0, so type becomes 0 rather than
                // staying 5.
                type = bundle.getInt("type");
            }
            prepareView();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void prepareView() {
        dynamicResps = new ArrayList();
        mRcyclerView = (RecyclerView) mView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new ConvenientCategoryAdapter();
        mRcyclerView.setAdapter(categoryAdapter);

        refreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData(false);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData(false);
        });

        dynamicAdapter = new HomeDynamicAdapter(getActivity(), dynamicResps);
        view_web = mView.findViewById(R.id.view_web);
        listview = (ListView) mView.findViewById(R.id.listview);

        listview.setAdapter(dynamicAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // Non-post rows yield null and are ignored; a clicked post is also kept in
            // homeDynamicResp.
            homeDynamicResp = (HomeDynamicResp) listview.getItemAtPosition(position);
            if (homeDynamicResp != null) {
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id", homeDynamicResp.getDynamic_id());
                startActivity(intent);
            }
        });

        homeModel = new HomeModel(getActivity());
        homeModel.getCategoryList(5);
        homeModel.getDynamicListener((code, message, data) -> {
            hideLoading();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    // Page 1 replaces the list and later pages append. Failed responses, or an
                    // empty later page, keep the current rows.
                    if (page == 1) {
                        dynamicResps.clear();
                    }
                    // Taken before rows are added; for example, a page whose last post has id "42"
                    // makes the next request send "42".
                    last_id = data.get(data.size()-1).getDynamic_id();
                    dynamicResps.addAll(data);
                    dynamicAdapter.notifyDataSetChanged();
                    // A page of 15 or more rows enables load-more; a shorter page disables it.
                    if (data.size() >= 15) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An empty first page (a category with no posts) empties the list.
                    if (page == 1) {
                        dynamicResps.clear();
                        dynamicAdapter.notifyDataSetChanged();
                    }
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });

        homeModel.getCategoryListener((code, message, data) -> {
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    HomeCategoryResp categoryResp = new HomeCategoryResp();
                    categoryResp.setName("全部");
                    categoryResp.setCategory_id("0");
                    // A "全部" entry with id "0" is inserted at the front of the returned list, so
                    // it is always first; an empty or failed response leaves the bar unchanged.
                    data.add(0, categoryResp);
                    categoryAdapter.setData(data);
                }
            }
        });

        // Any category choice restarts paging at 1; category "103" shows view_web and hides the
        // list without requesting posts, and any other category shows the list and reloads it with
        // the loading dialog.
        categoryAdapter.setOnItemClickListener((position, resp) -> {
            categoryId = resp.getCategory_id();
            page = 1;
            if (TextUtils.equals(categoryId, "103")) {
                view_web.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                view_web.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshData(true);
            }

        });

    }

    private void refreshData(boolean isShow) {
        if (homeModel == null) homeModel = new HomeModel(getActivity());
        if (isShow) {
            showLoading(getActivity());
        }
        // Results arrive in the dynamic listener, which uses page to choose between replacing and
        // appending rows.
        homeModel.getDynamicList(type, last_id, categoryId, "0", page, 1);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Replaces the same field that row clicks set.
     */
    public void getHomeDynamicResp(HomeDynamicResp dynamicResp) {
        homeDynamicResp = dynamicResp;
    }

    @Subscribe
    public void getDelDynamic(EbusDelDynamic ebusDelDynamic) {
        if (ebusDelDynamic != null && ebusDelDynamic.getDynamic_id() != null) {
            // Only the first row with a matching id is removed, and returning right after the
            // removal ends the loop, so it never advances the iterator over the changed list.
            for (HomeDynamicResp dynamicResp : dynamicResps) {
                if (dynamicResp.getDynamic_id().equals(ebusDelDynamic.getDynamic_id())) {
                    dynamicResps.remove(dynamicResp);
                    dynamicAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Delivered on the main thread because the reload touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EbusRelease ebusRelease) {
        if (ebusRelease != null) {
            if (ebusRelease.isRelease()) {
                // Reloads the current category from page 1, as a pull does.
                page = 1;
                refreshData(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
