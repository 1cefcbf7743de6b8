/*
 * Lists the current user's village notices in a paged pull-to-refresh ListView and opens a tapped
 * notice in a detail or web screen. initData reads the title extra and the account's village id,
 * then prepareView wires the views, registers a result callback on VillageModel and calls
 * autoRefresh, which requests page 1. The refresh and load-more listeners set page and call
 * getNoticeList; the callback reads that same page to decide whether to replace or extend the list
 * shared with NoticeAdapter. An EventBus subscription reloads after a publish, and onDestroy
 * undoes the registration.
 */
package com.cyralio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.SharePreferenceHelper;
import com.base.util.statusbar.StatusBarAdapter;
import com.cyralio.adapter.NoticeAdapter;
import com.cyralio.entry.VillageNewsResp;
import com.cyralio.eventbus.EbusNotice;
import com.cyralio.model.VillageModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.user.entity.Account;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 村公告: the notices of the user's village, 15 per page. A notice opens by its type (1 text,
 * 2 voice, 3 link); "发布" opens the notice editor for this village.
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle, mRight;
    private RefreshLayout refreshLayout;
    private ListView listview;
    private TextView txt_no_data;

    private String title;
    /**
     * Stays null when no account is stored, and is then passed as-is to every list request and to
     * the editor screen.
     */
    private String village_id;
    /**
     * Page of the latest request; the listeners set it before calling the model and the callback
     * reads it, so that order must hold.
     */
    private int page = 1;
    /**
     * The same list object is handed to NoticeAdapter, so it is only cleared and appended to,
     * never reassigned.
     */
    private List<VillageNewsResp> list = new ArrayList<>();
    private NoticeAdapter adapter;
    private VillageModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        // initData must run first because prepareView shows the title and its first request uses
        // village_id.
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Registered after the views exist, since an incoming event calls
        // refreshLayout.autoRefresh().
        EventBus.getDefault().register(this);
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        Account account = SharePreferenceHelper.GetAccount(this);
        if (account != null) {
            village_id = account.getVillage_id();
        }
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText(title);
        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        mRight.setText("发布");
        mRight.setVisibility(View.VISIBLE);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);

        adapter = new NoticeAdapter(this, list);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            VillageNewsResp villageNewsResp = (VillageNewsResp) listview.getItemAtPosition(position);
            if (villageNewsResp != null) {
                //资讯类型 1：文字，2语音，3外链
                if (villageNewsResp.getType() == 1) {
                    Intent intent = new Intent(NoticeActivity.this, NoticeDetailsActivity.class);
                    // The whole notice travels as a Serializable extra, so the detail screens need
                    // no request of their own.
                    intent.putExtra("resp", villageNewsResp);
                    startActivity(intent);
                } else if (villageNewsResp.getType() == 2) {
                    Intent intent = new Intent(NoticeActivity.this, NoticeVoiceDteailsActivity.class);
                    intent.putExtra("resp", villageNewsResp);
                    startActivity(intent);
                } else if (villageNewsResp.getType() == 3) {
                    Intent intent = new Intent(NoticeActivity.this, WebViewActivity.class);
                    // Only the link is passed on; a null source_url is forwarded unchanged.
                    intent.putExtra("url", villageNewsResp.getSource_url());
                    startActivity(intent);
                }
            }
        });

        model = new VillageModel(this);
        // The callback uses refreshLayout, which is assigned further down, so it must not run
        // before that assignment.
        model.getNoticeListener((code, message, data) -> {
            // Both spinners stop whatever the result, so a failed request never leaves the header
            // or footer spinning.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                // Page 1 (pull-to-refresh or a publish event) replaces the list; later pages
                // append.
                if (page == 1) {
                    list.clear();
                }
                // A null result on success adds nothing and turns load-more off. For example, 15
                // items keep load-more on, while 9 items or null turn it off.
                if (data != null) {
                    list.addAll(data);
                }
                adapter.notifyDataSetChanged();
                // A full page of 15 means more may follow.
                refreshLayout.setEnableLoadMore(data != null && data.size() >= 15);
            } else if (page > 1) {
                // A failed page is asked for again by the next load-more.
                page--;
            }
            // Runs after both success and failure; a failed refresh keeps the old items, and an
            // empty list shows the no-data text.
            txt_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more stays off until a first full page arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // Blocks touches on the content while a refresh is about to reset page and the list.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // Resetting to 1 makes the callback clear the list before adding the new results.
            page = 1;
            model.getNoticeList(village_id, page);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Incremented before the call; the callback steps it back if this page fails, so the
            // next load-more asks for it again.
            page++;
            model.getNoticeList(village_id, page);
        });
        // Starts the first load through the refresh listener, so page 1 is requested with the
        // header animation.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:
                Intent intent = new Intent(this, ReleaseNoticeTextActivity.class);
                // The editor gets the same village_id used for the list, which may be null.
                intent.putExtra("village_id", village_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * A notice was published: the list is loaded again from page 1.
     */
    @Subscribe
    public void getEbusNotice(EbusNotice event) {
        if (event != null && event.isRelease()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy(), so no event reaches the activity while its views
        // are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
