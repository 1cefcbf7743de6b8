/*
 * Shows one business category: a banner carousel, a paged grid of its shop sub-categories in the
 * list header, a drop-down that filters by sub-category, and a paged shop list. onCreate reads the
 * category from the intent and wires the views and model callbacks in prepareView. prepareData
 * then fires the banner and sub-category requests and asks for location permission. The permission
 * answer starts a single location fix whose callback loads shop page 1, so the first shop list
 * waits on location. page, shop_category_id and the coordinates are shared state that getShopList
 * reads for the refresh, load-more, filter and location paths, and the shop callback uses page to
 * choose between replacing and appending.
 */
package com.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.activity.CheckPermissionsActivity;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.Utils;
import com.base.util.statusbar.StatusBarAdapter;
import com.business.adapter.BusinessCategoryBannerAdapter;
import com.business.adapter.BusinessPopAdapter;
import com.business.adapter.ShopAdapter;
import com.business.entry.ShopCategoryListResp;
import com.business.entry.ShopCategoryResp;
import com.business.entry.ShopResp;
import com.business.model.BusinessModel;
import com.example.library.banner.BannerLayout;
import com.home.entry.HomeBannerResp;
import com.home.model.HomeModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

public class BusinessCategoryActivity extends BaseActivity implements View.OnClickListener {

    public String business_category_id;
    private String business_category_name;
    private RefreshLayout refreshLayout;
    private View fake_status_bar;
    private ListView listview;
    private XBanner xbanner;
    private LayoutInflater mInflater;
    private View headerView, footerView;
    private List<HomeBannerResp> bannerResps;
    private List<ShopCategoryListResp> industryListResps;
    public ArrayList<ShopCategoryResp> dialogListResps;
    private List<ShopResp> dynamicResps;
    private BannerLayout bannerLayout;
    private BusinessPopAdapter<ShopCategoryResp> popAdapter;
    private HomeModel homeModel;
    private BusinessModel businessModel;
    private ShopAdapter shopAdapter;
    /**
     * type is passed unchanged as the first argument of every shop request. page is the 1-based
     * page to fetch: refresh, filter and location reset it to 1, and load-more raises it.
     */
    private int type = 3, page = 1;
    private TextView txt_category_name, txt_footer;
    private ImageView mImgType;
    private ImageView mBack;
    private TextView mTitle;
    private View view_backdrop;
    private PopupWindow popuTypeWindow;
    /**
     * Index into dialogListResps of the selected filter row; 0 is the aggregate row built in the
     * category callback.
     */
    private int currentType;
    /**
     * Null until a filter row is picked; choosing the aggregate row sets it to an empty string.
     */
    private String shop_category_id;
    /**
     * Both stay 0 until a location fix with a non-zero latitude arrives, and every shop request
     * sends them as they are.
     */
    private double longitude, latitude;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocation mLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_category_activity);
        // initData must run first so the title and the requests below see the category id and
        // name.
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        prepareData();
    }

    private void initData() {
        business_category_id = getIntent().getStringExtra("business_category_id");
        business_category_name = getIntent().getStringExtra("business_category_name");
        if (StringUtils.isEmpty(business_category_id)) {
            finish();
            return;
        }
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);

        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText(business_category_name);

        bannerResps = new ArrayList<>();
        industryListResps = new ArrayList<>();
        dialogListResps = new ArrayList<>();
        dynamicResps = new ArrayList<>();

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more starts disabled; the shop callback enables it only after a page returns at
        // least 15 items.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // Refresh restarts at page 1 so the shop callback clears the list before adding.
            page = 1;
            getShopList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // page is raised before the request, and the shop callback lowers it again if the
            // request fails.
            page++;
            getShopList();
        });

        view_backdrop = findViewById(R.id.view_backdrop);
        mInflater = getLayoutInflater();
        headerView = mInflater.inflate(R.layout.business_category_header, null);
        footerView = mInflater.inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);
        xbanner = (XBanner) headerView.findViewById(R.id.xbanner);
        txt_category_name = (TextView) headerView.findViewById(R.id.txt_category_name);
        txt_category_name.setOnClickListener(this);
        mImgType = (ImageView) headerView.findViewById(R.id.img_type);
        mImgType.setOnClickListener(this);
        xbanner.setPointsIsVisible(true);
        xbanner.setAutoPlayAble(true);
        xbanner.setAutoPalyTime(3000);
        xbanner.loadImage((banner, model, view, position) -> {
            // The guard skips image loading until banner data has arrived.
            if (bannerResps.size() > 0) {
                ImageView draweeView = (ImageView) view;
                BeeFrameworkApp.getInstance().lodingImage(this, bannerResps.get(position).getBanner_pic(), draweeView);
            }
        });

        xbanner.setOnItemClickListener((banner, model, view, position) -> {
            // A banner with an empty url does nothing when tapped; any other url opens in
            // WebViewActivity.
            String imageUrl = bannerResps.get(position).getBanner_url();
            if (StringUtils.isEmpty(imageUrl)) {
                return;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", imageUrl);
            startActivity(intent);
        });

        bannerLayout = (BannerLayout) headerView.findViewById(R.id.recycler);
        shopAdapter = new ShopAdapter(this, dynamicResps);
        listview = (ListView) findViewById(com.zhihu.matisse.R.id.listview);
        // The header holds the banner and sub-category grid and the footer holds the end-of-list
        // text. Both are added before setAdapter.
        listview.addHeaderView(headerView);
        listview.addFooterView(footerView);
        listview.setAdapter(shopAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // Header and footer were added without data, so getItemAtPosition returns null for
            // them and the check keeps navigation to shop rows.
            ShopResp shopResp = (ShopResp) listview.getItemAtPosition(position);
            if (shopResp != null) {
                Intent intent = new Intent(this, BusinessDetailsActivity.class);
                intent.putExtra("shop_id", shopResp.getShop_id());
                intent.putExtra("shop_name", shopResp.getShop_name());
                startActivity(intent);
            }
        });

        homeModel = new HomeModel(this);
        homeModel.getBannerListener((code, message, data) -> {
            // A successful answer replaces the banner list. The carousel is hidden whenever the
            // list ends up empty, including after a failure before any banner has loaded.
            if (code == 0) {
                bannerResps.clear();
                if (data != null) {
                    bannerResps.addAll(data);
                    xbanner.setBannerData(bannerResps);
                }
            }
            if (bannerResps != null && bannerResps.size() > 0) {
                xbanner.setVisibility(View.VISIBLE);
            } else {
                xbanner.setVisibility(View.GONE);
            }
        });
        businessModel = new BusinessModel(this);
        businessModel.getShopListener((code, message, data) -> {
            // Both indicators stop first, whatever the result, so a failed request does not leave
            // them spinning.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    dynamicResps.clear();
                }
                if (data != null && data.size() > 0) {
                    dynamicResps.addAll(data);
                    // A page of 15 or more items enables load-more and hides the end text: 15
                    // items allow another page, while 7 items show the footer text and stop
                    // paging. An empty page only stops load-more and leaves the footer as it was.
                    if (data.size() >= 15) {
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                shopAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                // A failed page is asked for again by the next load-more.
                page--;
            }
        });

        businessModel.getShopCategoryListenerListener((code, message, data) -> {
            if (code == 0) {
                if (data != null) {
                    industryListResps.clear();
                    dialogListResps.clear();
                    // Sub-categories are cut into pages of 8 for the header grid. For example, 19
                    // items give sum 2 and remainder 3, so the pages hold 8, 8 and 3; the last
                    // partial page is not padded.
                    if (data.size() > 8) {
                        int sum = data.size() / 8;
                        int remainder = data.size() % 8;
                        for (int i = 0; i < sum; i++) {
                            ShopCategoryListResp industryListResp = new ShopCategoryListResp();
                            List<ShopCategoryResp> list = new ArrayList<>();
                            list.addAll(data.subList(i * 8, (i + 1) * 8));
                            industryListResp.setIndustryResps(list);
                            industryListResps.add(industryListResp);
                        }
                        if (remainder != 0) {
                            ShopCategoryListResp industryListResp = new ShopCategoryListResp();
                            List<ShopCategoryResp> list = new ArrayList<>();
                            list.addAll(data.subList(data.size() - remainder, data.size()));
                            industryListResp.setIndustryResps(list);
                            industryListResps.add(industryListResp);
                        }
                    } else {
                        // With 8 or fewer items a single page is built and padded with empty
                        // ShopCategoryResp objects up to 8, so 5 items get 3 blanks and exactly 8
                        // items get none.
                        List<ShopCategoryResp> list = new ArrayList<>();
                        list.addAll(data.subList(0, data.size()));
                        for (int i = data.size(); i < 8; i++) {
                            list.add(new ShopCategoryResp());
                        }
                        ShopCategoryListResp industryListResp = new ShopCategoryListResp();
                        industryListResp.setIndustryResps(list);
                        industryListResps.add(industryListResp);
                    }
                    // Each item's shop_num string is parsed and summed for the aggregate row; a
                    // null or non-numeric value makes parseInt throw.
                    int shop_num = 0;
                    for (ShopCategoryResp resp : data) {
                        shop_num = shop_num + Integer.parseInt(resp.getShop_num());
                    }
                    // The aggregate row is put first in the drop-down with an empty
                    // shop_category_id, which is the value sent when it is chosen.
                    ShopCategoryResp shopCategoryResp = new ShopCategoryResp();
                    shopCategoryResp.setName("全部美食");
                    shopCategoryResp.setShop_category_id("");
                    shopCategoryResp.setShop_num(shop_num + "");
                    dialogListResps.add(shopCategoryResp);
                    dialogListResps.addAll(data);
                }
                // A new adapter is set on every successful answer, even when data was null and the
                // pages were left as they were.
                BusinessCategoryBannerAdapter industryAdapter = new BusinessCategoryBannerAdapter(this, industryListResps);
                bannerLayout.setAdapter(industryAdapter);
            }
        });

        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(aMapLocation -> {
            if (aMapLocation != null) {
                aMapLocation.getCity();
                Log.e("----", "當前经度" + aMapLocation.getLongitude() + "当前维度：" + aMapLocation.getLatitude());
                // A zero latitude is not accepted as a fix, so mLoc keeps the last accepted
                // location.
                if (aMapLocation.getLatitude() != 0) {
                    mLoc = aMapLocation;
                }
                // Locating stops after the first callback, so each startLocation yields one fix
                // and the interval set below does not repeat it.
                mlocationClient.stopLocation();
                // keep the previous coordinates when no valid fix has been received yet
                if (mLoc != null) {
                    longitude = mLoc.getLongitude();
                    latitude = mLoc.getLatitude();
                }
                Log.e("-----", "定位详细信息：" + aMapLocation.toString());
            } else {
                ToastUtil.toastShow(this, "定位失败，请打开位置权限");
            }
            // The shop list reloads from page 1 whether or not locating succeeded, using whatever
            // coordinates are held, which are 0 if none were ever accepted.
            page = 1;
            getShopList();
        });
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(100000);
        mlocationClient.setLocationOption(mLocationOption);
    }

    private void prepareData() {
        if (homeModel == null) {
            homeModel = new HomeModel(this);
        }
        homeModel.getBannerList(6, "", "", "", business_category_id);
        businessModel.getBuisinessShopCategoryList(business_category_id);
        // Its answer (onRequestPermissionsResult, 123) starts locating, which loads the shops.
        ActivityCompat.requestPermissions(this, CheckPermissionsActivity.needLocationPermissions, 123);
    }

    private void getShopList() {
        // Each request reads the shared fields at call time, so callers set page and
        // shop_category_id before calling.
        businessModel.getShopList(type, longitude, latitude, business_category_id, shop_category_id, page);
    }

    private void popuTypeWindow(View parent) {
        // The window is built on the first open only; later opens just move the selected mark in
        // the adapter.
        if (popuTypeWindow == null) {
            WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popWindowView = inflater.inflate(com.zhihu.matisse.R.layout.listview, null);
            popAdapter = new BusinessPopAdapter<>(this, dialogListResps);
            popAdapter.setCurrentSelect(currentType);
            ListView poptype_list = (ListView) popWindowView.findViewById(com.zhihu.matisse.R.id.listview);
            poptype_list.setAdapter(popAdapter);
            poptype_list.setOnItemClickListener((parent1, view1, position, id) -> {
                // Picking a row shows its name, closes the popup and reloads page 1 with that
                // row's shop_category_id.
                currentType = position;
                txt_category_name.setText(dialogListResps.get(currentType).getName());
                view_backdrop.setVisibility(View.GONE);
                popuTypeWindow.dismiss();
                mImgType.setSelected(false);
                txt_category_name.setSelected(false);
                page = 1;
                shop_category_id = dialogListResps.get(currentType).getShop_category_id();
                getShopList();
            });
            int totalHeight;
            // The height is the first row's measured height times the row count, capped at 10
            // rows: 14 entries give 10 rows and the list scrolls, 4 entries give 4 rows.
            // measure(0, 0) uses an unspecified spec so the row reports its natural height.
            View view = popAdapter.getView(0, null, poptype_list);
            view.measure(0, 0);
            if (dialogListResps.size() > 10) {
                totalHeight = view.getMeasuredHeight() * 10;
            } else {
                totalHeight = view.getMeasuredHeight() * dialogListResps.size();
            }
            popuTypeWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, totalHeight, true);
            popuTypeWindow.setFocusable(true);
            popuTypeWindow.setOutsideTouchable(true);
            popuTypeWindow.setAnimationStyle(com.zhihu.matisse.R.style.popmenu_animation);
            // Closing by an outside touch or by back also clears the selected look and hides the
            // backdrop.
            popuTypeWindow.setOnDismissListener(() -> {
                mImgType.setSelected(false);
                txt_category_name.setSelected(false);
                view_backdrop.setVisibility(View.GONE);
            });
            // A background drawable is set so that outside touches can dismiss the popup.
            popuTypeWindow.setBackgroundDrawable(new BitmapDrawable());
            popuTypeWindow.showAsDropDown(parent, 0, Utils.dip2px(this, 0));
        } else {
            popAdapter.setCurrentSelect(currentType);
            popAdapter.notifyDataSetChanged();
        }
        // These run on every open: the arrow and label are marked selected and the backdrop is
        // shown until the popup is dismissed.
        mImgType.setSelected(true);
        txt_category_name.setSelected(true);
        view_backdrop.setVisibility(View.VISIBLE);
        popuTypeWindow.setFocusable(true);
        popuTypeWindow.setOutsideTouchable(true);
        popuTypeWindow.setBackgroundDrawable(new BitmapDrawable());
        popuTypeWindow.showAsDropDown(parent, 0, Utils.dip2px(this, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the screen is visible, starting here and stopping in onStop.
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 123) {
            // Location, and with it the first shop list load, starts only here (asked for in
            // prepareData). grantResults are not checked.
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_type:
            case R.id.txt_category_name:
                // The drop-down is anchored under the title-bar back button, not under the tapped
                // header view.
                popuTypeWindow(mBack);
                break;
        }
    }
}
