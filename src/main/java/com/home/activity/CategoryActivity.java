/*
 * Shows one category's feed: a banner carousel in the list header and a paged list of posts below
 * it, both requested through HomeModel with the category, village and type taken from the
 * launching intent. Pull-to-refresh and load-more set the page and call refreshData, whose results
 * arrive in the two listeners set up in prepareView; those listeners fill the shared bannerResps
 * and dynamicResps lists and redraw. The publish button opens a screen chosen by category after a
 * login check. EventBus subscriptions, registered in onCreate and dropped in onDestroy, update the
 * tracked post's counts, remove deleted posts, or reload from page 1.
 */
package com.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.home.adapter.HomeDynamicAdapter;
import com.home.entry.HomeBannerResp;
import com.home.entry.HomeDynamicResp;
import com.home.eventbus.EbusComment;
import com.home.eventbus.EbusDelDynamic;
import com.home.eventbus.EbusSupport;
import com.home.model.HomeModel;
import com.soldaro.activity.CarShareActivity;
import com.soldaro.activity.JobActivity;
import com.soldaro.activity.PublishActivity;
import com.soldaro.eventbus.EbusRelease;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    // 头部
    private View headerView;
    // 尾部
    private View footerView;
    // 顶部安全区域
    private View fake_status_bar;
    // 返回
    private ImageView mBack;
    // 标题
    private TextView mTitle;
    // 右边按钮
    private TextView mRight;
    // 列表
    private ListView listview;
    // 尾部文字
    private TextView txt_footer;
    // 刷新列表
    private RefreshLayout refreshLayout;
    // 轮播
    private XBanner xbanner;

    // 轮播数据
    private List<HomeBannerResp> bannerResps;
    // 动态数据
    private List<HomeDynamicResp> dynamicResps;
    // 动态Adapter
    private HomeDynamicAdapter dynamicAdapter;
    // 动态实体
    private HomeDynamicResp homeDynamicResp;
    // 首页请求
    private HomeModel homeModel;

    // 标题
    private String title;
    // 分类ID
    private String category_id;
    // 小区ID
    private String village_id;
    // 类型
    private int type;

    // 最后一条数据的id
    private String last_id;
    // 页码
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categry_activity);
        // initData must run before prepareView, which reads title and category_id from the fields
        // it fills.
        initData();
        prepareView();
        // Runs after prepareView because fake_status_bar is only looked up there.
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Registration lasts until onDestroy, so the subscriber methods below also receive events
        // while this screen is stopped behind another one, such as the detail or publish screen.
        EventBus.getDefault().register(this);
    }

    private void initData(){
        title = getIntent().getStringExtra("title");
        category_id = getIntent().getStringExtra("category_id");
        village_id = getIntent().getStringExtra("village_id");
        // type falls back to 3 when the intent has no such extra; the string extras stay null when
        // absent.
        type = getIntent().getIntExtra("type",3);
    }

    private void prepareView(){
        fake_status_bar = findViewById(R.id.fake_status_bar);

        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText(title);

        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        mRight.setText("发布");

        // TextUtils.equals accepts null, so a missing category_id simply leaves the publish button
        // visible.
        if(TextUtils.equals(category_id,"174") || TextUtils.equals(category_id,"175")){
            mRight.setVisibility(View.GONE);
        }else {
            mRight.setVisibility(View.VISIBLE);
        }

        bannerResps = new ArrayList<>();
        dynamicResps = new ArrayList<>();

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // The first load comes from this automatic refresh; load-more starts disabled and is only
        // switched on by the dynamic listener once a long enough page arrives.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // A pull goes back to page 1 so the listener clears the old rows before adding the new
            // ones.
            page = 1;
            refreshData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load-more advances the page; refreshData then sends last_id as the cursor for it.
            page++;
            refreshData();
        });

        headerView = getLayoutInflater().inflate(R.layout.categry_header,null);
        footerView = getLayoutInflater().inflate(R.layout.home_footer,null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);

        xbanner = (XBanner) headerView.findViewById(R.id.xbanner);
        xbanner.setPointsIsVisible(true);
        xbanner.setAutoPlayAble(true);
        xbanner.setAutoPalyTime(3000);
        // 加载图片
        xbanner.loadImage((banner, model, view, position) -> {
            // The size check skips image loading while no banner data has arrived.
            if (bannerResps.size() > 0) {
                ImageView draweeView = (ImageView) view;
                BeeFrameworkApp.getInstance().lodingImage(this, bannerResps.get(position).getBanner_pic(), draweeView);
            }
        });
        // 图片点击事件
        xbanner.setOnItemClickListener((banner, model, view, position) -> {
            // position indexes bannerResps directly, which lines up because setBannerData is given
            // this same list.
            String imageUrl = bannerResps.get(position).getBanner_url();
            if (StringUtils.isEmpty(imageUrl)) {
                return;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", imageUrl);
            startActivity(intent);
        });

        dynamicAdapter = new HomeDynamicAdapter(this, dynamicResps);

        listview = (ListView) findViewById(com.zhihu.matisse.R.id.listview);
        listview.addHeaderView(headerView);
        listview.addFooterView(footerView);
        listview.setAdapter(dynamicAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked post is kept in homeDynamicResp, so comment and like events coming back
            // from the detail screen are matched against that same object.
            homeDynamicResp = (HomeDynamicResp) listview.getItemAtPosition(position);
            // Header and footer were added without data, so getItemAtPosition gives null for them
            // and this check ignores their clicks.
            if(homeDynamicResp != null){
                Intent intent = new Intent(this, DynamicDetailsActivity.class);
                intent.putExtra("isSoftKey",false);
                intent.putExtra("id",homeDynamicResp.getDynamic_id());
                startActivity(intent);
            }
        });

        homeModel = new HomeModel(this);
        homeModel.getBannerListener((code, message, data) -> {
            // On success the banner list is replaced, even by an empty result; on failure the
            // previous banners stay.
            if(code == 0){
                bannerResps.clear();
                if(data != null){ bannerResps.addAll(data); }
                xbanner.setBannerData(bannerResps);
            }
            // Visibility is decided after every response, from whatever the list holds at that
            // point, so an empty list hides the carousel.
            if(bannerResps != null && bannerResps.size()>0){
                xbanner.setVisibility(View.VISIBLE);
            }else {
                xbanner.setVisibility(View.GONE);
            }
        });
        homeModel.getDynamicListener((code, message, data) -> {
            // Both spinners stop first, so a failed or empty response still ends the refresh or
            // load-more animation.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if(code == 0){
                if(data != null && data.size()>0){
                    // Only page 1 clears; later pages append after the existing rows.
                    if(page == 1){
                        dynamicResps.clear();
                    }
                    // The last item's id becomes the cursor that refreshData sends with the next
                    // page request.
                    last_id = data.get(data.size()-1).getDynamic_id();
                    dynamicResps.addAll(data);
                    dynamicAdapter.notifyDataSetChanged();
                    // Example: 15 items on page 1 enable load-more and hide the footer text; a
                    // following page of 7 is appended, shows the footer text and disables
                    // load-more.
                    if(data.size() >= 15){
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    }else {
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                }else {
                    // An empty page keeps the current rows and turns load-more off; a non-zero
                    // code changes nothing beyond the spinners.
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    private void refreshData(){
        // Both requests run on each call; their results come back in the listeners registered in
        // prepareView, not here.
        if(homeModel == null){ homeModel = new HomeModel(this); }
        // 获取轮播
        homeModel.getBannerList(type,category_id,village_id,"","");
        // 获取动态列表; page 1 starts again from the newest, so no cursor goes with it.
        homeModel.getDynamicList(1,page == 1 ? null : last_id,category_id,page,village_id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.txt_right) {
            if (!SharePreferenceHelper.IsLogin(this)) {
                // 如果未登录则弹出登录弹窗
                BeeFrameworkApp.getInstance().mainActivity.popLogin();
                return;
            }
            // Categories 102 and 103 have their own publish screens; every other category shares
            // PublishActivity. Each screen receives category_id; PublishActivity also village_id.
            switch (category_id){
                case "102":
                    Intent intentCarShare = new Intent(this, CarShareActivity.class);
                    intentCarShare.putExtra("category_id",category_id);
                    startActivity(intentCarShare);
                    break;
                case "103":
                    Intent intentJob = new Intent(this, JobActivity.class);
                    intentJob.putExtra("category_id",category_id);
                    startActivity(intentJob);
                    break;
                default:
                    Intent intentPublish = new Intent(this, PublishActivity.class);
                    intentPublish.putExtra("category_id",category_id);
                    intentPublish.putExtra("village_id",village_id);
                    startActivity(intentPublish);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay is started here and stopped in onStop, so the carousel only cycles while the
        // screen can be seen.
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    /**
     * 设置当前动态
     * @param homeDynamicResp
     */
    public void getHomeDynamicResp(HomeDynamicResp homeDynamicResp){
        // Replaces the post that later comment and like events are matched against.
        this.homeDynamicResp = homeDynamicResp;
    }

    /**
     * 评论动态
     */
    @Subscribe
    public void getComment(EbusComment event){
        // Only the tracked post is updated; events for any other id are ignored.
        if(event != null && homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(event.getDynamic_id())){
            // The count is kept as text. Example: an empty count becomes "1", and "5" is parsed,
            // incremented and stored back as "6".
            if(StringUtils.isEmpty(homeDynamicResp.getComment_num())){
                homeDynamicResp.setComment_num("1");
            }else {
                homeDynamicResp.setComment_num(""+(Integer.parseInt(homeDynamicResp.getComment_num())+1));
            }
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点赞动态
     */
    @Subscribe
    public void getEbusSupport(EbusSupport event){
        if(event != null && homeDynamicResp != null && homeDynamicResp.getDynamic_id().equals(event.getDynamic_id())){
            // The like state and count are copied from the event instead of being changed locally.
            homeDynamicResp.setIs_support(event.getIs_support());
            homeDynamicResp.setSupport_num(""+event.getSupport_num());
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除动态
     * @param event
     */
    @Subscribe
    public void getDelDynamic(EbusDelDynamic event){
        if(event != null && event.getDynamic_id() != null){
            // Removed rows are found by id across the whole list, not only the tracked post.
            for (HomeDynamicResp homeDynamicResp : dynamicResps) {
                if(homeDynamicResp.getDynamic_id().equals(event.getDynamic_id())){
                    dynamicResps.remove(homeDynamicResp);
                    dynamicAdapter.notifyDataSetChanged();
                    // Returning right after the removal ends the for-each loop before its iterator
                    // runs again over the changed list, which would otherwise throw
                    // ConcurrentModificationException.
                    return;
                }
            }
        }
    }

    /**
     * 刷新列表数据
     * @param event
     */
    @Subscribe
    public void getRefreshData(EbusRelease event){
        // A finished release reloads the list from page 1, as a pull does.
        if(event != null && event.isRelease()){
            page = 1;
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register call in onCreate; without it the bus would keep
        // delivering events to this destroyed activity and keep it referenced.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
