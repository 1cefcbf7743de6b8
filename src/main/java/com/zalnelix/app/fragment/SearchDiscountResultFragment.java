/*
 * Shows a paged, pull-to-refresh list of discount activities matching the keyword held by the
 * hosting SearchActivity. A refresh resets page to 1 and a load-more increments it. refreshData
 * then sends the search with type 6 and adds the activity entries of the reply. Tapping an entry
 * opens WebViewActivity on an address built from the stored account token and the entry's activity
 * id. The host calls doSearch to rerun the search after the keyword changes.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.activity.BaseFragment;
import com.base.util.SharePreferenceHelper;
import com.business.adapter.DiscountAdapter;
import com.home.activity.SearchActivity;
import com.home.entry.DiscountProductResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.List;

public class SearchDiscountResultFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    /**
     * Read once in prepareView and used for every tap afterwards.
     */
    Account account;

    private HomeModel homeModel;
    private ListView listview;
    private RefreshLayout refreshLayout;
    private List<DiscountProductResp>discountProductResps;
    private DiscountAdapter discountAdapter;
    /**
     * Fixed at 6 and sent as the search type with every request.
     */
    private int type = 6;
    /**
     * Page numbers start at 1. A refresh sets page to 1 and each load-more increments it before
     * requesting, so the third page asked for is 3.
     */
    private int page = 1;
    /**
     * Last non-empty keyword sent, compared against the host's keyword in doSearch.
     */
    private String keyword = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(mView == null){
            mView = inflater.inflate(R.layout.dynamic_fragment, null);
            mView.setOnClickListener(null);

            prepareView();

        }

        return mView;
    }

    private void prepareView() {
        account = SharePreferenceHelper.GetAccount(getActivity());
        discountProductResps = new ArrayList<>();
        listview = (ListView) mView.findViewById(R.id.listview);
        discountAdapter = new DiscountAdapter(getActivity(), discountProductResps);
        listview.setAdapter(discountAdapter);
        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page=1;
            refreshData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });
        // Comes after the refresh and load-more listeners are set, so the first automatic refresh
        // reaches refreshData with page 1.
        refreshLayout.autoRefresh();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiscountProductResp resp = discountProductResps.get(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The token is appended only when an account with a non-empty token was read, and
                // &id= with the activity id only when that id is non-empty. For token t1 and id 42
                // the address ends ?token=t1&id=42. Without a token it ends ?token=&id=42.
                String url = "https://www.shop-portal.example/shop/activitydetails.html?token=";
                if(account !=null && !TextUtils.isEmpty(account.getToken())){
                    url += account.getToken();
                }
                if(!TextUtils.isEmpty(resp.getActivity_id())){
                    url +="&id="+resp.getActivity_id();
                }
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    private void refreshData() {

        if(getActivity()==null){
            return;
        }
        String keyword = ((SearchActivity)getActivity()).getKeyword();
        // An empty keyword stops both indicators without sending a request. this.keyword is left
        // as it was, so a later doSearch still sees a change.
        if(TextUtils.isEmpty(keyword)){
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        this.keyword = keyword;
        if(homeModel==null){
            homeModel = new HomeModel(getActivity());
        }
        homeModel.getSearchResult(page, keyword, this.type);
        homeModel.getSearchResultListener((code, message, data) -> {
            // Both indicators are finished whatever the code, as either a refresh or a load-more
            // may have sent this request. A non-zero code then changes nothing.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if(code==0){
                // Cleared on the first page only, so loading more adds the new page to the shown items.
                if (page == 1) discountProductResps.clear();
                if(data.getActivity()!=null && data.getActivity().size()>0){
                    discountProductResps.addAll(data.getActivity());
                    discountAdapter.notifyDataSetChanged();
                }else{
                    discountAdapter.notifyDataSetChanged();

                }
            }

        });
    }

    /**
     * refreshLayout is set once prepareView has run; before that, the autoRefresh in prepareView
     * performs the search. A changed keyword (also after a refresh that met an empty box)
     * triggers a refresh that restarts at page 1.
     */
    public void doSearch(int type){
        if(getActivity()!=null){
            String keyword = ((SearchActivity)getActivity()).getKeyword();
            if(refreshLayout!=null && !TextUtils.equals(keyword, this.keyword)){
                refreshLayout.autoRefresh();
            }
        }

    }

    @Override
    public void onClick(View v) {

    }


}
