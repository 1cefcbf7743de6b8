/*
 * Shows a pull-to-refresh list of party-building items loaded page by page from VillageModel for
 * the type given in the launching intent, and opens a tapped item's URL in WebViewActivity.
 * initData must run before prepareView, which sets the title from the intent and starts the first
 * load with autoRefresh. Pulling down resets page to 1 and load-more increments it; both call
 * refreshData, and one response listener either replaces or appends items and decides whether more
 * pages may be loaded.
 */
package com.cyralio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.util.statusbar.StatusBarAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.cyralio.adapter.PartyBuildAdapter;
import com.cyralio.entry.PartyBuildResp;
import com.cyralio.model.VillageModel;

import java.util.ArrayList;
import java.util.List;

public class PartyBuildActivity extends BaseActivity implements View.OnClickListener {

    private VillageModel villageModel;

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private ListView listview;
    private PartyBuildAdapter adapter;
    private View footerView;
    private TextView txt_footer;
    /**
     * Backing list shared with the adapter; it is only cleared and appended in place, so the
     * adapter keeps working on the same object.
     */
    private List<PartyBuildResp> list;
    private RefreshLayout refreshLayout;
    /**
     * One-based number of the page last requested; the response listener reads it to choose
     * between replacing and appending.
     */
    private int page=1;
    private String type;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_build_activity);
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void initData(){
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
    }


    private void prepareView(){
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText(title);

        footerView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);
        list = new ArrayList<>();

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // Load-more stays off until a response brings a full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                refreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                refreshData();
            }
        });


        adapter = new PartyBuildAdapter(this,list);
        listview = (ListView) findViewById(R.id.listview);

        // The footer is added before setAdapter; a tap on the footer row makes getItemAtPosition
        // return null, which the click handler checks for.
        listview.addFooterView(footerView);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PartyBuildResp partyBuildResp = (PartyBuildResp) listview.getItemAtPosition(position);
                if(partyBuildResp!=null){
                    Intent intent = new Intent(PartyBuildActivity.this,WebViewActivity.class);
                    intent.putExtra("url",partyBuildResp.getUrl());
                    startActivity(intent);
                }
            }
        });


        villageModel = new VillageModel(this);
        villageModel.getPartyBuildListener(new OnSuccessDataListener<List<PartyBuildResp>>() {
            @Override
            public void onSuccessData(int i, String s, List<PartyBuildResp> list) {
                PartyBuildActivity.this.refreshLayout.finishRefresh();
                PartyBuildActivity.this.refreshLayout.finishLoadMore();
                if(i==0){
                    if(list!=null&&list.size()>0){
                        // Page 1 replaces what is shown; later pages are appended after it.
                        if(page==1){
                            PartyBuildActivity.this.list.clear();
                        }
                        PartyBuildActivity.this.list.addAll(list);
                        adapter.notifyDataSetChanged();

                        // A page of 15 or more items is taken to mean more may follow, so
                        // load-more is enabled and the end-of-list footer hidden; for example 15
                        // items on page 2 allow a request for page 3, while 9 items show the
                        // footer and stop paging.
                        if(list.size()>=15){
                            txt_footer.setVisibility(View.GONE);
                            refreshLayout.setEnableLoadMore(true);
                        }else{
                            txt_footer.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }else{
                        // An empty page leaves the shown items as they were and only turns
                        // load-more off; the page counter is not rolled back here.
                        refreshLayout.setEnableLoadMore(false);
                    }

                }else if(page>1){
                    // A failed page is asked for again by the next load-more.
                    page--;
                }

            }
        });

    }

    private void refreshData(){
        // The response reaches the listener set in prepareView, which reads page again, so page
        // must not change before that response arrives.
        villageModel.getPartyBuildList(type,page);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
