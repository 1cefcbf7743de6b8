/*
 * Shows the user's invitations as a pull-to-refresh list that loads more pages and opens a user's
 * profile when a row is tapped. A refresh resets page to 1, and load-more increments it. Both ask
 * MyModel for that page, and the shared callback merges the reply into list, which the adapter
 * reads. The page number is shared by both gestures and the callback, so the callback can tell
 * whether to clear the list first or roll the counter back.
 */
package com.beltara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.beltara.adapter.InvitationAdapter;
import com.beltara.entity.InvitationResp;
import com.beltara.model.MyModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mBack;
    private MyModel myModel;
    private RefreshLayout releaseRefresh;
    private ListView releaseListview;
    private View footerReleaseView;
    private TextView txt_release,txt_release_footer;
    private InvitationAdapter adapter;
    private List<InvitationResp> list;
    /**
     * One-based page number, read by the callback to decide whether to clear the list and whether
     * a failure needs rolling back.
     */
    private int page=1;
    private View fake_status_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this,fake_status_bar,null);
        changeBar();
    }
    private void prepareView() {
        fake_status_bar = this.findViewById(R.id.fake_status_bar);
        mBack = this.findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = this.findViewById(R.id.txt_title);
        mTitle.setText("我的邀请列表");
        releaseRefresh = (RefreshLayout) findViewById(R.id.refreshLayout);
        releaseRefresh.autoRefresh();
        // Load-more stays off until a page comes back full, so a short or empty first reply never
        // offers a next page.
        releaseRefresh.setEnableLoadMore(false);
        releaseRefresh.setEnableOverScrollBounce(true);
        releaseRefresh.setEnableFooterFollowWhenNoMoreData(true);
        releaseRefresh.setDisableContentWhenRefresh(true);
        releaseRefresh.setOnRefreshListener((refreshlayout) -> {
            page=1;
            getInvitationList();
        });
        releaseRefresh.setOnLoadMoreListener((refreshLayout) -> {
            // The counter moves forward before the request; the callback moves it back if that
            // page fails.
            page++;
            getInvitationList();
        });
        txt_release =  this.findViewById(R.id.txt_no_data);
        footerReleaseView = getLayoutInflater().inflate(R.layout.home_footer,null);
        txt_release_footer=(TextView)footerReleaseView.findViewById(R.id.txt_footer);
        list = new ArrayList<>();
        adapter = new InvitationAdapter(this,list);
        releaseListview = (ListView) findViewById(com.zhihu.matisse.R.id.listview);
        // The footer goes on before setAdapter; it holds the message shown when no more pages
        // exist.
        releaseListview.addFooterView(footerReleaseView);
        releaseListview.setAdapter(adapter);
        releaseListview.setOnItemClickListener((parent, view, position, id) -> {
            // The footer row has no item, so tapping it yields null and opens nothing.
            InvitationResp resp = (InvitationResp) releaseListview.getItemAtPosition(position);
            if (resp != null) {
                Intent information=new Intent(this, OtherInformationActivity.class);
                information.putExtra("user_id",resp.getUser_id());
                startActivity(information);
            }
        });
        myModel=new MyModel(this);
        myModel.getInvitationListener((int code, String message, List<InvitationResp> data)->{
            // Both spinners are stopped on every reply, whichever gesture started it.
            releaseRefresh.finishRefresh();
            releaseRefresh.finishLoadMore();
            if (code == 0) {
                if (data != null&&data.size()>0) {
                    // Only a first-page reply replaces the list; later pages are appended.
                    if (page==1){
                        list.clear();
                    }
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                    // A page of 15 or more rows counts as full, so 15 rows hide the footer and
                    // allow load-more, while 9 rows show the footer and stop paging.
                    if (data.size()>=15){
                        txt_release_footer.setVisibility(View.GONE);
                        releaseRefresh.setEnableLoadMore(true);
                    }else {
                        txt_release_footer.setVisibility(View.VISIBLE);
                        releaseRefresh.setEnableLoadMore(false);
                    }
                } else {
                    // An empty reply ends paging but leaves the rows already shown.
                    releaseRefresh.setEnableLoadMore(false);
                }
            } else if (page > 1) {
                // A failed page is asked for again by the next load-more.
                page--;
            }
            // The empty-state text depends on the whole list, so a failed or empty later page
            // never shows it over rows already loaded.
            if (list.size() == 0) {
                txt_release.setVisibility(View.VISIBLE);
            } else {
                txt_release.setVisibility(View.GONE);
            }
        });
    }
    private void getInvitationList(){
        myModel.getInvitationList(page);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

        }
    }


}
