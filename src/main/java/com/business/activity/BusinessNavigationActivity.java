/*
 * Shows a shop's location on an AMap 2D map and hands navigation off to an external map app. The
 * shop name and the coordinates arrive as string extras; onCreate stores them, builds the views,
 * and centers the map on a marker at that point. The locate button starts the base class
 * permission check, and onSuccPermissionsResult turns on the user's location layer. The navigate
 * button opens a bottom dialog whose three entries each build a URI for one app, or show a toast
 * if that app's package is not installed. The activity's onResume, onPause, onDestroy and
 * onSaveInstanceState are each forwarded to the MapView.
 */
package com.business.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.base.activity.CheckPermissionsActivity;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomLocationDialog;
import com.zalnelix.app.R;

import java.util.List;

/**
 * Description: 导航
 */

public class BusinessNavigationActivity extends CheckPermissionsActivity implements View.OnClickListener {

    private ImageView mBack,img_location,img_nv;
    private TextView mTitle;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Kept from onCreate because prepareView later passes it to mapView.onCreate, which restores
     * the map's saved state.
     */
    private Bundle savedInstanceState;
    /**
     * Raw strings from the intent; the coordinates are parsed to doubles in prepareData and are
     * also inserted as-is into the navigation URIs.
     */
    private String shop_name,longitude,latitude;
    /**
     * Created on the first tap of the navigate button and reused for later taps.
     */
    private BottomLocationDialog dialog;
    private View fake_status_bar;
    private TextView txt_shop_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_navigation_activity);
        // Must be stored before prepareView runs, since that method reads it.
        this.savedInstanceState = savedInstanceState;
        // initData has to run before prepareView: the view setup shows shop_name and parses the
        // two coordinate strings.
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void initData() {
        shop_name = getIntent().getStringExtra("shop_name");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("地图");

        txt_shop_name = (TextView) findViewById(R.id.txt_shop_name);
        txt_shop_name.setText(shop_name);

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        // aMap is always null on this first pass through onCreate, so the camera move and the
        // marker are set up once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            prepareData();
        }
        mUiSettings = aMap.getUiSettings();
        //隐藏缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        //控制手势，true 为可用，false 为不可用
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        //地图缩放按钮位置
        mUiSettings.setZoomPosition(10);

        img_location = (ImageView) findViewById(R.id.img_location);
        img_location.setOnClickListener(this);

        img_nv = (ImageView) findViewById(R.id.img_nv);
        img_nv.setOnClickListener(this);
    }

    private void prepareData() {
        // Both extras must be parseable numbers; a missing or malformed value makes parseDouble
        // throw, and onCreate fails with it.
        double lnge = Double.parseDouble(longitude);
        // LatLng takes latitude first, so the order swaps relative to the two parse lines; the
        // camera then moves to zoom level 15 on that point, and the anchor of 0.5, 0.5 centers the
        // marker icon on the coordinate.
        double late = Double.parseDouble(latitude);
        // 绘制一个大地坐标点
        LatLng latLng = new LatLng(late, lnge);
        //更改地图中心点
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        // 绘制可拖拽的点
        aMap.addMarker(new MarkerOptions().position(latLng).draggable(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.img_marker))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_location:
                // The location layer is only switched on in onSuccPermissionsResult, once the base
                // class reports the permissions as granted.
                checkPermissions(needLocationPermissions);
                break;
            case R.id.img_nv:
                showBottomLocationDialog();
                break;
        }
    }

    private void showBottomLocationDialog() {
        // The dialog object is reused, but its four click listeners are assigned again on every
        // show and replace the earlier ones.
        if(dialog == null){
            dialog = new BottomLocationDialog(this);
        }
        dialog.show();
        // Each choice dismisses the dialog before starting the other app.
        dialog.li_gaopde.setOnClickListener(v -> {
            dialog.dismiss();
            goToGaodeMap();
        });
        dialog.li_baidu.setOnClickListener(v -> {
            dialog.dismiss();
            goToBaiduMap();
        });
        dialog.li_tx.setOnClickListener(v -> {
            dialog.dismiss();
            goToTencentMap();
        });
        dialog.tv_cancel.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    protected void onResumeCheckPermission(boolean isNeedCheck) {

    }

    @Override
    protected void onSuccPermissionsResult() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // A transparent stroke and fill, together with a zero stroke width, hide the accuracy
        // circle, so only the position marker shows.
        myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);//设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    private void goToGaodeMap() {
        if (isInstalled("com.autonavi.minimap")) {
            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append("amap");
            stringBuffer.append("&lat=").append(latitude);
            stringBuffer.append("&lon=").append(longitude);
            stringBuffer.append("&keywords=" + shop_name);
            stringBuffer.append("&dev=").append(0);
            stringBuffer.append("&style=").append(2);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            // Setting the package limits the intent to the app checked above, so no other handler
            // of the scheme can receive it.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            ToastUtil.toastShow(this, "请先安装高德地图客户端");
        }
    }

    private void goToBaiduMap() {
        if (isInstalled("com.baidu.BaiduMap")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination="+"latlng:"
                    + latitude + "," + longitude + "|name:"+shop_name+"&mode=driving&" + "src=" + getPackageName()));
            startActivity(intent);
        } else {
            ToastUtil.toastShow(this, "请先安装百度地图客户端");
        }
    }

    private void goToTencentMap() {
        if (isInstalled("com.tencent.map")) {
            StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                    .append("&tocoord=").append(latitude)
                    .append(",").append(longitude)
                    .append("&to=" + shop_name);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            startActivity(intent);
        } else {
            ToastUtil.toastShow(this, "请先安装腾讯地图客户端");
        }
    }

    /**
     * 监测是否安装了程序
     *
     * @param packageName
     * @return
     */
    private boolean isInstalled(String packageName) {
        boolean installed = false;
        // Scans every installed package and compares names exactly; the result stays false when
        // the list is null or holds no match.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo packinfo : packages) {
                if (packinfo.packageName.equals(packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView does not follow the activity lifecycle on its own, so this callback and the
        // three below each forward to it.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the map's state into the same bundle that onCreate later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


}
