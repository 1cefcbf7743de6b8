/*
 * Lists shops for one business category page by page, and lets the user switch shop category
 * through a drop-down popup. Intent extras supply the business and shop category ids, the starting
 * category name and position, and the categories shown in the popup. Pull-to-refresh resets page
 * to 1 and load-more increments it; both then call getShopList. BusinessModel reports back through
 * the listener registered in prepareView, which replaces or extends dynamicResps and decides
 * whether more pages may load. Picking a popup entry changes shop_category_id, resets the page and
 * reloads, so page, shop_category_id and currentType are shared by the refresh, load-more and
 * popup paths.
 */
package com.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.StringUtils;
import com.base.util.Utils;
import com.base.util.statusbar.StatusBarAdapter;
import com.business.adapter.BusinessPopAdapter;
import com.business.adapter.ShopAdapter;
import com.business.entry.ShopCategoryListResp;
import com.business.entry.ShopCategoryResp;
import com.business.entry.ShopResp;
import com.business.model.BusinessModel;
import com.home.entry.HomeBannerResp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class BusinessShopActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack, mImgType;
    private TextView mTitle, txt_category_name;
    private BusinessModel businessModel;
    /**
     * type is sent unchanged with every request. page is the 1-based page that the next request
     * asks for, and the response listener reads it to decide whether to clear the list.
     */
    private int type = 3,page = 1;
    private double longitude, latitude;
    private String business_category_id, shop_category_id,shop_category_name;
    private List<HomeBannerResp> bannerResps;
    private List<ShopCategoryListResp> industryListResps;
    private List<ShopResp> dynamicResps;
    private View footerView;
    private TextView txt_footer;
    private ListView listview;
    private ShopAdapter shopAdapter;
    private RefreshLayout refreshLayout;
    private LayoutInflater mInflater;
    private View fake_status_bar,view_backdrop;
    private PopupWindow popuTypeWindow;
    /**
     * Categories for the popup, copied from the intent extra; currentType is an index into this
     * list.
     */
    private ArrayList<ShopCategoryResp> dialogListResps = new ArrayList<>();
    private BusinessPopAdapter popAdapter;
    private int currentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_shop_activity);
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void initData() {
        business_category_id = getIntent().getStringExtra("business_category_id");
        shop_category_id = getIntent().getStringExtra("shop_category_id");
        // Index of the starting category in dialogListResps, used to highlight that entry when the
        // popup opens.
        currentType = getIntent().getIntExtra("position",0);
        // A null or empty extra leaves the popup list empty.
        ArrayList<ShopCategoryResp> listResps = (ArrayList<ShopCategoryResp>) getIntent().getSerializableExtra("dialogListResps");
        if (listResps != null && listResps.size() > 0) {
            dialogListResps.addAll(listResps);
        }
        shop_category_name = getIntent().getStringExtra("shop_category_name");
        // Without a business category the screen has nothing to load, so it closes; finish only
        // requests the close, so onCreate still goes on to prepareView.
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
        mTitle.setText(shop_category_name);

        bannerResps = new ArrayList<>();
        industryListResps = new ArrayList<>();
        dynamicResps = new ArrayList<>();

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Starts a refresh straight away; it goes through the refresh listener below and loads
        // page 1.
        refreshLayout.autoRefresh();//启动刷新
        // Load-more stays off until a full page arrives.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);//没有更多数据时Footer跟随内容
        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // A refresh always restarts at page 1, so the response listener clears the old rows.
            page = 1;
            getShopList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getShopList();
        });

        view_backdrop = findViewById(R.id.view_backdrop);

        mInflater = getLayoutInflater();

        // Added once to the list; its text is shown only when a page comes back short.
        footerView = mInflater.inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);

        txt_category_name = (TextView) findViewById(R.id.txt_category_name);
        txt_category_name.setOnClickListener(this);
        txt_category_name.setText(shop_category_name);

        mImgType = (ImageView) findViewById(R.id.img_type);
        mImgType.setOnClickListener(this);

        shopAdapter = new ShopAdapter(this, dynamicResps);
        listview = (ListView) findViewById(R.id.listview);
        listview.addFooterView(footerView);
        listview.setAdapter(shopAdapter);
        // getItemAtPosition is used because the footer takes a list position too; the footer has
        // no data object, so tapping it yields null and is skipped.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            ShopResp resp = (ShopResp) listview.getItemAtPosition(position);
            if (resp != null) {
                Intent intent = new Intent(this, BusinessDetailsActivity.class);
                intent.putExtra("shop_id", resp.getShop_id());
                intent.putExtra("shop_name", resp.getShop_name());
                startActivity(intent);
            }
        });

        businessModel = new BusinessModel(this);
        // One listener serves both refresh and load-more, so both indicators are stopped whatever
        // the outcome.
        businessModel.getShopListener((code, message, data) -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                // Page 1 replaces the rows; later pages append to them.
                if (page == 1) {
                    dynamicResps.clear();
                }
                // 15 is treated as the page size. Example: 15 rows on page 1 hide the footer text
                // and enable load-more; 7 rows on page 2 then show the footer and disable it.
                if (data != null && data.size() > 0) {
                    dynamicResps.addAll(data);

                    // 满一页时才允许继续加载
                    if (data.size() >= 15) {
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An empty page also stops load-more, but leaves the footer's visibility as it
                    // was.
                    refreshLayout.setEnableLoadMore(false);
                }
                shopAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                // A failed page is asked for again by the next load-more.
                page--;
            }
        });

    }

    private void getShopList() {
        // Reads page and shop_category_id at call time, so callers must set them before calling.
        businessModel.getShopList(type, longitude, latitude, business_category_id, shop_category_id, page);
    }

    private void popuTypeWindow(View view) {
        // The popup is built on the first call only, and later calls just sync the highlighted
        // entry; building it needs at least one category, because the first item is measured for
        // the height.
        if (popuTypeWindow == null) {
            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            //3.加载pop布局
            View popWindowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview, null);
            popAdapter = new BusinessPopAdapter<ShopCategoryResp>(this, dialogListResps);
            popAdapter.setCurrentSelect(currentType);
            final ListView poptype_list = (ListView) popWindowView.findViewById(R.id.listview);
            poptype_list.setAdapter(popAdapter);
            // Choosing a category updates the label and the id, closes the popup, and reloads from
            // page 1.
            poptype_list.setOnItemClickListener((parent, view1, position, id) -> {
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

            // 按单项高度计算弹窗高度，最多显示10项
            View itemView = popAdapter.getView(0,null,poptype_list);
            // measure(0,0) passes UNSPECIFIED on both axes and gives the item's natural height.
            // Example: a 48 px item with 14 categories is capped at ten rows, 480 px; with 3
            // categories the height is 144 px.
            itemView.measure(0,0);
            int hight;
            if(dialogListResps.size() > 10){
                hight = itemView.getMeasuredHeight()*10;
            }else{
                hight = itemView.getMeasuredHeight()*dialogListResps.size();
            }
            //4.创建popupwindow对象
            popuTypeWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, hight, true);
            //5.根据需求设置属性
            popuTypeWindow.setFocusable(true); // 设置PopupWindow可获得焦点
            popuTypeWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充事件
            popuTypeWindow.setAnimationStyle(R.style.popmenu_animation);// 弹出和退出的动画效果
            // Any way of dismissing the popup, whether an outside touch or a selection, clears the
            // pressed state and hides the backdrop.
            popuTypeWindow.setOnDismissListener(() -> {
                mImgType.setSelected(false);
                txt_category_name.setSelected(false);
                view_backdrop.setVisibility(View.GONE);
            });
            // A non-null background lets PopupWindow close on outside touches and the back key on
            // older Android versions.
            popuTypeWindow.setBackgroundDrawable(new BitmapDrawable()); // 必须设置该方法
            popuTypeWindow.showAsDropDown(view,0,Utils.dip2px(this,0));
        } else {
            // A reused popup only needs its highlight brought in line with currentType.
            popAdapter.setCurrentSelect(currentType);
            popAdapter.notifyDataSetChanged();
        }
        // Runs for both first and later opens: it marks both controls as selected and shows the
        // backdrop view behind the popup.
        mImgType.setSelected(true);
        txt_category_name.setSelected(true);
        view_backdrop.setVisibility(View.VISIBLE);
        popuTypeWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popuTypeWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充事件
        popuTypeWindow.setBackgroundDrawable(new BitmapDrawable()); // 必须设置该方法
        popuTypeWindow.showAsDropDown(view,0,Utils.dip2px(this,0));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_type:
            case R.id.txt_category_name:
                // Both controls open the same popup, anchored below the back button view.
                popuTypeWindow(mBack);
                break;
        }
    }

}
