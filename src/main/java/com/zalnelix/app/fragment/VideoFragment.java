/*
 * Shows a video feed of HomeDynamicResp items in a pull-to-refresh list, fetched by a type taken
 * from the fragment arguments. prepareView registers a single HomeModel result listener;
 * refreshData only sends requests, and the listener replaces or appends rows, records last_id and
 * turns load-more on or off from the page size. A scroll listener and onPause release Jzvd players
 * so videos stop when their row leaves the screen or the fragment pauses. EventBus events
 * registered in onCreateView drop a deleted item or reload from page 1, and the subscription ends
 * in onDestroy.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.Jzvd;

import com.base.activity.BaseFragment;
import com.home.activity.DynamicDetailsActivity;
import com.home.entry.HomeDynamicResp;
import com.home.eventbus.EbusDelDynamic;
import com.home.model.HomeModel;
import com.soldaro.eventbus.EbusRelease;
import com.soldaro.model.ReleaseModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RefreshLayout refreshLayout;
    private ListView listview;
    /**
     * Dynamic id of the last item in the latest non-empty response, sent with every list request;
     * it keeps its value when page returns to 1.
     */
    private String last_id;
    private HomeModel homeModel;
    private int page = 1;
    /**
     * The default is 6 until onCreateView reads the argument set by newInstance.
     */
    private int type = 6;
    private VideoAdapter dynamicAdapter;
    private List<HomeDynamicResp> dynamicResps;
    private ReleaseModel releaseModel;
    /**
     * Holds the most recently tapped item.
     */
    private HomeDynamicResp homeDynamicResp;

    /**
     * The type goes into the arguments so onCreateView can read it once the view is built.
     */
    public static VideoFragment newInstance(int type) {
        VideoFragment dynamicFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.dynamic_fragment, null);
            mView.setOnClickListener(null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent, which then replaces the default 6.
                type = bundle.getInt("type");
            }
            prepareView();
        }
        // onCreateView can run again with the kept view, and registering the same subscriber twice
        // makes EventBus throw, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void prepareView() {
        dynamicResps = new ArrayList<>();
        refreshLayout = mView.findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();

        // Load-more starts off; the callback enables it only after a page brings 15 or more items.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });

        dynamicAdapter = new VideoAdapter(getActivity(), dynamicResps);
        listview = mView.findViewById(R.id.listview);
        listview.setAdapter(dynamicAdapter);

        listview.setOnItemClickListener((parent, view, position, id) -> {
            // The item is taken from the adapter through the ListView rather than indexing
            // dynamicResps.
            homeDynamicResp = (HomeDynamicResp) listview.getItemAtPosition(position);
            if (homeDynamicResp != null) {
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id", homeDynamicResp.getDynamic_id());
                startActivity(intent);
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no active player there is nothing to release.
                if (Jzvd.CURRENT_JZVD == null) {
                    return;
                }
                // last is one past the final visible row. Example: firstVisibleItem 3 and
                // visibleItemCount 4 give last 7, so rows 3–6 show; a player at row 2 or 7 is
                // released unless it is fullscreen.
                int last = firstVisibleItem + visibleItemCount;
                //大于等于0说明有播放
                if (Jzvd.CURRENT_JZVD.positionInList >= 0) {
                    if (Jzvd.CURRENT_JZVD.positionInList < firstVisibleItem || Jzvd.CURRENT_JZVD.positionInList > last - 1) { //说明播放的view看不见
                        if (Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {                                                        //没有全屏
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });

        // This is the only place the listener is set, so every response from refreshData arrives
        // in this callback.
        homeModel = new HomeModel(getActivity());
        homeModel.getDynamicListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    if (page == 1) {
                        dynamicResps.clear();
                    }
                    // The last item of each non-empty page becomes the reference sent with the
                    // next request.
                    last_id = data.get(data.size() - 1).getDynamic_id();
                    dynamicResps.addAll(data);
                    dynamicAdapter.notifyDataSetChanged();
                    // 15 or more items keeps load-more on; 14 or fewer turns it off.
                    if (data.size() >= 15) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An empty page turns paging off; an empty first page also empties the list.
                    if (page == 1) {
                        dynamicResps.clear();
                        dynamicAdapter.notifyDataSetChanged();
                    }
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * The release model is made on first use and reused by later calls.
     */
    private void getHotUsers() {
        if (releaseModel == null) releaseModel = new ReleaseModel(getActivity());
        releaseModel.getHotUsers();
    }

    private void refreshData() {
        if (homeModel == null) homeModel = new HomeModel(getActivity());
        // Sends type, last_id and page; the result is handled by the listener set in prepareView.
        homeModel.getDynamicList(type, last_id, "0", "0", page, 1);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing every player here stops playback once the fragment is paused.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe
    public void getDelDynamic(EbusDelDynamic ebusDelDynamic) {
        if (ebusDelDynamic == null || ebusDelDynamic.getDynamic_id() == null) return;
        for (HomeDynamicResp resp : dynamicResps) {
            if (resp.getDynamic_id().equals(ebusDelDynamic.getDynamic_id())) {
                dynamicResps.remove(resp);
                dynamicAdapter.notifyDataSetChanged();
                // Stopping right after the removal is required, because continuing a for-each loop
                // over a list that has just changed throws ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Delivered on the main thread, so the reload and the list update it triggers run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EbusRelease ebusRelease) {
        // Only a completed release triggers a reload, from page 1 as a pull does.
        if (ebusRelease == null || !ebusRelease.isRelease()) return;
        page = 1;
        refreshData();
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreateView, which stays in place while the view is
        // destroyed and recreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
