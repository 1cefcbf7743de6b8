/*
 * Shows the signed-in user's own posts in four tabs: released, commented on, supported and
 * collected. Each tab has its own inflated view, refresh layout, page counter, list and adapter.
 * onCreate reads the starting tab and the account, builds all four tabs, and each tab's setup
 * registers a result listener on the shared MyModel and starts an auto-refresh that requests page
 * 1. Results come back through those listeners, which merge pages into the list and switch
 * load-more, the footer and the empty text. EventBus subscribers then apply collect, delete,
 * support and comment events, using the last tapped post held in homeDynamicResp.
 */
package com.beltara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.home.activity.DynamicDetailsActivity;
import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.HomeDynamicResp;
import com.home.eventbus.EbusCollect;
import com.home.eventbus.EbusComment;
import com.home.eventbus.EbusDelDynamic;
import com.home.eventbus.EbusSupport;
import com.beltara.eventbus.EbusLoginOut;
import com.beltara.model.MyModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnelix.app.R;
import com.zalnelix.app.entry.TabEntity;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的页面
 */
public class MyRelevantActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Blank view at the top whose height StatusBarAdapter.updateStatusHeight sets in onCreate.
     */
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private CommonTabLayout mTabLayout;
    /**
     * Tab titles in the order 0 release, 1 comment, 2 support, 3 collect; mViewList, tabIndex and
     * the tab switch all use the same positions.
     */
    private ArrayList<CustomTabEntity> mTitleList = new ArrayList<>();
    /**
     * The four tab views in tab order; only the view at tabIndex is read from here, to pick the
     * first view shown.
     */
    private ArrayList<View> mViewList = new ArrayList<>();
    private FrameLayout mContainer;
    /**
     * Read from the intent in initData; prepareView indexes mTitleList and mViewList with it, so
     * it must be 0 to 3.
     */
    private int tabIndex = 0; // 默认打开第一个View0，1，2，3
    private View releaseView, commentView, supportView, collectView;
    private ListView releaseListview, commentListview, supportListview, collectListview;
    private RefreshLayout releaseRefresh, commentRefresh, supportRefresh, collectRefresh;
    /**
     * Each list is handed to its adapter and then changed in place, so notifyDataSetChanged shows
     * its current contents.
     */
    private List<HomeDynamicResp> releaseList, commentList, supportList, collectList;
    private HomeDynamicAdapter releaseAdapter, commentAdapter, supportAdapter, collectAdapter;
    private TextView txt_release, txt_comment, txt_support, txt_collect;

    /**
     * Footer texts, shown when the newest page came back with fewer than 15 items.
     */
    private TextView txt_release_footer, txt_comment_footer, txt_support_footer,txt_collect_footer;
    private View footerReleaseView,footerCommentView,footerSupportView, footerCollectView;
    /**
     * Next page for each tab: refresh sets it to 1, load-more adds one, and a failed load-more
     * takes one back off.
     */
    private int releasePage = 1, commentPage = 1, supportPage = 1, collectPage = 1;
    private Account account;
    private MyModel myModel;
    /**
     * Last tapped post from any tab, or the one passed to getHomeDynamicResp; the support and
     * comment handlers edit this object in place, so any list holding the same instance shows the
     * change after notify.
     */
    private HomeDynamicResp homeDynamicResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_relevant_activity);
        //初始化数据
        initData();
        // Without an account the screen is already finishing: nothing is built or loaded.
        if (account == null) {
            return;
        }
        //初始化视图
        prepareView();
        // Needs fake_status_bar, which prepareView looks up, so it has to run after prepareView.
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Registered only after every list and adapter exists, because the subscribers read and
        // notify them.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化数
     */
    private void initData() {
        // Falls back to the first tab when the extra is absent.
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        account = SharePreferenceHelper.GetAccount(this);
        if(account==null){
            // Posts a logout event for other subscribers; finish() does not stop onCreate, which
            // is why onCreate returns when account is null.
            EventBus.getDefault().post(new EbusLoginOut(true));
            finish();
        }
    }

    /**
     * 初始化视图
     */
    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTabLayout = (CommonTabLayout) findViewById(R.id.tabs);
        mTitleList.add(new TabEntity("发布"));
        mTitleList.add(new TabEntity("评论"));
        mTitleList.add(new TabEntity("点赞"));
        mTitleList.add(new TabEntity("收藏"));
        mTabLayout.setTabData(mTitleList);
        // Title is "我的" plus the tab title, e.g. tabIndex 2 gives "我的点赞".
        mTitle.setText("我的" + mTitleList.get(tabIndex).getTabTitle());
        // The same layout is inflated four times so each tab gets its own refresh layout, list
        // view and empty text, found by id inside its own view.
        releaseView = getLayoutInflater().inflate(R.layout.my_relevant_view, null);
        commentView = getLayoutInflater().inflate(R.layout.my_relevant_view, null);
        supportView = getLayoutInflater().inflate(R.layout.my_relevant_view, null);
        collectView = getLayoutInflater().inflate(R.layout.my_relevant_view, null);
        mViewList.add(releaseView);
        mViewList.add(commentView);
        mViewList.add(supportView);
        mViewList.add(collectView);
        mContainer = (FrameLayout) findViewById(R.id.fl_view);
        // Only the selected tab's view is attached; the others stay detached but keep their state
        // and still receive data.
        mContainer.addView(mViewList.get(tabIndex));
        mTabLayout.setCurrentTab(tabIndex);
        // Swaps the single child of the container; removeAllViews comes first so the FrameLayout
        // never stacks two tab views. Reselecting a tab does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTitle.setText("我的" + mTitleList.get(position).getTabTitle());
                switch (position) {
                    case 0:
                        mContainer.removeAllViews();
                        mContainer.addView(releaseView);
                        break;
                    case 1:
                        mContainer.removeAllViews();
                        mContainer.addView(commentView);
                        break;
                    case 2:
                        mContainer.removeAllViews();
                        mContainer.addView(supportView);
                        break;
                    case 3:
                        mContainer.removeAllViews();
                        mContainer.addView(collectView);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The model must exist before the prepare methods register their result listeners on it.
        myModel = new MyModel(this);
        // All four tabs are set up and start loading at once, not when a tab is first selected.
        prepareReleaseView();
        prepareCommentView();
        prepareSupportView();
        prepareCollectView();
    }

    /**
     * 自己发布的
     */
    private void prepareReleaseView() {
        releaseRefresh = (RefreshLayout) releaseView.findViewById(R.id.refreshLayout);
        // Starts the pull-to-refresh; its onRefresh callback sets the page to 1 and asks for data.
        releaseRefresh.autoRefresh();
        // Load-more starts off and is turned on only after a full page arrives.
        releaseRefresh.setEnableLoadMore(false);
        releaseRefresh.setEnableOverScrollBounce(true);
        releaseRefresh.setEnableFooterFollowWhenNoMoreData(true);
        releaseRefresh.setDisableContentWhenRefresh(true);
        releaseRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                releasePage = 1;
                releaserefreshData();
            }
        });
        releaseRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                releasePage++;
                releaserefreshData();
            }
        });
        txt_release = (TextView) releaseView.findViewById(R.id.txt_no_data);
        footerReleaseView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_release_footer = (TextView) footerReleaseView.findViewById(R.id.txt_footer);
        releaseList = new ArrayList<>();
        releaseAdapter = new HomeDynamicAdapter(this, releaseList);
        releaseListview = (ListView) releaseView.findViewById(com.zhihu.matisse.R.id.listview);
        // The footer is added before setAdapter, which older Android versions require.
        releaseListview.addFooterView(footerReleaseView);
        releaseListview.setAdapter(releaseAdapter);
        releaseListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer yields null here, because the footer was added with no data
                // object, so the null check ignores it.
                homeDynamicResp = (HomeDynamicResp) releaseListview.getItemAtPosition(position);
                if (homeDynamicResp != null) {
                    Intent intent = new Intent(MyRelevantActivity.this, DynamicDetailsActivity.class);
                    // Both extras are read by DynamicDetailsActivity: the post id and an isSoftKey
                    // flag set to false.
                    intent.putExtra("isSoftKey",false);
                    intent.putExtra("id", homeDynamicResp.getDynamic_id());
                    startActivity(intent);
                }
            }
        });
        myModel.getReleaseListListener(new OnSuccessDataListener<List<HomeDynamicResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<HomeDynamicResp> data) {
                // Both finish calls run, since this one listener serves both refresh and load-more
                // results.
                releaseRefresh.finishRefresh();
                releaseRefresh.finishLoadMore();
                if (code == 0) {
                    if(data!=null&&data.size()>0) {
                        // Page 1 replaces the list and later pages append; e.g. page 1 with 15
                        // items gives 15 rows and load-more on, then page 2 with 7 items gives 22
                        // rows, the footer shown and load-more off.
                        if (releasePage == 1) {
                            releaseList.clear();
                        }
                        releaseList.addAll(data);
                        releaseAdapter.notifyDataSetChanged();
                        // 15 is taken as a full page; a shorter page means there is nothing more
                        // to load.
                        if (data.size() >= 15) {
                            txt_release_footer.setVisibility(View.GONE);
                            releaseRefresh.setEnableLoadMore(true);
                        } else {
                            txt_release_footer.setVisibility(View.VISIBLE);
                            releaseRefresh.setEnableLoadMore(false);
                        }
                    }else {
                        // An empty page turns load-more off and leaves the list as it was; on page
                        // 1 the earlier rows stay, because clear runs only for a non-empty page.
                        releaseRefresh.setEnableLoadMore(false);
                    }
                } else if (releasePage > 1) {
                    // A failed page is asked for again by the next load-more.
                    releasePage--;
                }
                // The empty text follows the list after merging, not the latest response, so a
                // failed load-more keeps the rows already shown.
                if (releaseList.size() == 0) {
                    txt_release.setVisibility(View.VISIBLE);
                } else {
                    txt_release.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 发布数据
     */
    private void releaserefreshData() {
        // The release query sends the user id and the fixed "0" as well as the page; the other
        // tabs send only the page.
        myModel.getReleaseDynamicList(releasePage, account.getUser_id(), "0");
    }

    /**
     * 自己评论的
     */
    private void prepareCommentView() {
        commentRefresh = (RefreshLayout) commentView.findViewById(R.id.refreshLayout);
        // Same flow as the release tab, with its own page counter, list and model listener.
        commentRefresh.autoRefresh();
        commentRefresh.setEnableLoadMore(false);
        commentRefresh.setEnableOverScrollBounce(true);
        commentRefresh.setEnableFooterFollowWhenNoMoreData(true);
        commentRefresh.setDisableContentWhenRefresh(true);
        commentRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                commentPage = 1;
                commentfreshData();
            }
        });
        commentRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                commentPage++;
                commentfreshData();
            }
        });
        txt_comment = (TextView) commentView.findViewById(R.id.txt_no_data);
        footerCommentView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_comment_footer = (TextView) footerCommentView.findViewById(R.id.txt_footer);
        commentList = new ArrayList<>();
        commentAdapter = new HomeDynamicAdapter(this, commentList);
        commentListview = (ListView) commentView.findViewById(com.zhihu.matisse.R.id.listview);
        commentListview.addFooterView(footerCommentView);
        commentListview.setAdapter(commentAdapter);
        commentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                homeDynamicResp = (HomeDynamicResp) commentListview.getItemAtPosition(position);
                if (homeDynamicResp != null) {
                    Intent intent = new Intent(MyRelevantActivity.this, DynamicDetailsActivity.class);
                    intent.putExtra("isSoftKey",false);
                    intent.putExtra("id", homeDynamicResp.getDynamic_id());
                    startActivity(intent);
                }
            }
        });
        // Comment results come back here, separate from the other tabs' listeners.
        myModel.getCommentListListener(new OnSuccessDataListener<List<HomeDynamicResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<HomeDynamicResp> data) {
                commentRefresh.finishRefresh();
                commentRefresh.finishLoadMore();
                if (code == 0) {
                    if(data!=null&&data.size()>0) {
                        if (commentPage == 1) {
                            commentList.clear();
                        }
                        commentList.addAll(data);
                        commentAdapter.notifyDataSetChanged();
                        if (data.size() >= 15) {
                            txt_comment_footer.setVisibility(View.GONE);
                            commentRefresh.setEnableLoadMore(true);
                        } else {
                            txt_comment_footer.setVisibility(View.VISIBLE);
                            commentRefresh.setEnableLoadMore(false);
                        }
                    }else {
                        commentRefresh.setEnableLoadMore(false);
                    }
                } else if (commentPage > 1) {
                    // A failed page is asked for again by the next load-more.
                    commentPage--;
                }
                if (commentList.size() == 0) {
                    txt_comment.setVisibility(View.VISIBLE);
                } else {
                    txt_comment.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 评论数据
     */
    private void commentfreshData() {
        // Page 1 is set by the refresh callback or the page moved on by load-more before this
        // call.
        myModel.getCommentDynamicList(commentPage);
    }

    /**
     * 自己点赞的
     */
    private void prepareSupportView() {
        supportRefresh = (RefreshLayout) supportView.findViewById(R.id.refreshLayout);
        // Same refresh and paging setup as the other tabs, for the support list.
        supportRefresh.autoRefresh();
        supportRefresh.setEnableLoadMore(false);
        supportRefresh.setEnableOverScrollBounce(true);
        supportRefresh.setEnableFooterFollowWhenNoMoreData(true);
        supportRefresh.setDisableContentWhenRefresh(true);
        supportRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                supportPage = 1;
                supportfreshData();
            }
        });
        supportRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                supportPage++;
                supportfreshData();
            }
        });
        supportList = new ArrayList<>();
        supportAdapter = new HomeDynamicAdapter(this, supportList);
        txt_support = (TextView) supportView.findViewById(R.id.txt_no_data);
        footerSupportView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_support_footer = (TextView) footerSupportView.findViewById(R.id.txt_footer);
        supportListview = (ListView) supportView.findViewById(com.zhihu.matisse.R.id.listview);
        supportListview.addFooterView(footerSupportView);
        supportListview.setAdapter(supportAdapter);
        supportListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                homeDynamicResp = (HomeDynamicResp) supportListview.getItemAtPosition(position);
                if (homeDynamicResp != null) {
                    Intent intent = new Intent(MyRelevantActivity.this, DynamicDetailsActivity.class);
                    intent.putExtra("isSoftKey",false);
                    intent.putExtra("id", homeDynamicResp.getDynamic_id());
                    startActivity(intent);
                }
            }
        });
        // Support results come back here and follow the same merge rules as the release tab.
        myModel.getSupportListListener(new OnSuccessDataListener<List<HomeDynamicResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<HomeDynamicResp> data) {
                supportRefresh.finishRefresh();
                supportRefresh.finishLoadMore();
                if (code == 0) {
                    if(data!=null&&data.size()>0) {
                        if (supportPage == 1) {
                            supportList.clear();
                        }
                        supportList.addAll(data);
                        supportAdapter.notifyDataSetChanged();
                        if (data.size() >= 15) {
                            txt_support_footer.setVisibility(View.GONE);
                            supportRefresh.setEnableLoadMore(true);
                        } else {
                            txt_support_footer.setVisibility(View.VISIBLE);
                            supportRefresh.setEnableLoadMore(false);
                        }
                    }else {
                        supportRefresh.setEnableLoadMore(false);
                    }
                } else if (supportPage > 1) {
                    // A failed page is asked for again by the next load-more.
                    supportPage--;
                }
                if (supportList.size() == 0) {
                    txt_support.setVisibility(View.VISIBLE);
                } else {
                    txt_support.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 点赞数据
     */
    private void supportfreshData() {
        // Asks for the current supportPage; the answer comes to the support listener.
        myModel.getSupportDynamicList(supportPage);
    }

    /**
     * 自己收藏的
     */
    private void prepareCollectView() {
        collectRefresh = (RefreshLayout) collectView.findViewById(R.id.refreshLayout);
        // Collect tab setup; a collect event can also reload this tab.
        collectRefresh.autoRefresh();
        collectRefresh.setEnableLoadMore(false);
        collectRefresh.setEnableOverScrollBounce(true);
        collectRefresh.setEnableFooterFollowWhenNoMoreData(true);
        collectRefresh.setDisableContentWhenRefresh(true);
        collectRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                collectPage = 1;
                collectfreshData();
            }
        });
        collectRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                collectPage++;
                collectfreshData();
            }
        });
        collectList = new ArrayList<>();
        collectAdapter = new HomeDynamicAdapter(this, collectList);
        txt_collect = (TextView) collectView.findViewById(R.id.txt_no_data);
        footerCollectView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_collect_footer = (TextView) footerCollectView.findViewById(R.id.txt_footer);
        collectListview = (ListView) collectView.findViewById(com.zhihu.matisse.R.id.listview);
        collectListview.addFooterView(footerCollectView);
        collectListview.setAdapter(collectAdapter);
        collectListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                homeDynamicResp = (HomeDynamicResp) collectListview.getItemAtPosition(position);
                if (homeDynamicResp != null) {
                    Intent intent = new Intent(MyRelevantActivity.this, DynamicDetailsActivity.class);
                    intent.putExtra("isSoftKey",false);
                    intent.putExtra("id", homeDynamicResp.getDynamic_id());
                    startActivity(intent);
                }
            }
        });
        // Unlike the other tabs, this listener notifies its adapter after every result, failures
        // included.
        myModel.getCollectListListener(new OnSuccessDataListener<List<HomeDynamicResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<HomeDynamicResp> data) {
                collectRefresh.finishRefresh();
                collectRefresh.finishLoadMore();
                if (code == 0) {
                    if(data!=null&&data.size()>0) {
                        if (collectPage == 1) {
                            collectList.clear();
                        }
                        collectList.addAll(data);
                        if (data.size() >= 15) {
                            txt_collect_footer.setVisibility(View.GONE);
                            collectRefresh.setEnableLoadMore(true);
                        } else {
                            txt_collect_footer.setVisibility(View.VISIBLE);
                            collectRefresh.setEnableLoadMore(false);
                        }
                    }else {
                        collectRefresh.setEnableLoadMore(false);
                    }
                } else if (collectPage > 1) {
                    // A failed page is asked for again by the next load-more.
                    collectPage--;
                }
                // Runs on every result, so the list view redraws even when nothing was added.
                collectAdapter.notifyDataSetChanged();
                if (collectList.size() == 0) {
                    txt_collect.setVisibility(View.VISIBLE);
                } else {
                    txt_collect.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 收藏数据
     */
    private void collectfreshData() {
        // Called from refresh, load-more and the collect event, each after setting collectPage.
        myModel.getCollectDynamicList(collectPage);
    }

    @Override
    public void onClick(View v) {
        // Back is the only view given this listener, so any other id is ignored.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * 收藏
     */
    @Subscribe
    public void getCollect(EbusCollect event) {
        // Any collect event reloads page 1 of the collect tab, whether or not that tab is showing,
        // without the refresh animation.
        if (event != null) {
            collectPage = 1;
            collectfreshData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the activity is torn down so EventBus stops delivering to its views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     *页面点击的帖子 用于点赞和评论实体 保持整个对象一致
     */
    public void getHomeDynamicResp(HomeDynamicResp homeDynamicResp) {
        // Replaces the post that the support and comment handlers compare against and edit.
        this.homeDynamicResp = homeDynamicResp;
    }
    /**
     * 删除帖子
     */
    @Subscribe
    public void getDelDynamic(EbusDelDynamic event) {
        // Looks only in the release list; the other tabs keep the post until they reload.
        if (event != null && event.getDynamic_id() != null) {
            for (HomeDynamicResp item : releaseList) {
                if (item.getDynamic_id().equals(event.getDynamic_id())) {
                    releaseList.remove(item);
                    releaseAdapter.notifyDataSetChanged();
                    // Stopping right after remove also ends the for-each before it reads the list
                    // it just changed.
                    break;
                }
            }
        }
    }
    /**
     *点赞处理
     */
    @Subscribe
    public void getEbusSupport(EbusSupport event) {
        if (event != null ) {
            // Only the held post is compared, so an event for any other post changes nothing.
            if(homeDynamicResp.getDynamic_id().equals(event.getDynamic_id())) {
                homeDynamicResp.setIs_support(event.getIs_support());
                // The count is stored as a string, e.g. 12 becomes "12".
                homeDynamicResp.setSupport_num(event.getSupport_num() + "");
                // All four adapters are notified because the held post may be showing in any of
                // the tabs.
                commentAdapter.notifyDataSetChanged();
                releaseAdapter.notifyDataSetChanged();
                supportAdapter.notifyDataSetChanged();
                collectAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     *评论处理
     */
    @Subscribe
    public void getComment(EbusComment event) {
        if (event != null ) {
            if(homeDynamicResp.getDynamic_id().equals(event.getDynamic_id())) {
                // An empty count becomes "1"; otherwise it is parsed and raised by one, e.g. "9"
                // becomes "10".
                if (StringUtils.isEmpty(homeDynamicResp.getComment_num())) {
                    homeDynamicResp.setComment_num("1");
                } else {
                    homeDynamicResp.setComment_num((Integer.parseInt(homeDynamicResp.getComment_num()) + 1) + "");
                }
                // All four lists redraw so the new comment count shows wherever this instance
                // appears.
                commentAdapter.notifyDataSetChanged();
                releaseAdapter.notifyDataSetChanged();
                supportAdapter.notifyDataSetChanged();
                collectAdapter.notifyDataSetChanged();
            }
        }
    }

}
