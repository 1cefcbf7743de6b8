/*
 * Shows type-4 search results as HomeArticleResp rows in a pull-to-refresh, load-more list driven
 * by the keyword of the hosting SearchActivity. Setup happens once per built view and ends with a
 * refresh. Pull and load-more adjust page and call refreshData, which sends the search via
 * HomeModel, and the callback clears or appends to homeArticleResps and notifies the adapter.
 * Tapping a row that has a URL opens WebViewActivity, and doSearch reruns the search when the
 * keyword has changed.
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
import com.base.util.StringUtils;
import com.home.activity.SearchActivity;
import com.home.entry.HomeArticleResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.zalnelix.app.adapter.HomeArticleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻
 */

public class SearchNewsResultFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RefreshLayout refreshLayout;
    private ListView listview;
    private HomeModel homeModel;
    private HomeArticleAdapter homeArticleAdapter;
    private List<HomeArticleResp> homeArticleResps;

    /**
     * Category code for article results in every request from this fragment.
     */
    private int type = 4;
    private int page = 1;

    /**
     * Keyword of the last request sent. It stays empty until a search has run.
     */
    private String keyword = "";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is made once; returning it on later calls keeps the loaded rows and paging
        // state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.dynamic_fragment, null);
            mView.setOnClickListener(null);
            prepareView();
        }
        return mView;
    }

    private void prepareView() {
        homeArticleResps = new ArrayList<>();
        listview = mView.findViewById(R.id.listview);
        homeArticleAdapter = new HomeArticleAdapter(getActivity(), homeArticleResps);
        listview.setAdapter(homeArticleAdapter);

        refreshLayout = mView.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });

        // Raising page here means the callback appends rather than replaces, since only page 1
        // clears the list.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });

        listview.setOnItemClickListener((parent, view, position, id) -> {
            String url = homeArticleResps.get(position).getUrl();
            // A row without a URL opens nothing.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            // The whole article item goes along with its URL, so the receiving activity gets both.
            intent.putExtra("resp", homeArticleResps.get(position));
            startActivity(intent);
        });

        // Placed after the listeners are set, so this first refresh runs refreshData with page 1.
        refreshLayout.autoRefresh();
    }

    private void refreshData() {
        if (getActivity() == null) return;
        String text = ((SearchActivity) getActivity()).getKeyword();
        // No request is sent for an empty keyword; the indicators are still stopped so the pull or
        // load-more animation ends.
        if (TextUtils.isEmpty(text)) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        // The sent keyword is what doSearch later compares against.
        keyword = text;
        if (homeModel == null) homeModel = new HomeModel(getActivity());
        homeModel.getSearchResult(page, keyword, type);
        // Indicators stop on every result. Only code 0 touches the list.
        homeModel.getSearchResultListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Only code 0 changes the list. An empty or missing first page clears what was shown.
            if (code == 0) {
                if (page == 1) homeArticleResps.clear();
                // An empty later page keeps what is shown: page 2 empty leaves page 1's rows in
                // place.
                if (data.getNews() != null && data.getNews().size() > 0) {
                    homeArticleResps.addAll(data.getNews());
                    homeArticleAdapter.notifyDataSetChanged();
                } else {
                    homeArticleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reruns once the view is made and the keyword differs from the one last sent (also after a
     * refresh that met an empty box).
     */
    public void doSearch(int type) {
        if (getActivity() == null) return;
        String text = ((SearchActivity) getActivity()).getKeyword();
        // Before the view exists, refreshLayout is null and this returns; the refresh in
        // prepareView does the first search. An unchanged keyword also returns.
        if (refreshLayout == null || TextUtils.equals(text, keyword)) {
            return;
        }
        refreshLayout.autoRefresh();
    }
}
