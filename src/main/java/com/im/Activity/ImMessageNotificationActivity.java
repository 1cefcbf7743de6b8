/*
 * Shows a paged list of notification messages of one type, fetched through ImModel, and lets a row
 * open a dynamic or a user page or follow a user. onCreate reads the intent extras "type" (default
 * 1) and "title", then prepareView wires the refresh layout, the list, the adapter and the model
 * listeners. Pull-to-refresh resets page to 1 and load-more increments it, and both call
 * getImMsgList. ImModel's listener merges each reply into imMsgResps, which the adapter shares. A
 * successful follow from a row reloads the list from page 1.
 */
package com.im.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.base.activity.BaseActivity;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.home.activity.DynamicDetailsActivity;
import com.home.model.HomeModel;
import com.im.adapter.ImMsgAdapter;
import com.im.entity.ImMsgResp;
import com.im.model.ImModel;
import com.beltara.activity.OtherInformationActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class ImMessageNotificationActivity extends BaseActivity implements View.OnClickListener {
    Conversation conversation;
    private ListView listview;
    private ImageView mBack;
    private TextView mTitle;
    private RefreshLayout refreshLayout;
    /**
     * page is 1-based and names the next page to request. type is sent unchanged with every
     * request.
     */
    private int type = 1;
    private int page = 1;
    private ImMsgAdapter imMsgAdapter;
    private View footerView;
    private TextView txt_footer;
    private List<ImMsgResp> imMsgResps;
    private ImModel model;
    private String title;
    private HomeModel homeModel;

    private View fake_status_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_msg_notification_activity);
        // initDate must run before prepareView, because prepareView puts the title on screen.
        initDate();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void initDate() {
        type = getIntent().getIntExtra("type", 1);
        title = getIntent().getStringExtra("title");
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(title);
        imMsgResps = new ArrayList<>();
        refreshLayout = findViewById(R.id.refreshLayout);
        // autoRefresh starts the first load through the refresh listener that is set below.
        refreshLayout.autoRefresh();
        // Load-more stays off until a reply brings a full page of 15 or more items.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            getImMsgList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page = page + 1;
            getImMsgList();
        });
        // The adapter holds the same imMsgResps list, so clearing it or adding to it, followed by
        // notifyDataSetChanged, is what updates the rows.
        imMsgAdapter = new ImMsgAdapter(this, imMsgResps);
        footerView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_footer = footerView.findViewById(R.id.txt_footer);
        listview = findViewById(com.zhihu.matisse.R.id.listview);
        // The footer row shows the end-of-list text only after a short page. It is added before
        // setAdapter, which older Android versions require.
        listview.addFooterView(footerView);
        listview.setAdapter(imMsgAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // A tap on the footer row yields null here, because it was added without data. The
            // null check is what ignores it.
            ImMsgResp msgResp = (ImMsgResp) listview.getItemAtPosition(position);
            if (msgResp != null) {
                // sst_type values 100, 101 and 102 open the dynamic with the row's dynamic_id. 103
                // opens the row's user page. Any other value does nothing.
                if (msgResp.getSst_type() == 100 || msgResp.getSst_type() == 101 || msgResp.getSst_type() == 102) {
                    //跳转动态
                    Intent intent = new Intent(ImMessageNotificationActivity.this, DynamicDetailsActivity.class);
                    intent.putExtra("isSoftKey", false);
                    intent.putExtra("id", msgResp.getDynamic_id());
                    startActivity(intent);
                } else if (msgResp.getSst_type() == 103) {
                    //跳转主页
                    Intent intent = new Intent(ImMessageNotificationActivity.this, OtherInformationActivity.class);
                    intent.putExtra("user_id", msgResp.getUser_id());
                    startActivity(intent);
                }
            }
        });
        homeModel = new HomeModel(this);
        //获取数据
        model = new ImModel(this);
        // This listener is registered once, and every request made by getImMsgList replies here.
        model.getImMsgListener((code, message, data) -> {
            // Both refresh and load-more are finished on every reply, since either may have
            // started the request. A nonzero code leaves the list as it was, and a failed
            // load-more steps the page back so that the next one asks for the same page.
            hideLoading();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                // On page 1 the old rows are cleared first, so a refresh replaces the list instead
                // of appending to it.
                if (page == 1) {
                    imMsgResps.clear();
                }
                if (data != null && data.size() > 0) {
                    imMsgResps.addAll(data);
                    // A reply of 15 or more counts as a full page. For example, 15 items hide the
                    // footer and enable load-more, while 9 items show the footer and stop further
                    // paging.
                    if (data.size() >= 15) {
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An empty reply on a later page keeps the rows already shown. On page 1 the
                    // list was just cleared, so it ends up empty.
                    refreshLayout.setEnableLoadMore(false);
                }
                imMsgAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                page = page - 1;
            }
        });
        // The follow request uses the row's user_id and the value 1, and its result arrives in the
        // follow listener below.
        imMsgAdapter.setOnFollowListener((resp, position) -> {
            showLoading();
            homeModel.getFollow(resp.getUser_id(), 1);
        });
        homeModel.getFollowListener((code, message) -> {
            hideLoading();
            if (code == 0) {
                // After a successful follow, the whole list is fetched again from the first page.
                page = 1;
                getImMsgList();
            } else {
                ToastUtil.toastShow(this, message);
            }
        });
    }

    /**
     * Shows the loading state, which the ImModel listener hides when the reply arrives.
     */
    private void getImMsgList() {
        showLoading();
        model.getImMsgList(type, page);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled. It closes this screen.
        switch (v.getId()) {
            case R.id.img_back://返回

                finish();

                break;

        }
    }
}
