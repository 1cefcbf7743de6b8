/*
 * Shows a business-district screen: a shop list whose header holds an image carousel, a tab strip
 * and a paged strip of industries. prepareView builds everything once, registers each model
 * callback and ties pull-to-refresh and load-more to refreshData, which reloads banners,
 * industries and the current page of shops. The shared fields type, page, longitude and latitude
 * decide which shops getShopList requests, and the shop callback uses page to choose between
 * replacing and appending rows. For the nearby tab, coordinates come from a single location fix
 * started by a permission event, and the location callback then requests shops itself.
 */
package com.zalnelix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.base.BeeFrameworkApp;
import com.base.activity.BaseFragment;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.util.statusbar.StatusBarUtil;
import com.business.activity.BusinessDetailsActivity;
import com.business.activity.BusinessSettledActivity;
import com.business.adapter.BusinessBannerAdapter;
import com.business.adapter.ShopAdapter;
import com.business.entry.BusinessIndustryListResp;
import com.business.entry.BusinessIndustryResp;
import com.business.entry.ShopResp;
import com.business.eventbus.EbusBsLoction;
import com.business.model.BusinessModel;
import com.example.library.banner.BannerLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.home.entry.HomeBannerResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;
import com.zalnelix.app.activity.WebViewActivity;
import com.zalnelix.app.entry.TabEntity;
import com.stx.xhb.xbanner.XBanner;
import com.user.eventbus.EbusIsLogin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商圈
 */
public class BusinessFragment extends BaseFragment implements View.OnClickListener {
    private View fake_status_bar;
    private View mView;
    private LayoutInflater mInflater;
    private BusinessModel businessModel;
    private HomeModel homeModel;
    private CommonTabLayout mTabLayout;
    private TextView txt_footer, tab_main_center;

    private ListView listview;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private View headerView;
    private View footerView;
    //商圈banner
    private BannerLayout bannerLayout;
    private List<BusinessIndustryListResp> industryListResps;
    //头部banner
    private XBanner xbanner;
    private List<HomeBannerResp> bannerResps;

    private ShopAdapter shopAdapter;
    private List<ShopResp> shopResps;
    private ArrayList<CustomTabEntity> mHomeTabData = new ArrayList();

    private int type = 3;//1：热门 2：附近 3：新入
    /**
     * One-based page number: refresh and tab changes set it to 1 and load-more increments it, and
     * the shop callback clears the list only when it is 1.
     */
    private int page = 1;

    private AMapLocation mLoc;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Both stay 0 until a location fix is stored, and the nearby tab treats a 0 in either one as
     * having no position yet.
     */
    private double longitude,
            latitude;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so prepareView and its listener setup run once per
        // fragment instance even if onCreateView is called again.
        if (mView == null) {
            mInflater = inflater;
            mView = inflater.inflate(R.layout.business_fragment, null);
            mView.setOnClickListener(null);
            prepareView();
            StatusBarAdapter.updateStatusHeight(getActivity(), fake_status_bar, null);
            changeBar();
        }
        // EventBus throws if the same subscriber registers twice, and onCreateView can run more
        // than once, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void prepareView() {
        fake_status_bar = mView.findViewById(R.id.fake_status_bar);
        bannerResps = new ArrayList();
        industryListResps = new ArrayList<>();
        shopResps = new ArrayList();
        mHomeTabData.clear();
        mHomeTabData.add(new TabEntity("新入"));
        mHomeTabData.add(new TabEntity("热门"));
        mHomeTabData.add(new TabEntity("附近"));
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) mView.findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // Load-more stays off until a shop page comes back with at least 15 rows.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            refreshData();
        });

        // Each load-more goes through refreshData, so banners and industries are fetched again
        // along with the next shop page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            refreshData();
        });

        tab_main_center = (TextView) mView.findViewById(R.id.tab_main_center);
        tab_main_center.setOnClickListener(this);
        headerView = mInflater.inflate(R.layout.business_header, null);
        footerView = mInflater.inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);

        xbanner = (XBanner) headerView.findViewById(R.id.xbanner);
        xbanner.setPointsIsVisible(true);
        xbanner.setAutoPlayAble(true);
        xbanner.setAutoPalyTime(3000);
        // The loader reads bannerResps by position, so that list must hold the same items that
        // were passed to setBannerData.
        xbanner.loadImage((banner, model, view, position) -> {
            if (bannerResps.size() > 0) {
                ImageView draweeView = (ImageView) view;
                BeeFrameworkApp.getInstance().lodingImage(getActivity(), bannerResps.get(position).getBanner_pic(), draweeView);
            }
        });
        xbanner.setOnItemClickListener((banner, model, view, position) -> {
            String imageUrl = bannerResps.get(position).getBanner_url();
            Log.d("banner点击", "" + imageUrl);
            // A banner with an empty link is only logged and does not open a page.
            if (StringUtils.isEmpty(imageUrl)) return;
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", imageUrl);
            startActivity(intent);
        });

        // Tab positions 0, 1 and 2 (新入, 热门, 附近) map to type values 3, 1 and 2, and each tab change
        // restarts from page 1.
        mTabLayout = (CommonTabLayout) headerView.findViewById(R.id.dynamic_tabs);
        mTabLayout.setTabData(mHomeTabData);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        page = 1;
                        type = 3;
                        getShopList(true);
                        break;
                    case 1:
                        page = 1;
                        type = 1;
                        getShopList(true);
                        break;
                    case 2:
                        page = 1;
                        type = 2;
                        // Without coordinates, the nearby tab asks the main activity for location
                        // permissions instead of loading; shops for it are requested later by the
                        // location callback.
                        if (longitude == 0 || latitude == 0) {
                            BeeFrameworkApp.getInstance().mainActivity.checkPermissions(MainActivity.needLocationPermissions);
                        } else {
                            getShopList(true);
                        }
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        bannerLayout = (BannerLayout) headerView.findViewById(R.id.recycler);
        shopAdapter = new ShopAdapter(getActivity(), shopResps);
        listview = (ListView) mView.findViewById(R.id.listview);
        // Header and footer are list rows too, so clicks resolve items through getItemAtPosition;
        // it returns null for both, because they were added without data, and the null check below
        // skips them.
        listview.addHeaderView(headerView);
        listview.addFooterView(footerView);
        listview.setAdapter(shopAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            ShopResp shopResp = (ShopResp) listview.getItemAtPosition(position);
            if (shopResp != null) {
                Intent intent = new Intent(getActivity(), BusinessDetailsActivity.class);
                intent.putExtra("shop_id", shopResp.getShop_id());
                intent.putExtra("shop_name", shopResp.getShop_name());
                startActivity(intent);
            }
        });

        homeModel = new HomeModel(getActivity());
        homeModel.getBannerListener((code, message, data) -> {
            if (code == 0) {
                bannerResps.clear();
                if (data != null) {
                    bannerResps.addAll(data);
                    xbanner.setBannerData(bannerResps);
                }
            }
            // Visibility follows the list after the response, so a failed request keeps any
            // banners already shown.
            if (bannerResps != null && bannerResps.size() > 0) {
                xbanner.setVisibility(View.VISIBLE);
            } else {
                xbanner.setVisibility(View.GONE);
            }
        });

        businessModel = new BusinessModel(getActivity());
        businessModel.getShopListener((code, message, data) -> {
            // Both spinners are stopped and the loading dialog is hidden on every response,
            // including failures.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            hideLoading();
            if (code == 0) {
                if (data != null && data.size() > 0) {
                    // Page 1 replaces the list and later pages append. A failed response, or an
                    // empty later page, leaves existing rows untouched.
                    if (page == 1) {
                        shopResps.clear();
                    }
                    shopResps.addAll(data);
                    shopAdapter.notifyDataSetChanged();
                    // A page of 15 or more rows is taken as a sign that more may follow; for
                    // example, 15 rows hide the footer and enable load-more, while 9 rows show the
                    // footer and disable it.
                    if (data.size() >= 15) {
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An empty first page (a tab with no shops) empties the list.
                    if (page == 1) {
                        shopResps.clear();
                        shopAdapter.notifyDataSetChanged();
                    }
                    refreshLayout.setEnableLoadMore(false);
                }
            }

        });

        // Industries are split into pages of 8 for the banner strip: 19 items give count 2 and
        // last 3, so the pages are [0,8), [8,16) and [16,19), while 16 items give exactly two
        // pages and no remainder page.
        businessModel.getBuisinessIndustryListListener((code, message, data) -> {
            if (code == 0) {
                if (data != null) {
                    industryListResps.clear();
                    if (data.size() > 8) {
                        int count = data.size() / 8;
                        int last = data.size() % 8;
                        for (int i = 0; i < count; i++) {
                            BusinessIndustryListResp industryListResp = new BusinessIndustryListResp();
                            List<BusinessIndustryResp> industryResps = new ArrayList<>();
                            industryResps.addAll(data.subList(8 * i, 8 * (i + 1)));
                            industryListResp.setIndustryResps(industryResps);
                            industryListResps.add(industryListResp);
                        }
                        if (last != 0) {
                            BusinessIndustryListResp industryListResp = new BusinessIndustryListResp();
                            List<BusinessIndustryResp> industryResps = new ArrayList<>();
                            industryResps.addAll(data.subList(data.size() - last, data.size()));
                            industryListResp.setIndustryResps(industryResps);
                            industryListResps.add(industryListResp);
                        }


                    } else {
                        BusinessIndustryListResp industryListResp = new BusinessIndustryListResp();
                        // With 8 or fewer items, including none, a single page is built, and it
                        // uses a subList view over data rather than a copy.
                        industryListResp.setIndustryResps(data.subList(0, data.size()));
                        industryListResps.add(industryListResp);
                    }

                }
                // The adapter is rebuilt on every successful response; if data was null, the
                // previous pages are kept and shown again.
                BusinessBannerAdapter industryAdapter = new BusinessBannerAdapter(getActivity(), industryListResps);
                bannerLayout.setAdapter(industryAdapter);

            }
        });

        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(aMapLocation -> {
            if (null != aMapLocation) {
                aMapLocation.getCity();
                Log.e("----", "當前经度" + aMapLocation.getLongitude() + "当前维度：" + aMapLocation.getLatitude());
                // A fix with zero latitude is not stored, so mLoc keeps the last fix that had a
                // position.
                if (aMapLocation.getLatitude() != 0) {
                    mLoc = aMapLocation;
                }
                // Location stops after the first callback, so each startLocation produces one fix
                // even though an interval is configured.
                mlocationClient.stopLocation();
                // keep the last valid position if this fix has none
                if (mLoc != null) {
                    longitude = mLoc.getLongitude();
                    latitude = mLoc.getLatitude();
                }
                // Shops are requested for whichever tab is current, with the loading dialog shown.
                getShopList(true);
                Log.e("-----", "定位详细信息：" + aMapLocation.toString());
            } else {
                // A null location only shows a toast, and no shop request is made.
                ToastUtil.toastShow(getActivity(), "定位失败，请打开位置权限");
            }
        });
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is in milliseconds.
        mLocationOption.setInterval(100000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    private void refreshData() {
        if (homeModel == null) homeModel = new HomeModel(getActivity());
        // Banner results are delivered to the listener registered in prepareView.
        homeModel.getBannerList(5, "", "", "", "");
        businessModel.getBuisinessIndustryList();
        // No loading dialog here, because refresh and load-more already show their own spinners.
        getShopList(false);
    }

    private void getShopList(boolean isShowLoading) {
        if (isShowLoading) showLoading(getActivity());
        // Sends the current type, coordinates (0 when there is no fix) and page, and the result
        // arrives in the shop listener, which uses page to replace or append.
        businessModel.getShopList(type, longitude, latitude, "", "", page);
    }

    @Subscribe
    public void getEbusLogin(EbusIsLogin ebusIsLogin) {
        if (ebusIsLogin != null) {
            ebusIsLogin.isExit();

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The status bar style is set in onCreateView only on first creation, so it is applied
        // again each time the fragment is shown.
        if (!hidden) changeBar();
        super.onHiddenChanged(hidden);
    }

    private void changeBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());//白底黑字
    }

    @Override
    public void onResume() {
        super.onResume();
        // Carousel autoplay runs only between onResume and onStop.
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_main_center:
                // Users who are not logged in get the login prompt and do not reach the settle-in
                // screen.
                if (!SharePreferenceHelper.IsLogin(getActivity())) {
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                Intent intent = new Intent(getActivity(), BusinessSettledActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Location starts only when the event reports the permission as granted, and the resulting fix
     * is handled by the listener set in prepareView.
     */
    @Subscribe
    public void getloction(EbusBsLoction bsLoction) {
        if (bsLoction != null) {
            if (bsLoction.isPermiss()) {
                mlocationClient.startLocation();
            }
        }
    }
}
