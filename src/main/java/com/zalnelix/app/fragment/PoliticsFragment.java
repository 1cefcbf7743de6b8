/*
 * Shows a town-level page of banners, a scrolling notice line and two grids of affairs and service
 * entries, all driven by the saved account's town. The view is built once. On that first build the
 * grids are filled from a cached response in SharePreferenceHelper, and a pull-to-refresh starts
 * that asks VillageModel for politics data and HomeModel for banners. Each model answers through a
 * listener set in prepareView, which replaces the field lists and notifies the adapters. An
 * EventBus town-change event triggers the same reload, and taps on banners, notices and grid items
 * open detail or web screens.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseFragment;
import com.base.listener.OnSuccessDataListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.util.statusbar.StatusBarUtil;
import com.base.view.NoScrollGridView;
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
import com.cyralio.activity.NoticeDetailsActivity;
import com.cyralio.activity.NoticeVoiceDteailsActivity;
import com.cyralio.activity.VillageActivity;
import com.cyralio.adapter.VillageClildAdapter;
import com.cyralio.entry.HomePoliticsResp;
import com.cyralio.entry.VillageListResp;
import com.cyralio.entry.VillageNewsResp;
import com.cyralio.model.VillageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PoliticsFragment extends BaseFragment implements View.OnClickListener {

    private View fake_status_bar;
    private View mView;
    private ImageView mBack;
    private TextView mTitle;
    //banner
    private XBanner xbanner;
    private List<HomeBannerResp> bannerResps;
    //滚动公告
    private MarqueeView marqueeView;
    private List<String> marqueeInfo;

    private NoScrollGridView gridView_affairs;
    private NoScrollGridView gridView_service;

    private List<VillageListResp> affairsList;
    private List<VillageListResp> serviceList;
    private List<VillageNewsResp> newsList;
    private VillageClildAdapter affairsAdapter, serviceAdapter;
    private RefreshLayout refreshLayout;
    private HomeModel homeModel;
    private VillageModel villageModel;

    private HomePoliticsResp homeVillageResp;


    private TextView txt_space;
    private RelativeLayout rl_news;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: prepareView creates the lists and adapters that getCacheVillage fills.
        // EventBus registration happens only with this first build and is matched by the
        // unregister in onDestroy.
        if (mView == null) {
            mView = inflater.inflate(R.layout.politics_fragemnt, null);
            mView.setOnClickListener(null);
            prepareView();
            StatusBarAdapter.updateStatusHeight(getActivity(), fake_status_bar, null);
            changeBar();
            getCacheVillage();
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    //缓存村务信息
    private void getCacheVillage() {
        // Nothing is shown without a saved account, and the cached response is looked up by the
        // account's token.
        Account account = SharePreferenceHelper.GetAccount(getActivity());
        if (account != null) {
            mTitle.setText(account.getTown());
            homeVillageResp = SharePreferenceHelper.getPoliticsService(getActivity(), account.getToken());
            if (homeVillageResp != null) {
                // If either list already holds entries, the cache is skipped so its items are not
                // appended after data that is already there.
                if (affairsList.size() > 0 || serviceList.size() > 0) {
                    return;
                }
                if (homeVillageResp.getAccess() != null) {
                    affairsList.addAll(homeVillageResp.getAccess());
                }
                if (homeVillageResp.getService() != null) {
                    serviceList.addAll(homeVillageResp.getService());
                }
                // Redraws both grids after the cached items are added.
                affairsAdapter.notifyDataSetChanged();
                serviceAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Looks up views, wires every listener and creates the field lists. It must run before
     * getCacheVillage and before any model response, since the cache loader and both listeners
     * write into these lists.
     */
    private void prepareView() {
        fake_status_bar = mView.findViewById(R.id.fake_status_bar);
        mBack = (ImageView) mView.findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) mView.findViewById(R.id.txt_title);

        //首页banner
        bannerResps = new ArrayList<>();
        xbanner = (XBanner) mView.findViewById(R.id.xbanner);
        xbanner.setPointsIsVisible(true);
        xbanner.setAutoPlayAble(true);
        // Banners auto-play, switching every 3000 ms, with indicator points shown.
        xbanner.setAutoPalyTime(3000);
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The guard skips image loading before any banner data exists. Position indexes
                // bannerResps, the same list handed to setBannerData.
                if (bannerResps.size() > 0) {
                    ImageView mSimpleDraweeView = (ImageView) view;
                    BeeFrameworkApp.getInstance().lodingImage(getActivity(), bannerResps.get(position).getBanner_pic(), mSimpleDraweeView);
                }
            }
        });
        //设置轮播的点击事件
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Opens the banner's link in WebViewActivity under the "url" extra.
                String imageUrl = bannerResps.get(position).getBanner_url();
                Intent it = new Intent(getActivity(), WebViewActivity.class);
                it.putExtra("url", imageUrl);
                startActivity(it);
            }
        });

        txt_space = (TextView) mView.findViewById(R.id.txt_space);
        rl_news = (RelativeLayout) mView.findViewById(R.id.rl_news);


        //adapter
        affairsList = new ArrayList<>();
        serviceList = new ArrayList<>();
        newsList = new ArrayList<>();
        marqueeInfo = new ArrayList<>();
        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        // Starts the initial pull-to-refresh. Its listener, set below, is what loads data through
        // getVillageService.
        refreshLayout.autoRefresh();
        // Only pull-down refresh is used, and load-more is off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // Content ignores touches while a refresh is running.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getVillageService();
            }
        });
        //滚动公告
        marqueeView = (MarqueeView) mView.findViewById(R.id.marqueeView);
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // newsList and marqueeInfo are filled together from the same response, so a
                // marquee position maps to the same item in newsList.
                VillageNewsResp mListResp = newsList.get(position);
                if (mListResp != null) {
                    // Type 1 opens the text notice detail, 2 the voice notice detail, and 3 the
                    // notice's source URL in a web view. Any other type does nothing.
                    if (mListResp.getType() == 1) {
                        Intent it = new Intent(getActivity(), NoticeDetailsActivity.class);
                        it.putExtra("resp", mListResp);
                        startActivity(it);
                    } else if (mListResp.getType() == 2) {
                        Intent it = new Intent(getActivity(), NoticeVoiceDteailsActivity.class);
                        it.putExtra("resp", mListResp);
                        startActivity(it);
                    } else if (mListResp.getType() == 3) {
                        Intent it = new Intent(getActivity(), WebViewActivity.class);
                        it.putExtra("url", mListResp.getSource_url());
                        startActivity(it);
                    }
                }
            }
        });
        //办事
        affairsAdapter = new VillageClildAdapter(getActivity(), affairsList);
        gridView_affairs = (NoScrollGridView) mView.findViewById(R.id.gridView_affairs);
        gridView_affairs.setAdapter(affairsAdapter);
        gridView_affairs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VillageListResp villageListResp = (VillageListResp) gridView_affairs.getItemAtPosition(position);
                if (villageListResp != null) {
                    // Show type 2 opens the item's URL directly. Any other type goes to
                    // getAffairsItemClick, which dispatches by item name.
                    if (villageListResp.getShow_type() == 2) {
                        Intent it = new Intent(getActivity(), WebViewActivity.class);
                        it.putExtra("url", villageListResp.getUrl());
                        startActivity(it);
                    } else {
                        getAffairsItemClick(villageListResp);
                    }
                }
            }
        });
        //服务
        serviceAdapter = new VillageClildAdapter(getActivity(), serviceList);
        gridView_service = (NoScrollGridView) mView.findViewById(R.id.gridView_service);
        gridView_service.setAdapter(serviceAdapter);
        gridView_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VillageListResp villageListResp = (VillageListResp) gridView_service.getItemAtPosition(position);
                if (villageListResp != null) {
                    // Service items act only when they carry a non-empty URL; otherwise the tap is
                    // ignored.
                    if (StringUtils.isNotEmpty(villageListResp.getUrl())) {
                        Intent it = new Intent(getActivity(), WebViewActivity.class);
                        it.putExtra("url", villageListResp.getUrl());
                        startActivity(it);
                    }
                }
            }
        });


        homeModel = new HomeModel(getActivity());
        //廣告listener
        homeModel.getBannerListener(new OnSuccessDataListener<List<HomeBannerResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<HomeBannerResp> orgs) {
                if (code == 0) {
                    bannerResps.clear();
                    if (orgs != null) {
                        bannerResps.addAll(orgs);
                        xbanner.setBannerData(bannerResps);
                    }
                }
                if (bannerResps != null && bannerResps.size() > 0) {
                    xbanner.setVisibility(View.VISIBLE);
                } else {
                    xbanner.setVisibility(View.GONE);
                }
            }
        });

        villageModel = new VillageModel(getActivity());
        villageModel.getPoliticsListener(new OnSuccessDataListener<HomePoliticsResp>() {
            @Override
            public void onSuccessData(int code, String message, HomePoliticsResp orgs) {
                // Both finish calls run before the code check, so the refresh indicator stops
                // whether or not the request succeeded.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (code == 0) {
                    // A success clears all four lists together before refilling them. With a null
                    // body they stay empty and the news row keeps the visibility it had.
                    homeVillageResp = orgs;
                    affairsList.clear();
                    serviceList.clear();
                    newsList.clear();
                    marqueeInfo.clear();
                    if (orgs != null) {
                        if (orgs.getAccess() != null) {
                            affairsList.addAll(orgs.getAccess());
                        }
                        if (orgs.getService() != null) {
                            serviceList.addAll(orgs.getService());
                        }
                        // The notice row and its spacer are shown only when there is at least one
                        // news item. Titles become the marquee lines in news order, so with 3 news
                        // items the marquee gets 3 lines at positions 0 to 2.
                        if (orgs.getNews() != null && orgs.getNews().size() > 0) {
                            rl_news.setVisibility(View.VISIBLE);
                            txt_space.setVisibility(View.VISIBLE);
                            newsList.addAll(orgs.getNews());
                            for (VillageNewsResp villageNewsResp : orgs.getNews()) {
                                marqueeInfo.add(villageNewsResp.getTitle());
                            }
                            marqueeView.startWithList(marqueeInfo);
                        } else {
                            rl_news.setVisibility(View.GONE);
                            txt_space.setVisibility(View.GONE);
                        }
                    }
                    affairsAdapter.notifyDataSetChanged();
                    serviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void getAffairsItemClick(VillageListResp villageListResp) {
        // A saved account is required. The item name is compared with one fixed label, and only
        // that name opens VillageActivity; other names are ignored.
        Account account = SharePreferenceHelper.GetAccount(getActivity());
        if (account == null) {
            return;
        }
        switch (villageListResp.getName()) {
            case "村务通":
                Intent itCadres = new Intent(getActivity(), VillageActivity.class);
                startActivity(itCadres);
                break;
        }
    }


    private void getVillageService() {
        // Both requests use the account's town id, and their results come back through the
        // listeners set in prepareView. Without a saved account nothing is requested.
        Account account = SharePreferenceHelper.GetAccount(getActivity());
        if (account == null) {
            return;
        }
        //获取党政列表
        villageModel.getPoliticsService(account.getTown_id());
        //获取轮播图
        homeModel.getBannerList(4, "", "", account.getTown_id(), "");
    }


    //修改状态栏
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Status bar styling is reapplied each time the fragment becomes visible again after being
        // hidden.
        if (!hidden) {
            changeBar();
        }
        super.onHiddenChanged(hidden);
    }


    private void changeBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The back icon closes the hosting activity.
                getActivity().finish();
                break;
        }
    }

    //修改里面的乡镇
    @Subscribe
    public void getEbusUpdateTwon(EbusUpdateTwon mTwon) {
        // Any non-null town-change event reloads data using the town id read from the saved
        // account at that moment.
        if (mTwon != null) {
            getVillageService();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only while the fragment is started, and onStop halts it.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    public void onDestroy() {
        // Removes the subscription made on the first onCreateView, so events no longer reach this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
