/*
 * Shows a paged, pull-to-refresh list of dynamic entries matching the keyword held by the hosting
 * SearchActivity. prepareView wires the list and refresh layout and ends with autoRefresh, which
 * starts the first load. Pulling down resets page to 1 and loading more increments it. Both go
 * through refreshData, which sends the search with type 1 and adds the service entries of the
 * reply. The host calls doSearch to rerun the search after the keyword changes, and tapping an
 * entry opens DynamicDetailsActivity for it.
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
import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.HomeDynamicResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchConvenientResultFragment extends BaseFragment implements View.OnClickListener{

    private View mView;
    private HomeModel homeModel;
    private ListView listview;
    private RefreshLayout refreshLayout;
    private List<HomeDynamicResp> convenientResps;
    private HomeDynamicAdapter convenientAdapter;
    /**
     * Fixed at 1 and sent as the search type with every request.
     */
    private int type = 1;
    /**
     * Page numbers start at 1. A refresh sets page to 1 and each load-more increments it before
     * the request, so the second page asked for is 2.
     */
    private int page = 1;
    /**
     * Last non-empty keyword sent; doSearch compares the host's keyword against it to decide
     * whether to refresh.
     */
    private String keyword = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(mView==null){
            mView = inflater.inflate(R.layout.dynamic_fragment, null);
            mView.setOnClickListener(null);

            prepareView();
        }
        return mView;
    }

    private void prepareView() {
        convenientResps = new ArrayList<>();
        listview = (ListView) mView.findViewById(R.id.listview);
        convenientAdapter = new HomeDynamicAdapter(getActivity(), convenientResps);
        listview.setAdapter(convenientAdapter);

        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // Touches on the list are disabled while a refresh runs.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page=1;
            refreshData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });
        listview.setOnItemClickListener((parent, view, position, id) -> {
            HomeDynamicResp resp = convenientResps.get(position);
            if(resp!=null){
                Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey", false);
                intent.putExtra("id",  resp.getDynamic_id());
                startActivity(intent);
            }
        });
        // Called after both listeners are set, so the automatic refresh already reaches
        // refreshData with page 1.
        refreshLayout.autoRefresh();

    }

    private void refreshData() {

        if(getActivity()==null){
            return;
        }
        String keyword = ((SearchActivity)getActivity()).getKeyword();
        // An empty keyword stops both indicators without sending a request and leaves this.keyword
        // unchanged.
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
            // Both indicators are finished whatever the code, since either a refresh or a
            // load-more may have started this request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // A non-zero code changes nothing and shows no message.
            if(code==0){
                // Cleared on the first page only, so loading more adds the new page to the shown items.
                if (page == 1) convenientResps.clear();
                if(data.getService()!=null && data.getService().size()>0){
                    convenientResps.addAll(data.getService());
                    convenientAdapter.notifyDataSetChanged();
                }else{
                    convenientAdapter.notifyDataSetChanged();

                }
            }

        });
    }

    /**
     * refreshLayout is set once prepareView has run; before that, the autoRefresh in prepareView
     * performs the search. A keyword other than the one last sent (also after a refresh that met
     * an empty box) searches again.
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
