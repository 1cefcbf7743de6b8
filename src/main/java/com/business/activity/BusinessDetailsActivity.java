/*
 * Shows one shop's details, looked up by the shop_id from the intent. onCreate builds the views
 * and registers the BusinessModel listener, then requests the details. The listener stores the
 * ShopDetailsResp, turns its shop images into XBanner entries, updates the title and fills the
 * text fields and image list through prepareData. Until a successful response arrives,
 * shopDetailsResp is null and the click actions that need it return early. Clicks open a share
 * dialog, a phone call, the product list, the comment page with the grade figures, or the
 * navigation page with coordinates. A banner tap opens a full-size image viewer, or a web page
 * when the entry has a URL.
 */
package com.business.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.activity.ImageShowActivity;
import com.base.util.BusinessShareShowUtil;
import com.base.util.PhoneCallHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomDialog;
import com.base.view.NoScrollListView;
import com.business.entry.ShopDetailsResp;
import com.business.model.BusinessModel;
import com.fuzzproductions.ratingbar.RatingBar;
import com.home.entry.HomeBannerResp;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.stx.xhb.xbanner.XBanner;
import com.cyralio.adapter.NoticeDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：     BusinessDetailsActivity
 * 说明：    商家详情页面
 */

public class BusinessDetailsActivity extends BaseActivity implements View.OnClickListener {
    private View fake_status_bar;
    ScrollView scroll_view;

    private ImageView mBack;            //返回键
    private TextView mTitle,txt_shop_name,txt_rating_num,txt_browse_num,txt_time,txt_location_name,txt_memo,txt_product,txt_comment;            //标题及商家信息
    private ImageView img_right,img_shop_tel;            //分享、电话
    private RatingBar ratingbar;        //显示评分布局

    private NoScrollListView listView;          //显示内容布局
    private NoticeDetailsAdapter adapter;
    /**
     * Image URLs from shop_info_image, shown by listView through the adapter.
     */
    private List<String> list;          //显示内容

    /**
     * Null until the first successful details response; the click handlers and prepareData check
     * it before use.
     */
    private ShopDetailsResp shopDetailsResp;  //数据存储

    /**
     * Built from the response's shop_image list, one entry per image with only the picture set.
     */
    private List<HomeBannerResp> bannerResps;
    private XBanner xbanner;
    /**
     * Filled as XBanner loads each position, then handed to ImageShowActivity together with the
     * URLs for the enlarged view.
     */
    private ImageView[] imageViews;  //存储图片，点击时放大的数据

    private BusinessModel businessModel;

    /**
     * shop_name is the title until the response brings a non-empty name; shop_id drives the
     * details request.
     */
    private String shop_name,shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_shop_details_activity);
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Runs last because businessModel and its listener are created in prepareView.
        getShopDetails();
    }

    private void initData(){
        shop_name = getIntent().getStringExtra("shop_name");
        shop_id = getIntent().getStringExtra("shop_id");
    }

    private void getShopDetails(){
        businessModel.getShopDetails(shop_id);
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(shop_name);
        img_right = findViewById(R.id.img_right);
        img_right.setOnClickListener(this);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.mipmap.img_memo);

        bannerResps = new ArrayList<>();
        xbanner = findViewById(R.id.xbanner);
        xbanner.setPointsIsVisible(true);
        xbanner.setAutoPlayAble(true);
        xbanner.setAutoPalyTime(3000);
        // Each loaded banner view is stored at its position. The array is sized from the banner
        // count at the first load and is not resized afterwards.
        xbanner.loadImage((banner, model, view, position) -> {
            if (bannerResps.size() > 0) {
                ImageView draweeView = (ImageView) view;
                BeeFrameworkApp.getInstance().lodingImage(BusinessDetailsActivity.this, bannerResps.get(position).getBanner_pic(), draweeView);
                //将数据放到数组中，在显示大图时使用
                if (imageViews == null) {
                    imageViews = new ImageView[bannerResps.size()];
                }
                imageViews[position] = draweeView;
            }
        });
        // An empty banner_url opens the image viewer at the tapped index; otherwise the URL opens
        // in WebViewActivity.
        xbanner.setOnItemClickListener((banner, model, view, position) -> {
            String imageUrl = bannerResps.get(position).getBanner_url();
            //当导航地址为空时，显示图片
            if (StringUtils.isEmpty(imageUrl)) {
                // URLs are collected in banner order, so the tapped position indexes the same
                // picture in the viewer.
                String mImageUrls[] =new String[bannerResps.size()];
                int u = 0;
                for (HomeBannerResp resp : bannerResps){
                    mImageUrls[u] = resp.getBanner_pic();
                    u++;
                }
                ImageShowActivity.startImageActivity(BusinessDetailsActivity.this, imageViews, mImageUrls, position);
                //当导航不为空时，为Webview界面
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url",imageUrl);
                startActivity(intent);

            }
        });

        txt_shop_name = findViewById(R.id.txt_shop_name);
        ratingbar = findViewById(R.id.ratingbar);
        txt_rating_num = findViewById(R.id.txt_rating_num);
        txt_browse_num = findViewById(R.id.txt_browse_num);
        txt_time = findViewById(R.id.txt_time);
        txt_location_name = findViewById(R.id.txt_location_name);
        txt_location_name.setOnClickListener(this);
        txt_memo = findViewById(R.id.txt_memo);
        img_shop_tel = findViewById(R.id.img_shop_tel);
        img_shop_tel.setOnClickListener(this);
        scroll_view = findViewById(R.id.scroll_view);
        txt_product = findViewById(R.id.txt_product);
        txt_product.setOnClickListener(this);
        txt_comment = findViewById(R.id.txt_comment);
        txt_comment.setOnClickListener(this);

        list = new ArrayList<>();
        adapter = new NoticeDetailsAdapter(this,list);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        businessModel = new BusinessModel(this);
        // Only code 0 with data updates the page; any other reply leaves it unchanged.
        businessModel.getShopDetailsListener((code, message, data) -> {
            if (code == 0 && data != null){
                shopDetailsResp = data;
                // New entries are appended to bannerResps, and only then is the banner given its
                // data.
                if (data.getShop_image() != null){
                    for (String url : data.getShop_image()){
                        HomeBannerResp homeBannerResp = new HomeBannerResp();
                        homeBannerResp.setBanner_pic(url);
                        bannerResps.add(homeBannerResp);
                    }
                    xbanner.setBannerData(bannerResps);
                }
                // The banner is shown only when there is at least one image.
                if (bannerResps != null && bannerResps.size() >0){
                    xbanner.setVisibility(View.VISIBLE);
                } else {
                    xbanner.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.getShop_name())){
                    mTitle.setText(data.getShop_name());
                }
                prepareData();
            }
        });

    }

    /**
     * Builds the rating text as the grade followed by 分, and the hours as start-end. Address and
     * introduction overwrite the layout text only when non-empty. The info image list is replaced
     * only when the response has at least one image.
     */
    private void prepareData(){
        if (shopDetailsResp == null) return;
        txt_shop_name.setText(shopDetailsResp.getShop_name());
        txt_rating_num.setText(shopDetailsResp.getGrade() + "分");
        txt_browse_num.setText(shopDetailsResp.getBrowse_num());
        ratingbar.setRating(shopDetailsResp.getGrade());
        txt_time.setText(shopDetailsResp.getStart_time() + "-" + shopDetailsResp.getEnd_time());
        if (StringUtils.isNotEmpty(shopDetailsResp.getAddress())){
            txt_location_name.setText(shopDetailsResp.getAddress());
        }
        if (StringUtils.isNotEmpty(shopDetailsResp.getIntroduce())){
            txt_memo.setText(shopDetailsResp.getIntroduce());
        }
        if (shopDetailsResp.getShop_info_image() != null && shopDetailsResp.getShop_info_image().size() > 0){
            list.clear();
            list.addAll(shopDetailsResp.getShop_info_image());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_right:
                // Sharing names the shop, so it waits until the details have loaded.
                if (shopDetailsResp == null) return;
                showDialogShare();
                break;
            case R.id.img_shop_tel:
                // The call is made only when a phone number is present.
                if (shopDetailsResp == null || StringUtils.isEmpty(shopDetailsResp.getPhone())) return;
                PhoneCallHelper.makePermissionsPhoneCall(shopDetailsResp.getPhone(),this,img_shop_tel);
                break;
            case R.id.txt_product:
                if (shopDetailsResp == null) return;
                Intent intent1 = new Intent(BusinessDetailsActivity.this,ShopListActivity.class);
                // Passes the shop id from the response rather than from the intent.
                intent1.putExtra("shop_id",shopDetailsResp.getShop_id());
                startActivity(intent1);
                break;
            case R.id.txt_comment:
                if (shopDetailsResp == null) return;
                Intent intent = new Intent(BusinessDetailsActivity.this,ShopCommentActivity.class);
                intent.putExtra("shop_id",shopDetailsResp.getShop_id());
                // The comment page receives the shop id, the average grade and the grade totals
                // under these keys.
                intent.putExtra("grade",shopDetailsResp.getGrade());
                intent.putExtra("grade_total",shopDetailsResp.getGrade_total());
                intent.putExtra("grade_best_num",shopDetailsResp.getGrade_best_num());
                intent.putExtra("grade_low_nun",shopDetailsResp.getGrade_low_nun());
                startActivity(intent);
                break;
            case R.id.txt_location_name:
                if (shopDetailsResp == null) return;
                // A coordinate of "0" on either axis counts as no location; e.g. longitude "0"
                // with any latitude shows the toast and stops.
                if (shopDetailsResp.getLongitude().equalsIgnoreCase("0") || shopDetailsResp.getLatitude().equalsIgnoreCase("0")){
                    ToastUtil.toastShow(this,"该商家暂时未设置具体定位地址");
                    return;
                }
                Intent intent2 = new Intent(BusinessDetailsActivity.this,BusinessNavigationActivity.class);
                intent2.putExtra("shop_name",shopDetailsResp.getShop_name());
                intent2.putExtra("longitude",shopDetailsResp.getLongitude());
                intent2.putExtra("latitude",shopDetailsResp.getLatitude());
                startActivity(intent2);
                break;

        }
    }

    /**
     * The share image is the first banner picture, or an empty string when there are no images.
     * Each of the four platform buttons shares the shop's name, id and that image, then closes the
     * dialog; cancel only closes it.
     */
    private void showDialogShare(){
        BottomDialog dialog = new BottomDialog(this, R.style.dialog);

        String url = "";
        if (bannerResps != null && bannerResps.size() > 0){
            url = bannerResps.get(0).getBanner_pic();
        }
        dialog.show();
        // Copied into a variable that is never reassigned, because url is reassigned above and the
        // lambdas can only capture effectively final locals.
        String finalUrl = url;
        dialog.li_wechat.setOnClickListener(v -> {
            BusinessShareShowUtil.showShare(BusinessDetailsActivity.this, Wechat.NAME,shopDetailsResp.getShop_name(),shopDetailsResp.getShop_id(), finalUrl);
            dialog.dismiss();
        });

        dialog.li_pyq.setOnClickListener(v -> {
            BusinessShareShowUtil.showShare(BusinessDetailsActivity.this, WechatMoments.NAME,shopDetailsResp.getShop_name(), shopDetailsResp.getShop_id(), finalUrl);
            dialog.dismiss();
        });

        dialog.li_qq.setOnClickListener(v -> {
            BusinessShareShowUtil.showShare(BusinessDetailsActivity.this, QQ.NAME,shopDetailsResp.getShop_name(), shopDetailsResp.getShop_id(), finalUrl);
            dialog.dismiss();
        });
        dialog.li_qz.setOnClickListener(v -> {
            BusinessShareShowUtil.showShare(BusinessDetailsActivity.this, QZone.NAME,shopDetailsResp.getShop_name(), shopDetailsResp.getShop_id(), finalUrl);
            dialog.dismiss();
        });
        dialog.tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Only the first grant result is checked, and only for request code 123.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The call is placed once the permission is granted.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            PhoneCallHelper.makePhoneCall(shopDetailsResp.getPhone(),this,img_shop_tel);
        }
    }
}
