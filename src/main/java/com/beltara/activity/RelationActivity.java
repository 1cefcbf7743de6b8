/*
 * Shows two tabbed, paged user lists for the signed-in account, one filled by
 * MyModel.getFollowerList and the other by MyModel.getFollowList, each built from the same
 * inflated layout and swapped in and out of one FrameLayout. Each list keeps its own page counter,
 * and a listener registered on myModel fills the list, enables load-more and toggles the no-data
 * text. Follow buttons in both adapters send one HomeModel request, and share clickPosition and
 * tabIndex to find the row the result belongs to. An EbusFollow event reloads the second list from
 * page 1. onCreate builds and loads nothing unless an account is stored, and registers on EventBus
 * only after the views exist.
 */
package com.beltara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.base.activity.BaseActivity;
import com.base.util.SharePreferenceHelper;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.EditDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.home.eventbus.EbusFollow;
import com.home.model.HomeModel;
import com.beltara.entity.UserResp;
import com.beltara.eventbus.EbusLoginOut;
import com.beltara.model.MyModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.HotUserAdapter;
import com.zalnelix.app.entry.TabEntity;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RelationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;//返回
    private FrameLayout mContainer;
    private View followerView, followView;
    private ArrayList<CustomTabEntity> mTitleList = new ArrayList<>();
    private ArrayList<View> mViewList = new ArrayList<>();
    private CommonTabLayout mTabLayout;
    private View fake_status_bar;
    /**
     * Index of the visible tab, 0 for the follower view and 1 for the follow view; it comes from
     * the "tabIndex" extra and must be 0 or 1, because it indexes the two-element mViewList.
     */
    private int tabIndex = 0;
    private MyModel myModel;
    private Account account;
    private TextView txt_follower;
    private SwipeMenuListView followerListview;
    private RefreshLayout followerRefresh;
    private HotUserAdapter followerAdapter;
    private List<UserResp> followerList;
    /**
     * Page counters for the two lists start at 1, are reset to 1 by pull-to-refresh, go up by one
     * on load-more and go back down by one when a later page fails.
     */
    private int followerPage = 1;
    private int followRePage = 1;
    private EditDialog mEditDialog;
    private HomeModel homeModel;
    private HotUserAdapter followAdapter;
    private List<UserResp> followList;
    private SwipeMenuListView followListview;
    private RefreshLayout followRefresh;
    /**
     * Row position of the last follow toggle, written by both adapters and read when HomeModel
     * reports the result.
     */
    private int clickPosition;
    private TextView txt_follow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_activity);
        initData();
        // Without an account the screen is already finishing: nothing is built or loaded.
        if (account == null) {
            return;
        }
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        EventBus.getDefault().register(this);//订阅者
    }

    /**
     * Reads the starting tab and the stored account; with no account it posts EbusLoginOut(true)
     * and finishes, and onCreate returns early.
     */
    private void initData() {
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        account = SharePreferenceHelper.GetAccount(this);
        if (account == null){
            EventBus.getDefault().post(new EbusLoginOut(true));
            finish();
        }
    }

    /**
     * 初始化控件
     */
    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTabLayout = (CommonTabLayout) findViewById(R.id.tabs);
        mTitleList.add(new TabEntity("粉丝"));
        mTitleList.add(new TabEntity("关注"));
        mTabLayout.setTabData(mTitleList);
        // Both tabs inflate the same relation_view layout with no parent, so each one's refresh
        // layout, list and no-data text must be looked up through its own view.
        followerView = getLayoutInflater().inflate(R.layout.relation_view, null);
        followView = getLayoutInflater().inflate(R.layout.relation_view, null);

        mViewList.add(followerView);
        mViewList.add(followView);
        mContainer = (FrameLayout) findViewById(R.id.fl_view);
        // Only the current tab's view is attached; the tab listener removes everything and
        // attaches the other view on each switch.
        mContainer.addView(mViewList.get(tabIndex));
        mTabLayout.setCurrentTab(tabIndex);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any position other than 0 or 1 leaves both tabIndex and the container unchanged.
                switch (position) {
                    case 0:
                        tabIndex = 0;
                        mContainer.removeAllViews();
                        mContainer.addView(followerView);
                        break;
                    case 1:
                        tabIndex = 1;
                        mContainer.removeAllViews();
                        mContainer.addView(followView);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // myModel must exist before the two prepare calls, since they register their list
        // listeners on it; homeModel is created inside preparefollowView, which is why the follow
        // listeners below come after it.
        myModel = new MyModel(this);
        preparefollowerView();
        preparefollowView();

        // A null is_follow skips the request without showing loading; "0" sends getFollow(user_id,
        // 1) and any other value sends 0, so "0" asks to follow and "1" asks to unfollow.
        followerAdapter.setOnFollowChangeListener((resp, position) -> {
            clickPosition = position;
            if (resp.getIs_follow() == null) return;
            showLoading();
            if (TextUtils.equals(resp.getIs_follow(), "0")) {
                homeModel.getFollow(resp.getUser_id(), 1);
            } else {
                homeModel.getFollow(resp.getUser_id(), 0);
            }
        });

        // Same toggle as the follower list; both write the one clickPosition, so only the last tap
        // is remembered.
        followAdapter.setOnFollowChangeListener((resp, position) -> {
            clickPosition = position;
            if (resp.getIs_follow() == null) return;
            showLoading();
            if (TextUtils.equals(resp.getIs_follow(), "0")) {
                homeModel.getFollow(resp.getUser_id(), 1);
            } else {
                homeModel.getFollow(resp.getUser_id(), 0);
            }
        });

        // On code 0 the row at clickPosition is flipped ("0" becomes "1", anything else "0") in
        // the list chosen by tabIndex when the result arrives, then redrawn; a non-zero code only
        // hides the loading.
        homeModel.getFollowListener((code, message) -> {
            hideLoading();
            if (code == 0) {
                if (tabIndex == 0) {
                    String isFollow = followerList.get(clickPosition).getIs_follow();
                    followerList.get(clickPosition).setIs_follow(TextUtils.equals(isFollow, "0") ? "1" : "0");
                    followerAdapter.notifyDataSetChanged();
                }

                if (tabIndex == 1) {
                    String isFollow = followList.get(clickPosition).getIs_follow();
                    followList.get(clickPosition).setIs_follow(TextUtils.equals(isFollow, "0") ? "1" : "0");
                    followAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * The refresh listener resets followerPage to 1 and requests that page; load-more starts
     * disabled and is only enabled after a full page has arrived.
     */
    private void preparefollowerView() {
        followerRefresh = (RefreshLayout) followerView.findViewById(R.id.refreshLayout);
        followerRefresh.autoRefresh();
        followerRefresh.setEnableLoadMore(false);
        followerRefresh.setEnableOverScrollBounce(true);
        followerRefresh.setEnableFooterFollowWhenNoMoreData(true);
        followerRefresh.setDisableContentWhenRefresh(true);
        followerRefresh.setOnRefreshListener(refreshlayout -> {
            followerPage = 1;
            followerRefreshData();
        });

        followerRefresh.setOnLoadMoreListener(refreshLayout -> {
            followerPage++;
            followerRefreshData();
        });

        txt_follower = (TextView) followerView.findViewById(R.id.txt_no_data);
        followerList = new ArrayList<>();
        followerAdapter = new HotUserAdapter(this, followerList);
        followerListview = (SwipeMenuListView) followerView.findViewById(R.id.swip_listview);
        // A row tap opens OtherInformationActivity with that user's "user_id"; a null item does
        // nothing.
        followerListview.setOnItemClickListener((parent, view, position, id) -> {
            UserResp resp = (UserResp) followerListview.getItemAtPosition(position);
            if (resp != null) {
                Intent intent = new Intent(this, OtherInformationActivity.class);
                intent.putExtra("user_id", resp.getUser_id());
                startActivity(intent);
            }
        });
        followerListview.setAdapter(followerAdapter);

        // Both the refresh and load-more indicators are finished on every response, whatever the
        // code. Page 1 replaces the list and later pages append to it. Fifteen or more items
        // enable load-more, so 15 items allow a page 2 while 9 items end paging. An empty page
        // disables load-more but keeps the rows already shown. The no-data text then follows the
        // list size, including after an error.
        myModel.getFollowerListListener((code, message, data) -> {
            followerRefresh.finishRefresh();
            followerRefresh.finishLoadMore();
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    if (followerPage == 1) {
                        followerList.clear();
                    }
                    followerList.addAll(data);
                    followerAdapter.notifyDataSetChanged();
                    if (data.size() >= 15) {
                        followerRefresh.setEnableLoadMore(true);
                    } else {
                        followerRefresh.setEnableLoadMore(false);
                    }
                } else {
                    followerRefresh.setEnableLoadMore(false);
                }
            } else if (followerPage > 1) {
                // A failed page is asked for again by the next load-more.
                followerPage--;
            }

            if (followerList.size() == 0) {
                txt_follower.setVisibility(View.VISIBLE);
            } else {
                txt_follower.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests followerPage for the account's user id; the answer is handled by the listener set
     * in preparefollowerView.
     */
    private void followerRefreshData() {
        myModel.getFollowerList(account.getUser_id(), followerPage);
    }

    /**
     * Sets up the follow tab like the follower tab, using followRePage, followList, getFollowList
     * and its own refresh layout.
     */
    private void preparefollowView() {
        followRefresh = (RefreshLayout) followView.findViewById(R.id.refreshLayout);
        followRefresh.autoRefresh();
        followRefresh.setEnableLoadMore(false);
        followRefresh.setEnableOverScrollBounce(true);
        followRefresh.setEnableFooterFollowWhenNoMoreData(true);
        followRefresh.setDisableContentWhenRefresh(true);
        followRefresh.setOnRefreshListener(refreshlayout -> {
            followRePage = 1;
            followfreshData();
        });

        followRefresh.setOnLoadMoreListener(refreshLayout -> {
            followRePage++;
            followfreshData();
        });

        // homeModel is only created here, and prepareView uses it right after this method returns.
        if (homeModel == null) {
            homeModel = new HomeModel(this);
        }

        txt_follow = (TextView) followView.findViewById(R.id.txt_no_data);
        followList = new ArrayList<>();
        followAdapter = new HotUserAdapter(this, followList);
        followListview = (SwipeMenuListView) followView.findViewById(R.id.swip_listview);
        followListview.setAdapter(followAdapter);
        followListview.setOnItemClickListener((parent, view, position, id) -> {
            UserResp resp = (UserResp) followListview.getItemAtPosition(position);
            if (resp != null) {
                Intent intent = new Intent(RelationActivity.this, OtherInformationActivity.class);
                intent.putExtra("user_id", resp.getUser_id());
                startActivity(intent);
            }
        });

        // Same paging rules as the follower list: page 1 replaces, later pages append, and 15 or
        // more items keep load-more enabled.
        myModel.getFollowListListener((code, message, data) -> {
            followRefresh.finishRefresh();
            followRefresh.finishLoadMore();
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    if (followRePage == 1) {
                        followList.clear();
                    }
                    followList.addAll(data);
                    followAdapter.notifyDataSetChanged();
                    if (data.size() >= 15) {
                        followRefresh.setEnableLoadMore(true);
                    } else {
                        followRefresh.setEnableLoadMore(false);
                    }
                } else {
                    followRefresh.setEnableLoadMore(false);
                }
            } else if (followRePage > 1) {
                // A failed page is asked for again by the next load-more.
                followRePage--;
            }

            if (followList.size() == 0) {
                txt_follow.setVisibility(View.VISIBLE);
            } else {
                txt_follow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests followRePage for the account's user id; preparefollowView's listener applies the
     * result.
     */
    private void followfreshData() {
        myModel.getFollowList(account.getUser_id(), followRePage);
    }


    /**
     * view点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Another screen's follow change reloads only the follow list, from page 1; the follower list
     * keeps its rows.
     */
    @Subscribe
    public void getFollow(EbusFollow event) {
        if (event != null) {
            followRePage = 1;
            followfreshData();
        }
    }

    /**
     * Unregisters before super.onDestroy so no further EventBus events reach this activity while
     * it is being torn down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
