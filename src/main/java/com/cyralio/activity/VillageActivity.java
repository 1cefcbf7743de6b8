/*
 * Shows a village home screen with a banner carousel, a scrolling news ticker, and two grids of
 * village affairs and service entries. prepareView builds the views, lists, adapters and network
 * listeners. Entries saved for the stored account then fill the grids until the automatic
 * pull-to-refresh fetches fresh village and banner data. Both fetches report back through
 * listeners that clear and refill the shared lists and notify the adapters. Taps on grids, banners
 * and the ticker route to detail or web screens by each item's type, show type or name, and an
 * update event from the event bus triggers the same fetch again.
 */
package com.cyralio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.NoScrollGridView;
import com.home.activity.CategoryActivity;
import com.home.entry.HomeBannerResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.stx.xhb.xbanner.XBanner;
import com.sunfusheng.marqueeview.MarqueeView;
import com.user.entity.Account;
import com.user.eventbus.EbusUpdateTwon;
import com.cyralio.adapter.VillageClildAdapter;
import com.cyralio.entry.HomeVillageResp;
import com.cyralio.entry.VillageListResp;
import com.cyralio.entry.VillageNewsResp;
import com.cyralio.model.VillageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VillageActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_space;
    private ImageView mBack;
    private TextView mTitle;
    private XBanner xbanner;
    private View fake_status_bar;
    private RefreshLayout refreshLayout;
    private MarqueeView marqueeView;
    private NoScrollGridView gridView_affairs;
    private NoScrollGridView gridView_service;
    private RelativeLayout rl_news;
    private VillageClildAdapter affairsAdapter;
    private VillageClildAdapter serviceAdapter;
    private VillageModel villageModel;
    /**
     * Backs both the banner images and the banner clicks, so a position reported by the carousel
     * indexes this list.
     */
    private List<HomeBannerResp> bannerResps;
    private List<VillageListResp> affairsList;
    private List<VillageListResp> serviceList;
    /**
     * newsList and marqueeInfo are filled together in the same order, so a ticker position picks
     * the matching news entry here.
     */
    private List<VillageNewsResp> newsList;
    private List<String> marqueeInfo;
    /**
     * Holds the latest village data: first the stored copy read at start, then each successful
     * fetch's reply.
     */
    private HomeVillageResp homeVillageResp;
    private HomeModel homeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_activity);
        // prepareView must run before getCacheVillage, which uses the lists and adapters it
        // creates; it also starts the auto refresh and registers the fetch listeners.
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        getCacheVillage();
        // Registration lets getEbusUpdateTwon receive update events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the title to the account's village name and fills the grids from the village data
     * stored under the account's token; without a stored account or stored data nothing is shown.
     */
    private void getCacheVillage() {
        Account account = SharePreferenceHelper.GetAccount(this);
        if (account != null) {
            mTitle.setText(account.getVillage());
            homeVillageResp = SharePreferenceHelper.getVillageService(this, account.getToken());
            if (homeVillageResp != null) {
                // Skips the cache if either list already has entries, so cached items are never
                // appended on top of items a fetch has already delivered.
                if (affairsList.size() > 0 || serviceList.size() > 0) {
                    return;
                }
                if (homeVillageResp.getVillage_access() != null) {
                    affairsList.addAll(homeVillageResp.getVillage_access());
                }
                if (homeVillageResp.getService() != null) {
                    serviceList.addAll(homeVillageResp.getService());
                }
                affairsAdapter.notifyDataSetChanged();
                serviceAdapter.notifyDataSetChanged();
            }
        }
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);

        bannerResps = new ArrayList<>();
        xbanner = (XBanner) findViewById(R.id.xbanner);
        xbanner.setPointsIsVisible(true);
        xbanner.setAutoPlayAble(true);
        // Auto-play interval in milliseconds, so each banner stays about three seconds.
        xbanner.setAutoPalyTime(3000);
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                //加载广告图片
                if (bannerResps.size() > 0) {
                    // The carousel hands over one ImageView per page, and the size guard above
                    // skips loading while no banner data has arrived.
                    ImageView draweeView = (ImageView) view;
                    BeeFrameworkApp.getInstance().lodingImage(VillageActivity.this, bannerResps.get(position).getBanner_pic(), draweeView);
                }
            }
        });
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The banner's link opens in the in-app web view under the "url" extra.
                String imageUrl = bannerResps.get(position).getBanner_url();
                Intent intent = new Intent(VillageActivity.this, WebViewActivity.class);
                intent.putExtra("url", imageUrl);
                startActivity(intent);
            }
        });
        txt_space = (TextView) findViewById(R.id.txt_space);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        affairsList = new ArrayList<>();
        serviceList = new ArrayList<>();
        newsList = new ArrayList<>();
        marqueeInfo = new ArrayList<>();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Starting a refresh at once fires the refresh listener below, so data is fetched on first
        // display.
        refreshLayout.autoRefresh();
        // The page has no paging, so pull-up loading stays off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        //刷新结束数据列表到底部数据不满足时，提升上来填充
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // Touches on the content are blocked while a refresh runs.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getVillageService();
            }
        });
        marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                //跳转详情页
                VillageNewsResp villageNewsResp = newsList.get(position);
                // Any type value other than the three handled below makes the tap do nothing.
                if (villageNewsResp != null) {
                    //资讯类型 1：文字，2语音，3外链
                    if (villageNewsResp.getType() == 1) {
                        Intent intent = new Intent(VillageActivity.this, NoticeDetailsActivity.class);
                        intent.putExtra("resp", villageNewsResp);
                        startActivity(intent);
                    } else if (villageNewsResp.getType() == 2) {
                        Intent intent = new Intent(VillageActivity.this, NoticeVoiceDteailsActivity.class);
                        intent.putExtra("resp", villageNewsResp);
                        startActivity(intent);
                    } else if (villageNewsResp.getType() == 3) {
                        Intent intent = new Intent(VillageActivity.this, WebViewActivity.class);
                        intent.putExtra("url", villageNewsResp.getSource_url());
                        startActivity(intent);
                    }
                }
            }
        });
        //村务
        affairsAdapter = new VillageClildAdapter(this, affairsList);
        gridView_affairs = (NoScrollGridView) findViewById(R.id.gridView_affairs);
        gridView_affairs.setAdapter(affairsAdapter);
        gridView_affairs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VillageListResp villageListResp = (VillageListResp) gridView_affairs.getItemAtPosition(position);
                if (villageListResp != null) {
                    // Show type 2 opens the item's URL directly; every other show type is routed
                    // by the item's name in getAffairsItemClick.
                    if (villageListResp.getShow_type() == 2) {
                        Intent intent = new Intent(VillageActivity.this, WebViewActivity.class);
                        intent.putExtra("url", villageListResp.getUrl());
                        startActivity(intent);
                    } else {
                        getAffairsItemClick(villageListResp);
                    }
                }
            }
        });
        //服务
        serviceAdapter = new VillageClildAdapter(this, serviceList);
        gridView_service = (NoScrollGridView) findViewById(R.id.gridView_service);
        gridView_service.setAdapter(serviceAdapter);
        gridView_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VillageListResp villageListResp = (VillageListResp) gridView_service.getItemAtPosition(position);
                if (villageListResp != null) {
                    // Service items without a URL do nothing when tapped.
                    if (StringUtils.isNotEmpty(villageListResp.getUrl())) {
                        Intent intent = new Intent(VillageActivity.this, WebViewActivity.class);
                        intent.putExtra("url", villageListResp.getUrl());
                        startActivity(intent);
                    }
                }
            }
        });

        homeModel = new HomeModel(this);
        // Registers the banner result handler; getVillageService sends the request itself.
        homeModel.getBannerListener(new OnSuccessDataListener<List<HomeBannerResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<HomeBannerResp> data) {
                if (code == 0) {
                    // On success the list is cleared first, so a new fetch replaces the banners
                    // instead of extending them; on a failure code the previous banners are kept.
                    bannerResps.clear();
                    if (data != null) {
                        bannerResps.addAll(data);
                        xbanner.setBannerData(bannerResps);
                    }
                }
                // The carousel is hidden whenever no banners are held, for example after a
                // successful reply with an empty or missing list.
                if (bannerResps != null && bannerResps.size() > 0) {
                    xbanner.setVisibility(View.VISIBLE);
                } else {
                    xbanner.setVisibility(View.GONE);
                }
            }
        });

        villageModel = new VillageModel(this);
        // Registers the village data handler; getVillageService sends the request.
        villageModel.getVillageListener(new OnSuccessDataListener<HomeVillageResp>() {
            @Override
            public void onSuccessData(int code, String message, HomeVillageResp data) {
                // Both indicators are finished before the code check, so the spinner also stops
                // when the request fails.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (code == 0) {
                    homeVillageResp = data;
                    // All four lists are cleared before refilling so repeated refreshes do not
                    // duplicate entries; a successful reply with a null body leaves the grids
                    // empty.
                    affairsList.clear();
                    serviceList.clear();
                    newsList.clear();
                    marqueeInfo.clear();
                    if (data != null) {
                        if (data.getVillage_access() != null) {
                            affairsList.addAll(data.getVillage_access());
                        }
                        if (data.getService() != null) {
                            serviceList.addAll(data.getService());
                        }
                        // The news section and its spacer appear only when at least one news item
                        // exists, and each title is added to marqueeInfo in the same order as
                        // newsList.
                        if (data.getNews() != null && data.getNews().size() > 0) {
                            rl_news.setVisibility(View.VISIBLE);
                            txt_space.setVisibility(View.VISIBLE);
                            newsList.addAll(data.getNews());
                            for (VillageNewsResp resp1 : data.getNews()) {
                                marqueeInfo.add(resp1.getTitle());
                            }
                            marqueeView.startWithList(marqueeInfo);
                        } else {
                            rl_news.setVisibility(View.GONE);
                            txt_space.setVisibility(View.GONE);
                        }
                    }
                    // Adapters are notified even when no data came back, so emptied lists are
                    // redrawn.
                    affairsAdapter.notifyDataSetChanged();
                    serviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 村务点击
     */
    private void getAffairsItemClick(VillageListResp villageListResp) {
        // Nothing opens without a stored account, since some target screens need its village id.
        Account account = SharePreferenceHelper.GetAccount(this);
        if (account == null) {
            return;
        }
        // Items are matched by the exact name text sent by the server, so a name not listed here
        // falls to the default and opens nothing.
        switch (villageListResp.getName()) {
            case "村组织":
                Intent intent = new Intent(VillageActivity.this, VillageOrganizationActivity.class);
                intent.putExtra("title", villageListResp.getName());
                startActivity(intent);
                break;
            case "村公告":
                Intent intent1 = new Intent(VillageActivity.this, NoticeActivity.class);
                intent1.putExtra("title", villageListResp.getName());
                startActivity(intent1);
                break;
            case "村论坛":
                Intent intent2 = new Intent(VillageActivity.this, CategoryActivity.class);
                intent2.putExtra("category_id", villageListResp.getCategory_id());
                intent2.putExtra("type", 2);
                intent2.putExtra("village_id", account.getVillage_id());
                intent2.putExtra("title", villageListResp.getName());
                startActivity(intent2);
                break;
            // Two names open the same party-building screen, passing the item's category id under
            // the "type" extra.
            case "党政建设":
                Intent intent3 = new Intent(VillageActivity.this, PartyBuildActivity.class);
                intent3.putExtra("type", villageListResp.getCategory_id());
                intent3.putExtra("title", villageListResp.getName());
                startActivity(intent3);
                break;
            case "三农信息":
                Intent intent4 = new Intent(VillageActivity.this, PartyBuildActivity.class);
                intent4.putExtra("type", villageListResp.getCategory_id());
                intent4.putExtra("title", villageListResp.getName());
                startActivity(intent4);
                break;
            // The address book screen also receives the account's phone flag along with the
            // village id.
            case "村通讯录":
                Intent intent5 = new Intent(VillageActivity.this, VillageTelephoneBookActivity.class);
                intent5.putExtra("village_id", account.getVillage_id());
                intent5.putExtra("title", villageListResp.getName());
                intent5.putExtra("is_phone", account.getIs_phone());
                startActivity(intent5);
                break;
            case "更多应用":
                Intent intent7 = new Intent(VillageActivity.this, WebViewActivity.class);
                intent7.putExtra("url", villageListResp.getUrl());
                startActivity(intent7);
                break;
            // This name, like any unmatched name, opens nothing.
            case "乡村风采":
                break;
            default:
                break;
        }

    }

    /**
     * Fetches village data and the banner list for the stored account's village, and the results
     * arrive in the listeners set up in prepareView.
     */
    private void getVillageService() {
        Account account = SharePreferenceHelper.GetAccount(this);
        if (account == null) {
            return;
        }
        villageModel.getVillageService(account.getVillage_id());
        // Requests banners with type 2 for this village, and the remaining arguments are passed
        // empty.
        homeModel.getBannerList(2, "", account.getVillage_id(), "", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Any non-null update event triggers a fresh fetch of village and banner data.
     */
    @Subscribe
    public void getEbusUpdateTwon(EbusUpdateTwon event) {
        if (event != null) {
            getVillageService();
        }
    }

    /**
     * The ticker scrolls only while the screen is visible, and onStop pauses it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始滚动
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止滚动
        marqueeView.stopFlipping();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the superclass teardown stops events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
