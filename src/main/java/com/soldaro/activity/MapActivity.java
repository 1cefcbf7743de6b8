/*
 * Lets the user pick a nearby place for a post. On start it takes one location fix, then runs
 * paged point-of-interest searches within 5 km of it and shows each hit as a LocationResp row in a
 * single-choice list. Searches come from three paths: the first fix with an empty keyword, the
 * keyboard search action (new keyword, page 1, list cleared) and load-more (next page, same
 * keyword). Each path sends its results to onPoiSearchListener, which appends rows and switches
 * load-more on or off. Tapping a row makes it the only chosen one, and the right title button
 * posts it as an EbusLoction event and closes.
 */
package com.soldaro.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.base.activity.BaseActivity;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.soldaro.adapter.ChoiceLoctionAdapter;
import com.soldaro.entity.LocationResp;
import com.soldaro.eventbus.EbusLoction;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only from a fix whose latitude is not 0. Until then doSearchQuery does nothing and the
     * keyboard search is skipped.
     */
    private AMapLocation mLoc;//当前位置
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private View fake_status_bar;
    private RefreshLayout refreshLayout;
    private ListView listview;

    private ChoiceLoctionAdapter loctionAdapter;
    /**
     * Backs loctionAdapter. It starts with one blank unchosen row; searches append after it, and a
     * keyboard search clears everything, the blank row included.
     */
    private List<LocationResp> locationResps;
    /**
     * Row chosen by the last tap. While it is null the done button does nothing.
     */
    private LocationResp locationResp;
    //声明mlocationClient对象
    private AMapLocationClient mlocationClient;
    //声明Option初始化参数
    private AMapLocationClientOption mLocationOption = null;

    private PoiSearch.Query query;//Poi查询条件类
    private PoiSearch poiSearch;//POI搜索
    private EditText edit_search;
    private String keyWord;
    /**
     * Page number sent with every query. A keyboard search resets it to 1, load-more adds 1, and a
     * failed load-more takes 1 back.
     */
    private int currentPage = 1;//当前页（默认第一页）

    /********** 声明一个poi地址搜索监听对象**********/
    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int resultCode) {
            // Both finish calls run before the result code is checked, so the header and footer
            // stop spinning on failure too.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            //1000 表示成功
            if (resultCode == 1000) {
                if (result != null && result.getQuery() != null) {
                    // 搜索poi的结果
                    List<PoiItem> poiItems = result.getPois();
                    // Each hit becomes an unchosen row holding the title and the coordinates as
                    // strings (a latitude of 30.5 becomes "30.5"). Rows are appended, so a
                    // load-more page follows the earlier pages.
                    if (poiItems != null && poiItems.size() > 0) {
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiItem poiItem = poiItems.get(i);
                            LocationResp locationResp = new LocationResp();
                            locationResp.setLatitude(poiItem.getLatLonPoint().getLatitude() + "");//	纬度
                            locationResp.setLongitude(poiItem.getLatLonPoint().getLongitude() + "");//	经度
                            locationResp.setLocation(poiItem.getTitle());
                            locationResp.setChoice(false);
                            Log.e("-------", poiItem.getTitle() + "," + poiItem.getProvinceName() + "," + poiItem.getCityName() + "," + poiItem.getAdName() + "," + poiItem.getSnippet() + "," + poiItem.getLatLonPoint() + "\n");
                            locationResps.add(locationResp);
                        }
                    }
                    loctionAdapter.notifyDataSetChanged();
                    // A full page of 20 matches the page size set in doSearchQuery, so more may
                    // follow and load-more stays on. A short page, for example 13 rows, is treated
                    // as the last one.
                    if (poiItems != null && poiItems.size() >= 20) {//每页20条
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            } else if (currentPage > 1) {
                // A failed load-more takes back the page it advanced.
                currentPage -= 1;
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        // Must run before updateStatusHeight, because prepareView is what assigns fake_status_bar.
        prepareView();
        //加载状态栏
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("所在位置");
        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("完成");
        mRight.setOnClickListener(this);

        edit_search = (EditText) findViewById(R.id.edit_search);
        // Emptying the list and going back to page 1 before querying keeps the new keyword's hits
        // from mixing with the old ones. Returning false leaves the editor's default action
        // handling in place.
        edit_search.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//查询
                keyWord = edit_search.getText().toString();
                currentPage = 1;
                locationResps.clear();
                loctionAdapter.notifyDataSetChanged();
                dismissSoftKeyboard();
                if (mLoc != null) {
                    doSearchQuery(keyWord, mLoc.getCity(), mLoc.getLatitude(), mLoc.getLongitude());
                }
            }
            return false;
        });

        locationResps = new ArrayList<>();
        LocationResp resp = new LocationResp();
        resp.setChoice(false);
        locationResps.add(resp);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more stays off until a search returns a full page, and pull-to-refresh is never
        // used.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);// 是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(true);// 是否在刷新的时候禁止列表的操作
        // Reuses the last keyword and mLoc with the next page. If the result fails, the listener
        // rolls currentPage back.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            currentPage += 1;
            doSearchQuery(keyWord, mLoc.getCity(), mLoc.getLatitude(), mLoc.getLongitude());
        });

        loctionAdapter = new ChoiceLoctionAdapter(this, locationResps);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(loctionAdapter);
        // Clears the choice on every row and then sets it on the tapped one, so at most one row is
        // chosen at a time. That row is kept in locationResp for the done button.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            locationResp = (LocationResp) listview.getItemAtPosition(position);
            if (locationResp != null) {
                for (LocationResp item :
                        locationResps) {
                    item.setChoice(false);
                }
                locationResp.setChoice(true);
                loctionAdapter.notifyDataSetChanged();
            }
        });

        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix with latitude 0 is not stored in mLoc. Because doSearchQuery needs mLoc,
                // the follow-up search then does nothing unless an earlier fix was kept.
                if (aMapLocation != null) {
                    aMapLocation.getCity();
                    Log.e("----", "當前经度" + aMapLocation.getLongitude() + "当前维度：" + aMapLocation.getLatitude());
                    if (aMapLocation.getLatitude() != 0) {
                        mLoc = aMapLocation;
                    }
                    // Stopping inside the first callback makes this a single fix, even though a
                    // repeat interval is set below.
                    mlocationClient.stopLocation();
                    Log.e("-----", "定位详细信息：" + aMapLocation.toString());
                    // An empty keyword lists nearby places of every type in mType, starting at
                    // currentPage, which is 1 at this point.
                    doSearchQuery("", aMapLocation.getCity(), aMapLocation.getLatitude(), aMapLocation.getLongitude());

                } else {
                    ToastUtil.toastShow(MapActivity.this, "定位失败，请打开位置权限");
                }
            }
        });
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(100000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**************** 根据关键字和定位进行搜索 ********************/
    protected void doSearchQuery(String keyWord, String city, double latitude, double longitude) {
        // A "|"-separated list of type names that limits which places the search returns.
        String mType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|" +
                "医疗保健服务|住宿服务|风景名胜|商务住宅|" +
                "政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|" +
                "公司企业|道路附属设施|地名地址信息|公共设施";
        // The query is rebuilt on each call, so it always carries the current page and keyword.
        query = new PoiSearch.Query(keyWord, mType, city);
        query.setPageSize(20);
        query.setPageNum(currentPage);
        // Coordinates come in as arguments, yet the search still only runs once mLoc is set. It
        // covers a 5000 m circle around that point, and the result arrives later in
        // onPoiSearchListener.
        if (mLoc != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(onPoiSearchListener);
            //设置周边搜索的中心点以及半径
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:
                // Nothing happens until a row has been tapped. The chosen row then goes to
                // EventBus subscribers as an EbusLoction.
                if (locationResp != null) {
                    EventBus.getDefault().post(new EbusLoction(locationResp));//发送所在位置
                    finish();
                }
                break;
        }
    }
}
