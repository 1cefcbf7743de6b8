/*
 * Runs a home feed screen with a pull-to-refresh list of recommended items, an auto-playing image
 * banner and a paged strip of categories, all loaded through one HomeModel. prepareView attaches
 * the model's result listeners and then calls autoRefresh to start the first load. Refresh and
 * load-more both go through refreshData, and the shared page field tells the search listener
 * whether to replace or append list data. EventBus handlers reload the feed after a post is
 * released and update the counters of the currently selected dynamic.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseFragment;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarUtil;
import com.base.view.NoScrollListView;
import com.example.library.banner.BannerLayout;
import com.home.adapter.HomeBannerAdapter;
import com.home.entry.ConvertUtil;
import com.home.entry.HomeBannerResp;
import com.home.entry.HomeCategoryResp;
import com.home.entry.HomeDynamicResp;
import com.home.entry.HomeIndustryListResp;
import com.home.entry.HomeItemBean;
import com.home.entry.SearchResp;
import com.home.eventbus.EbusComment;
import com.home.eventbus.EbusDelDynamic;
import com.home.eventbus.EbusSupport;
import com.home.model.HomeModel;
import com.soldaro.activity.ReleaseActivity;
import com.soldaro.eventbus.EbusRelease;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.zalnelix.app.adapter.HomeRecommendListAdapter;
import com.stx.xhb.xbanner.XBanner;
import com.user.eventbus.EbusIsLogin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeRecommendFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private LayoutInflater mInflater;
    private ImageButton tab_main_center;
    private RefreshLayout refreshLayout;
    private NoScrollListView listView;
    private NestedScrollView scrollView;
    private HomeRecommendListAdapter adapter;
    private List<SearchResp> searchResps;//列表数据
    private XBanner xbanner;
    /**
     * One-based page index, reset to 1 on refresh or a release event and incremented on load-more;
     * refreshData sends it and the search listener reads it again when the response arrives.
     */
    private int page = 1;
    private HomeModel homeModel;
    /**
     * Backing list for xbanner; the image loader and click listener index it by banner position,
     * so it has to match what was last passed to setBannerData.
     */
    private List<HomeBannerResp> bannerResps;
    private BannerLayout bannerLayout;
    /**
     * Pages of at most ten categories each, cleared and rebuilt on every successful non-null
     * category response.
     */
    private List<HomeIndustryListResp> industryListResps;
    /**
     * Set from outside this class; the comment and support handlers only touch it when its
     * dynamic_id matches the event's.
     */
    public HomeDynamicResp homeDynamicResp;//当前选择动态

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are inflated and wired only once; later calls return the cached view, so listeners
        // and model callbacks are not attached a second time.
        if (mView == null) {
            mInflater = inflater;
            mView = inflater.inflate(R.layout.home_fragment, null);
            // Setting any click listener, even null, makes the root clickable, so taps on empty
            // areas stop at this view.
            mView.setOnClickListener(null);
            prepareView();
            changeBar();
        }
        // 视图会被复用，重复创建时避免重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void prepareView() {
        industryListResps = new ArrayList<>();
        bannerResps = new ArrayList<>();
        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        listView = (NoScrollListView) mView.findViewById(R.id.list);
        scrollView = (NestedScrollView) mView.findViewById(R.id.scrollView);
        searchResps = new ArrayList<>();
        adapter = new HomeRecommendListAdapter(getActivity());
        listView.setAdapter(adapter);

        //        开启上拉加载开关
        refreshLayout.setEnableLoadMore(true);
        //        开启页面弹性拖动
        refreshLayout.setEnableOverScrollBounce(true);
        //        不触发上拉时不显示“没有更多数据”
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        //        加载/刷新完成前禁止刷新
        refreshLayout.setDisableContentWhenRefresh(true);
        // A pull goes back to the first page, which makes refreshData reload categories as well.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });

        // The page is advanced before the request, so a load-more after page 1 asks for page 2.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });
        tab_main_center = (ImageButton) mView.findViewById(R.id.tab_main_center);
        tab_main_center.setOnClickListener(this);

        bannerLayout = mView.findViewById(R.id.recycler);
        xbanner = (XBanner) mView.findViewById(R.id.xbanner);
        xbanner.setPointsIsVisible(true);//设置指示器可见
        xbanner.setAutoPlayAble(true);
        xbanner.setAutoPalyTime(3000);
        // The empty check keeps get(position) from running on a cleared list; each position maps
        // straight to bannerResps.
        xbanner.loadImage((banner, model, view, position) -> {
            if (bannerResps.size() > 0) {
                ImageView draweeView = (ImageView) view;
                BeeFrameworkApp.getInstance().lodingImage(getActivity(), bannerResps.get(position).getBanner_pic(), draweeView);
            }
        });
        // A non-empty banner_url opens in WebViewActivity under the "url" extra; an empty one
        // makes the click do nothing.
        xbanner.setOnItemClickListener((banner, model, view, position) -> {
            String imageUrl = bannerResps.get(position).getBanner_url();
            Log.d("banner点击", "" + imageUrl);
            if (StringUtils.isEmpty(imageUrl)) {
                return;
            } else {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", imageUrl);
                startActivity(intent);
            }
        });
        // refreshData also builds a model if this field is still null.
        homeModel = new HomeModel(getActivity());
        // Categories are cut into pages of ten. For 23 items, vpSize is 2 and lastSize is 3,
        // giving pages [0,10), [10,20) and [20,23). For 20 items there are two full pages and no
        // remainder page. If data is null, the previous pages are kept and a new adapter is
        // still built.
        homeModel.getCategoryListener((code, message, data) -> {
            // Any non-zero code leaves the current category pages and adapter unchanged.
            if (code == 0) {
                if (data != null) {
                    industryListResps.clear();
                    // The app-wide category list is only overwritten by a non-empty response.
                    if (data.size()>0){
                        BeeFrameworkApp.getInstance().setCategorys(data);
                    }
                    // Ten or fewer items give a single page, e.g. 10 items make one full page and
                    // 0 items make one empty page.
                    if (data.size() > 10) {
                        int vpSize = data.size() / 10;
                        int lastSize = data.size() % 10;//最后一页数量
                        for (int i = 0; i < vpSize; i++) {
                            HomeIndustryListResp industryListResp = new HomeIndustryListResp();
                            List<HomeCategoryResp> addResps = new ArrayList<>();
                            addResps.addAll(data.subList(10 * i, (i + 1) * 10));
                            industryListResp.setIndustryResps(addResps);
                            industryListResps.add(industryListResp);
                        }

                        if (lastSize != 0) {
                            HomeIndustryListResp industryListResp = new HomeIndustryListResp();
                            List<HomeCategoryResp> addResps = new ArrayList<>();
                            addResps.addAll(data.subList(data.size() - lastSize, data.size()));
                            industryListResp.setIndustryResps(addResps);
                            industryListResps.add(industryListResp);
                        }
                    } else {
                        HomeIndustryListResp industryListResp = new HomeIndustryListResp();
                        // This branch passes a subList view of data, while the paged branch copies
                        // each slice into a new ArrayList.
                        industryListResp.setIndustryResps(data.subList(0, data.size()));
                        industryListResps.add(industryListResp);
                    }
                }
                HomeBannerAdapter industryAdapter = new HomeBannerAdapter(getActivity(), industryListResps);
                bannerLayout.setAdapter(industryAdapter);
            }
        });

        // Both indicators are finished before the code is checked, so the spinner stops on success
        // and on failure.
        homeModel.getSearchResultListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                if (data != null) {
                    List<HomeItemBean> items = ConvertUtil.convert(data);
                    // A null or empty conversion leaves the adapter as it is, even on page 1, so
                    // an empty refresh keeps the old items.
                    if (items != null && items.size() > 0) {
                        // page is read when the response arrives: page 1 replaces the list through
                        // setData, and any later page appends through addData.
                        if (page == 1) {
                            adapter.setData(items);
                        } else {
                            adapter.addData(items);
                        }
                    }
                }
            }
        });
        // Fires the refresh listener above, so the first load takes the same page = 1 path as a
        // manual pull.
        refreshLayout.autoRefresh();

        homeModel.getBannerListener((code, message, data) -> {
            if (code == 0) {
                // On success the old banners are dropped. If data is null, setBannerData is
                // skipped and the banner is hidden. On failure the previous list decides
                // visibility.
                bannerResps.clear();
                if (data != null) {

                    bannerResps.addAll(data);
                    xbanner.setBannerData(bannerResps);
                }
            }
            // Visibility follows whatever the list holds now; a failed response keeps the earlier
            // banners shown.
            if (bannerResps != null && bannerResps.size() > 0) {
                xbanner.setVisibility(View.VISIBLE);
            } else {
                xbanner.setVisibility(View.GONE);
            }
        });
    }

    //刷新数据
    private void refreshData() {
        if (homeModel == null) {
            homeModel = new HomeModel(getActivity());
        }
        //        获取分类
        if (page == 1) {
            // Categories load only for the first page, while the recommend list and the banners
            // are requested on every call, load-more included.
            homeModel.getCategoryList(1);
        }
        //        推荐列表获取
        homeModel.getRecommendList(page);
        //        轮播图获取
        homeModel.getBannerList(1, "", "", "", "");
    }

    @Subscribe
    public void getEbusLogin(EbusIsLogin ebusIsLogin) {
        if (ebusIsLogin != null && ebusIsLogin.isExit()) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Status bar settings belong to the activity, so they are applied again each time this
        // fragment becomes visible.
        if (!hidden) {
            changeBar();
        }
        super.onHiddenChanged(hidden);
    }

    //切换导航栏
    private void changeBar() {
        // Makes the status bar fully translucent (alpha 0) with no view offset, then switches to
        // dark status bar icons.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto-play runs only between onResume and onStop.
        xbanner.startAutoPlay();

    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }


    @Subscribe
    public void getRefreshData(EbusRelease ebusRelease) {
        // Reloads from page 1, as a pull does, so the new post shows at the top.
        if (ebusRelease != null) {
            // Events whose isRelease is false are ignored.
            if (ebusRelease.isRelease()) {
                page = 1;
                refreshData();
            }
        }
    }


    @Subscribe
    public void getDelDynamic(EbusDelDynamic ebusDelDynamic) {
        if (ebusDelDynamic != null) {
            String del_id = ebusDelDynamic.getDynamic_id();
        }
    }


    @Subscribe
    public void getEbusComment(EbusComment ebusComment) {
        if (ebusComment != null) {

            // Only applies when a dynamic has been selected. The count is
            // kept as text: an empty value becomes "1", otherwise it is parsed and incremented,
            // e.g. "4" becomes "5".
            if (homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(ebusComment.getDynamic_id())) {
                if (StringUtils.isEmpty(homeDynamicResp.getComment_num())) {
                    homeDynamicResp.setComment_num("1");
                } else {
                    homeDynamicResp.setComment_num((Integer.parseInt(homeDynamicResp.getComment_num()) + 1) + "");
                }
            }
        }
    }

    @Subscribe
    public void getEbusSupport(EbusSupport ebusSupport) {
        if (ebusSupport != null) {

            // Support state and count are copied from the event, and the count is stored as text
            // like the comment count.
            if (homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(ebusSupport.getDynamic_id())) {
                homeDynamicResp.setIs_support(ebusSupport.getIs_support());
                homeDynamicResp.setSupport_num(ebusSupport.getSupport_num() + "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than with the view, because the same cached
        // view and registration live across onCreateView calls.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_main_center:
                // A logged-out user gets the main activity's login prompt and does not open
                // ReleaseActivity.
                if (!SharePreferenceHelper.IsLogin(getActivity())) {
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                startActivity(intent);
                break;
        }
    }


}
