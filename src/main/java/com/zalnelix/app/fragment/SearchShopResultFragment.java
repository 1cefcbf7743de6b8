/*
 * Presents type-5 search results as ShopResp rows, paged with pull-to-refresh and load-more, for
 * the keyword taken from the hosting SearchActivity. prepareView builds the list once, hooks the
 * paging handlers to refreshData and starts a refresh. refreshData sends the search through
 * HomeModel, and its callback replaces or extends shopResps and notifies ShopAdapter. A tapped row
 * opens BusinessDetailsActivity, and doSearch reruns the search after the keyword changes.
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
import com.business.activity.BusinessDetailsActivity;
import com.business.adapter.ShopAdapter;
import com.business.entry.ShopResp;
import com.home.activity.SearchActivity;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺
 */

public class SearchShopResultFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RefreshLayout refreshLayout;
    private ListView listview;
    private HomeModel homeModel;
    private ShopAdapter shopAdapter;
    private List<ShopResp> shopResps;

    /**
     * Category code for shop results, passed with every search here.
     */
    private int type = 5;
    private int page = 1;

    /**
     * Keyword of the last request sent. It stays empty until a search has run.
     */
    private String keyword = "";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // prepareView runs only when no view is kept, so later calls reuse the same list and
        // state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.dynamic_fragment, null);
            mView.setOnClickListener(null);
            prepareView();
        }
        return mView;
    }

    private void prepareView() {
        // The callback mutates this list and then notifies the adapter that was given it.
        shopResps = new ArrayList<>();
        listview = mView.findViewById(R.id.listview);
        shopAdapter = new ShopAdapter(getActivity(), shopResps);
        listview.setAdapter(shopAdapter);

        refreshLayout = mView.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });

        // The incremented page makes the next response append; a pull puts it back to 1.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });

        listview.setOnItemClickListener((parent, view, position, id) -> {
            // Rows without an item are skipped, so no intent is sent for them.
            ShopResp shopResp = shopResps.get(position);
            if (shopResp != null) {
                Intent intent = new Intent(getActivity(), BusinessDetailsActivity.class);
                // The receiving activity gets both the shop id and its name.
                intent.putExtra("shop_id", shopResp.getShop_id());
                intent.putExtra("shop_name", shopResp.getShop_name());
                startActivity(intent);
            }
        });

        // The listeners are in place, so this refresh sets page 1 and runs the first search.
        refreshLayout.autoRefresh();
    }

    private void refreshData() {
        if (getActivity() == null) return;
        String text = ((SearchActivity) getActivity()).getKeyword();
        // An empty box ends both animations without a request and leaves keyword unchanged.
        if (TextUtils.isEmpty(text)) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        keyword = text;
        // One model is made on first use and reused for later pages.
        if (homeModel == null) homeModel = new HomeModel(getActivity());
        homeModel.getSearchResult(page, keyword, type);
        // Any code stops the indicators. Only code 0 clears or extends the list.
        homeModel.getSearchResultListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Only code 0 changes the list. An empty or missing first page clears what was shown.
            if (code == 0) {
                if (page == 1) shopResps.clear();
                // An empty or missing first page still clears the list through the page 1 step
                // above; a later empty page changes nothing.
                if (data.getShop() != null && data.getShop().size() > 0) {
                    shopResps.addAll(data.getShop());
                    shopAdapter.notifyDataSetChanged();
                } else {
                    shopAdapter.notifyDataSetChanged();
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
        // Example: last sent "cafe", box "cafe" → nothing happens; box "bakery" → autoRefresh
        // starts page 1 for "bakery".
        if (refreshLayout == null || TextUtils.equals(text, keyword)) {
            return;
        }
        refreshLayout.autoRefresh();
    }
}
