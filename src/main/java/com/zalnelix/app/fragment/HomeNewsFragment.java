/*
 * Shows a paged list of articles for one category id passed through newInstance, with
 * pull-to-refresh and load-more. onCreateView builds the view once. refreshData asks HomeModel for
 * the current page, and the article listener replaces the list on page 1 or appends later pages,
 * turning load-more on only after a full page of 15 or more. Tapping an article that has a URL
 * opens it in WebViewActivity.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.activity.BaseFragment;
import com.base.util.StringUtils;
import com.home.entry.HomeArticleResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.zalnelix.app.adapter.HomeArticleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private HomeArticleAdapter adapter;
    /**
     * Category id from the arguments. It stays null if none were given, and it is sent with every
     * request.
     */
    private String catId;
    private HomeModel homeModel;
    private RefreshLayout refreshLayout;
    private int page = 1;
    private ListView listview;
    /**
     * Backing list shared with the adapter. It is only cleared and appended, so the adapter sees
     * each change after notifyDataSetChanged.
     */
    private List<HomeArticleResp> homeArticleResps;

    public static HomeNewsFragment newInstance(String catId) {
        HomeNewsFragment homeNewsFragment = new HomeNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catId", catId);
        homeNewsFragment.setArguments(bundle);
        return homeNewsFragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused, so the list and page survive later calls.
        if (mView == null) {
            mView = inflater.inflate(R.layout.home_news_fragment, null);
            mView.setOnClickListener(null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                catId = bundle.getString("catId");
            }
            prepareView();
        }
        return mView;
    }

    private void prepareView() {
        homeArticleResps = new ArrayList<>();
        adapter = new HomeArticleAdapter(getActivity(), homeArticleResps);
        listview = (ListView) mView.findViewById(R.id.listview);
        listview.setAdapter(adapter);


        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        // Starts a refresh, and load-more stays off until a reply brings a full page.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        // A pull reloads from the first page, and load-more moves page forward before asking.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });

        if (homeModel == null) {
            homeModel = new HomeModel(getActivity());
        }
        // Both animations end on every reply. For example, 15 articles turns load-more on and 3
        // turns it off. An empty reply keeps the list as it is and only turns load-more off.
        homeModel.getArticleListListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    if (page == 1) {
                        homeArticleResps.clear();
                    }
                    homeArticleResps.addAll(data);
                    adapter.notifyDataSetChanged();
                    if (data.size() >= 15) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the click position is the index in homeArticleResps.
                // An empty URL ignores the tap.
                String url = homeArticleResps.get(position).getUrl();
                if(StringUtils.isEmpty(url))return;

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("resp", homeArticleResps.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Relies on homeModel having been created in prepareView, and asks for the category and the
     * current page.
     */
    private void refreshData() {
        homeModel.getArticleList(catId, page);
    }

    @Override
    public void onClick(View v) {

    }
}
