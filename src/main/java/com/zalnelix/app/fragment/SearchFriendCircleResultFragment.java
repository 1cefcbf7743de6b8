/*
 * Shows type-2 search results (HomeDynamicResp items) for the keyword held by the hosting
 * SearchActivity, in a paged pull-to-refresh list. prepareView runs once per built view: it wires
 * the adapter and the refresh and load-more handlers, then starts a refresh. Each handler sets
 * page and calls refreshData, which reads the keyword, sends the search through HomeModel and
 * fills the shared list in the result callback. The host calls doSearch to rerun the search after
 * its keyword changes, and tapping a row opens DynamicDetailsActivity for that item.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.activity.BaseFragment;
import com.home.activity.DynamicDetailsActivity;
import com.home.activity.SearchActivity;
import com.home.entry.HomeDynamicResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.FriendDynamicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈（帖子）
 */

public class SearchFriendCircleResultFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RefreshLayout refreshLayout;
    private ListView listview;
    private HomeModel homeModel;
    private FriendDynamicAdapter friendCircleAdapter;
    private List<HomeDynamicResp> friendCircleResps;

    /**
     * Search category sent with every request from this fragment; the sibling search fragments
     * send 3, 4 and 5.
     */
    private int type = 2;
    /**
     * Page to request next. A pull sets it to 1 so the response replaces the list, and a load-more
     * raises it (1 → 2) so the response is appended.
     */
    private int page = 1;

    /**
     * Keyword of the last request sent. It stays empty until a search has run.
     */
    private String keyword = "";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.dynamic_fragment, null);
            mView.setOnClickListener(null);
            prepareView();
        }
        return mView;
    }

    private void prepareView() {
        friendCircleResps = new ArrayList<>();
        listview = mView.findViewById(R.id.listview);
        friendCircleAdapter = new FriendDynamicAdapter(getActivity(), friendCircleResps);
        listview.setAdapter(friendCircleAdapter);

        refreshLayout = mView.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });

        // If the keyword turns out empty, refreshData returns without a request, but the raised
        // page stays.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });

        listview.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes friendCircleResps directly. This matches the rows because no
            // header rows are added to this ListView.
            HomeDynamicResp friendCircleResp = friendCircleResps.get(position);
            if (friendCircleResp != null) {
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id", friendCircleResp.getDynamic_id());
                startActivity(intent);
            }
        });

        // This runs after both listeners are set, so the first refresh reaches the refresh
        // listener, which sets page 1 and runs the first search.
        refreshLayout.autoRefresh();
    }

    private void refreshData() {
        if (getActivity() == null) return;
        String text = ((SearchActivity) getActivity()).getKeyword();
        // With no keyword, both indicators are stopped so neither spinner stays on, and keyword
        // keeps its old value.
        if (TextUtils.isEmpty(text)) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        keyword = text;
        if (homeModel == null) homeModel = new HomeModel(getActivity());
        homeModel.getSearchResult(page, keyword, type);
        // Both indicators stop for every result code. A non-zero code leaves the list as it was.
        homeModel.getSearchResultListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Only code 0 changes the list. An empty or missing first page clears what was shown.
            if (code == 0) {
                if (page == 1) friendCircleResps.clear();

                // A later page with no items changes nothing: if page 3 comes back empty, pages 1
                // and 2 stay in place.
                if (data.getFriends_dynamic() != null && data.getFriends_dynamic().size() > 0) {
                    friendCircleResps.addAll(data.getFriends_dynamic());
                    friendCircleAdapter.notifyDataSetChanged();
                } else {
                    friendCircleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reruns once the view is made and the keyword differs from the one last sent (also after a
     * refresh that met an empty box). The first search comes from autoRefresh in prepareView.
     */
    public void doSearch(int type) {
        if (getActivity() == null) return;
        String text = ((SearchActivity) getActivity()).getKeyword();
        // A null refreshLayout means the view is not built yet. Example: if "tea" was last sent
        // and the box still holds "tea", this returns; if the box holds "cake", autoRefresh resets
        // page to 1 and sends "cake".
        if (refreshLayout == null || TextUtils.equals(text, keyword)) {
            return;
        }
        refreshLayout.autoRefresh();
    }
}
