/*
 * Builds the home screen: a banner carousel and category grid form the header of a paged list of
 * posts, all inside a pull-to-refresh layout. The view is built once and reused; prepareView
 * creates the lists, adapters and model listeners, then prepareData fills empty lists from cached
 * SharedPreferences data. A refresh or load-more calls refreshData, and the listeners registered
 * on homeModel apply the replies, save them to cache and toggle load-more. EventBus events for
 * new, deleted, commented and supported posts update the shown list in place. page, last_id and
 * the three lists are shared by those callbacks.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseFragment;
import com.base.listener.OnSuccessDataListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.util.statusbar.StatusBarUtil;
import com.base.view.NoScrollGridView;
import com.home.activity.CategoryActivity;
import com.home.activity.DynamicDetailsActivity;
import com.home.adapter.HomeCategoryAdapter;
import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.HomeBannerResp;
import com.home.entry.HomeCategoryResp;
import com.home.entry.HomeDynamicResp;
import com.home.eventbus.EbusComment;
import com.home.eventbus.EbusDelDynamic;
import com.home.eventbus.EbusSupport;
import com.home.model.HomeModel;
import com.soldaro.eventbus.EbusRelease;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.stx.xhb.xbanner.XBanner;
import com.user.eventbus.EbusIsLogin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 * [第一层]
 * 顶部Banner
 * 中间分类
 * 数据展示
 */
public class HomeFragment extends BaseFragment {

    /**
     * Kept so the header and footer can be inflated with the same inflater inside prepareView.
     */
    private LayoutInflater mInflater;
    /**
     * The post last tapped in the list, checked first by the comment and support handlers before
     * they search the whole list.
     */
    public HomeDynamicResp homeDynamicResp;

    /**
     * mView is the cached root, so a repeated onCreateView returns the same tree instead of
     * inflating and wiring everything again.
     */
    private View mView, fake_status_bar, headerView, footerView;

    private RefreshLayout refreshLayout;

    private XBanner xbanner;
    private NoScrollGridView gridView;
    private ListView listview;

    private List<HomeBannerResp> bannerResps;   //banner数据
    private List<HomeCategoryResp> categoryResps;
    private List<HomeDynamicResp> dynamicResps;

    private HomeCategoryAdapter categoryAdapter;
    private HomeDynamicAdapter dynamicAdapter;

    private HomeModel homeModel;

    /**
     * 1-based page number: reset to 1 by a pull or a release event, incremented by load-more, and
     * read by the post listener to decide whether to clear.
     */
    private int page = 1;
    /**
     * Id of the last item of the most recent non-empty post page, sent along with page when asking
     * for posts.
     */
    private String last_id;//翻页ID
    private TextView txt_footer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view. prepareView must run before prepareData because it
        // creates the lists and adapters that prepareData fills.
        if (mView == null) {
            mInflater = inflater;
            mView = mInflater.inflate(R.layout.home_fragment, null);
            mView.setOnClickListener(null);     //不需要点击事件

            prepareView();

            StatusBarAdapter.updateStatusHeight(getActivity(), fake_status_bar, null);
            changeBar();

            prepareData();              //数据初始化
        }

        // The guard is needed because onCreateView can run more than once for this fragment, and
        // EventBus rejects registering the same subscriber twice; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mView;
    }

    /**
     * Cached data is copied in only when the live list is still empty, so it never replaces data
     * that has already arrived. Null or empty cached lists are skipped.
     */
    private void prepareData() {        //读取SP中的缓存数据
        List<HomeCategoryResp> categoryRespList = SharePreferenceHelper.GetCategoryList(getActivity());
        if (categoryRespList != null && categoryRespList.size() > 0 && categoryResps.size() == 0) {
            categoryResps.clear();
            categoryResps.addAll(categoryRespList);
            categoryAdapter.notifyDataSetChanged();
        }

        List<HomeDynamicResp> dynamicRespList = SharePreferenceHelper.GetDynamicList(getActivity());
        if (dynamicRespList != null && dynamicRespList.size() > 0 && dynamicResps.size() == 0) {
            dynamicResps.clear();
            dynamicResps.addAll(dynamicRespList);
        }
    }

    private void prepareView() {
        fake_status_bar = mView.findViewById(R.id.fake_status_bar);

        bannerResps = new ArrayList<>();
        categoryResps = new ArrayList<>();
        dynamicResps = new ArrayList<>();



        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);             //SmartRefreshLayout控件初始化
        // The refresh started here reaches refreshData, which creates homeModel itself if it is
        // still null at that point.
        refreshLayout.autoRefresh();                                                        //自动加载数据
        // Load-more stays off until a page of posts comes back full (15 or more items).
        refreshLayout.setEnableLoadMore(false);                                         //先关闭加载更多
        refreshLayout.setEnableOverScrollBounce(true);                                      //激活越界回弹
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);                            //开启设置数据全部加载完成之后，Footer是否跟随内容
        refreshLayout.setDisableContentWhenRefresh(true);                                    //开启禁止刷新的时候使内容不能滚动
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads from the first page, and the post listener then clears the list
                // before adding results.
                page = 1;
                refreshData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                refreshData();
            }
        });


        // Inflated without a parent; the list view gives them layout params when they are added as
        // header and footer.
        headerView = mInflater.inflate(R.layout.home_header, null);         //Banner + 分类列表Layout
        footerView = mInflater.inflate(R.layout.home_footer, null);

        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);

        xbanner = (XBanner) headerView.findViewById(R.id.xbanner);
        xbanner.setPointsIsVisible(true);
        xbanner.setAutoPlayAble(true);
        xbanner.setAutoPalyTime(3000);

        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // position indexes bannerResps directly, so the guard skips drawing while that
                // list is empty.
                if(bannerResps.size()>0){
                    ImageView iv = (ImageView) view;
                    BeeFrameworkApp.getInstance().lodingImage(getActivity(), bannerResps.get(position).getBanner_pic(), iv);
                }
            }
        });

        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Opens the banner's link in the in-app web view; the url may be null if the item
                // has none.
                String url = bannerResps.get(position).getBanner_url();
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });


        categoryAdapter = new HomeCategoryAdapter(getActivity(), categoryResps);     //分类Adapter数据
        gridView = (NoScrollGridView) headerView.findViewById(R.id.gridView);
        gridView.setAdapter(categoryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition can return null here, and the check skips the tap in that
                // case.
                HomeCategoryResp categoryResp = (HomeCategoryResp) gridView.getItemAtPosition(position);
                if (categoryResp != null) {
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    intent.putExtra("category_id", categoryResp.getCategory_id());
                    intent.putExtra("title", categoryResp.getName());
                    startActivity(intent);
                }
            }
        });


        dynamicAdapter = new HomeDynamicAdapter(getActivity(), dynamicResps);   //数据Adapter
        listview = (ListView) mView.findViewById(R.id.listview);
        // Header and footer are added before setAdapter. Because the list now wraps the adapter,
        // positions are offset by one. A tap on the header or footer yields null from
        // getItemAtPosition, and that null is what the check below filters out.
        listview.addHeaderView(headerView);
        listview.addFooterView(footerView);
        listview.setAdapter(dynamicAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                homeDynamicResp = (HomeDynamicResp) listview.getItemAtPosition(position);
                if (homeDynamicResp != null) {
                    Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
                    intent.putExtra("isSoftKey", false);
                    intent.putExtra("id", homeDynamicResp.getDynamic_id());
                    startActivity(intent);
                }
            }
        });


        homeModel = new HomeModel(getActivity());

        // Banner reply: on success the list is replaced, or just cleared when the reply is null.
        // On error the old list is kept. Either way the banner is shown only if the resulting list
        // has items.
        homeModel.getBannerListener(new OnSuccessDataListener<List<HomeBannerResp>>() {         //通过数据监听处理数据
            @Override
            public void onSuccessData(int errno, String erro, List<HomeBannerResp> bannerRespList) {
                if (errno == 0) {
                    bannerResps.clear();
                    if(bannerRespList!=null){
                        bannerResps.addAll(bannerRespList);
                        xbanner.setBannerData(bannerResps);
                    }
                }
                if(bannerResps!=null && bannerResps.size()>0){
                    xbanner.setVisibility(View.VISIBLE);
                }else{
                    xbanner.setVisibility(View.GONE);
                }

            }
        });

        homeModel.getCategoryListener(new OnSuccessDataListener<List<HomeCategoryResp>>() {
            @Override
            public void onSuccessData(int errno, String erro, List<HomeCategoryResp> categoryRespList) {
                if (errno == 0) {
                    categoryResps.clear();
                    if(categoryRespList!=null){
                        categoryResps.addAll(categoryRespList);
                    }
                    // Saves the list as received, which may be null, so the next cold start's
                    // prepareData either restores it or skips it.
                    SharePreferenceHelper.saveCategoryList(getActivity(), categoryRespList);    //SP中保存的数据
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });

        homeModel.getDynamicListener(new OnSuccessDataListener<List<HomeDynamicResp>>() {
            @Override
            public void onSuccessData(int errno, String erro, List<HomeDynamicResp> dynamicRespList) {
                // Both indicators are stopped on every reply, success or error, since either a
                // pull or a load-more may have started the request. On error nothing else changes
                // and page keeps its value.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (errno == 0) {
                    if (dynamicRespList != null && dynamicRespList.size() > 0) {
                        if (page == 1) {
                            dynamicResps.clear();
                        }

                        // Taken before appending, from this page's last item. For example, a page
                        // ending with id "88" makes "88" the last_id for the next request.
                        last_id = dynamicRespList.get(dynamicRespList.size() - 1).getDynamic_id();

                        dynamicResps.addAll(dynamicRespList);
                        dynamicAdapter.notifyDataSetChanged();

                        // A full page suggests more may follow. For example, 15 items hide the
                        // "all loaded" footer and enable load-more, while 7 items show the footer
                        // and disable it.
                        if (dynamicRespList.size() >= 15) {
                            txt_footer.setVisibility(View.GONE);
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            //已加载全部数据
                            txt_footer.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        }

                        // Stores the whole accumulated list, not just this page, so a later
                        // prepareData restores every page loaded so far.
                        SharePreferenceHelper.saveDynamicList(getActivity(), dynamicResps);
                    } else {
                        // An empty page turns load more off and leaves the footer unchanged; an
                        // empty first page also empties the list.
                        if (page == 1) {
                            dynamicResps.clear();
                            dynamicAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });


    }

    //刷新数据
    private void refreshData() {
        // Covers a refresh that fires before prepareView has created the model.
        if (homeModel == null) {
            homeModel = new HomeModel(getActivity());
        }
        // All three requests go out on every refresh or load-more, so banners and categories are
        // refetched even when only a new page of posts is wanted.
        homeModel.getBannerList(1, "", "", "");//Banner数据
        homeModel.getCategoryList(1);           //分类数据
        homeModel.getDynamicList(1, last_id, "", page, null);
    }

    @Subscribe
    public void getEbusLogin(EbusIsLogin ebusIsLogin) {
        if (ebusIsLogin != null) {
            ebusIsLogin.isExit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplies the translucent status bar with dark icons each time the fragment is shown
        // again, matching what onCreateView sets on first build.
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
    public void onResume() {
        super.onResume();
        // Autoplay follows the visible lifecycle: it starts on resume and stops on stop, so the
        // carousel does not cycle while off screen.
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    @Subscribe
    public void getRefreshData(EbusRelease ebusRelease) {
        if (ebusRelease != null) {
            if (ebusRelease.isRelease()) {
                // Reloads from page 1, as a pull does, so the new post shows at the top.
                page = 1;
                refreshData();
            }
        }
    }

    @Subscribe
    public void getDelDynamic(EbusDelDynamic ebus) {
        if (ebus != null) {
            if (ebus.getDynamic_id() != null) {

                // Removes the first post whose id matches. The break right after remove is
                // required, because continuing a for-each over a list just modified throws
                // ConcurrentModificationException.
                for (HomeDynamicResp resp : dynamicResps) {
                    if (resp.getDynamic_id().equals(ebus.getDynamic_id())) {
                        dynamicResps.remove(resp);
                        dynamicAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }
    }

    @Subscribe
    public void getEbusComment(EbusComment commont) {
        if (commont != null) {
            // Counts are stored as strings. An empty count becomes "1", otherwise it is parsed and
            // incremented, so "9" becomes "10". A non-numeric count makes parseInt throw
            // NumberFormatException. The last tapped post is tried first, and the list is searched
            // only when it does not match.
            if (homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(commont.getDynamic_id())) {
                if (StringUtils.isEmpty(homeDynamicResp.getComment_num())) {
                    homeDynamicResp.setComment_num("1");
                } else {
                    homeDynamicResp.setComment_num("" + (Integer.parseInt(homeDynamicResp.getComment_num()) + 1));
                }

                dynamicAdapter.notifyDataSetChanged();
            } else {
                for (HomeDynamicResp resp : dynamicResps) {
                    if (resp.getDynamic_id().equals(commont.getDynamic_id())) {
                        if (StringUtils.isEmpty(resp.getComment_num())) {
                            resp.setComment_num("1");
                        } else {
                            resp.setComment_num("" + (Integer.parseInt(resp.getComment_num()) + 1));
                        }
                        dynamicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    @Subscribe
    public void getEbusSupport(EbusSupport support) {
        if (support != null) {
            // Copies the support flag and count from the event. The count is turned into a string
            // by concatenation, so 12 becomes "12". The last tapped post is checked first, then
            // the first matching post in the list.
            if (homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(support.getDynamic_id())) {

                homeDynamicResp.setIs_support(support.getIs_support());
                homeDynamicResp.setSupport_num("" + support.getSupport_num());

                dynamicAdapter.notifyDataSetChanged();
            } else {
                for (HomeDynamicResp resp : dynamicResps) {
                    if (resp.getDynamic_id().equals(support.getDynamic_id())) {

                        resp.setIs_support(support.getIs_support());
                        resp.setSupport_num("" + support.getSupport_num());

                        dynamicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so events reach this fragment for its
        // whole life, even while its view is hidden.
        EventBus.getDefault().unregister(this);
    }
}
