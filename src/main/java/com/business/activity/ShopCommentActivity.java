/*
 * Shows a shop's comments under a header of totals and a star rating, with tabs to filter by all,
 * praised or low-rated comments. onCreate reads the totals from the launching intent, builds the
 * list and its paging, fills the header, then registers for comment-added events. The refresh,
 * load-more, tab and event paths all share the fields type and page and pass them to businessModel
 * with each request. One listener set on businessModel handles every reply: a reply for page 1
 * replaces the list and later pages append.
 */
package com.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.BaseActivity;
import com.base.util.SharePreferenceHelper;
import com.base.util.statusbar.StatusBarAdapter;
import com.business.adapter.ShopCommentAdapter;
import com.business.entry.ShopCommentResp;
import com.business.eventbus.EbusAddComment;
import com.business.model.BusinessModel;
import com.fuzzproductions.ratingbar.RatingBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnelix.app.R;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopCommentActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private LayoutInflater mInflater;
    private View footerView;
    private View headerView;
    private RefreshLayout refreshLayout;
    private ListView listview;
    private BusinessModel businessModel;
    private ShopCommentAdapter commentAdapter;
    private List<ShopCommentResp> shopCommentResps;

    private String shop_id;
    /**
     * Filter sent with each request: 0 for all comments, 1 for praise, 2 for low-rated, set by the
     * header tabs and by getComment.
     */
    private int type=0;
    /**
     * 1-based page of the next request; reset to 1 on refresh or filter change, raised by
     * load-more, lowered again when a later page fails.
     */
    private int page =1;
    private int grade_best_num;
    private int grade_low_nun;

    private TextView txt_comment_sum,txt_rating_num,txt_all_comment,txt_praise,txt_un_praise,txt_footer;
    private RatingBar ratingbar;
    private float grade;
    private RelativeLayout rl_comment;
    private int grade_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_comment_list_activity);
        // initData runs first because prepareView compares shop_id with the account's shop.
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Runs after prepareView because it writes into the header views created there.
        prepareDate();
        // getComment can receive events from here until onDestroy unregisters this screen.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Missing extras leave shop_id null and the counts and grade at 0.
        shop_id = getIntent().getStringExtra("shop_id");
        grade_total = getIntent().getIntExtra("grade_total",0);
        grade_best_num = getIntent().getIntExtra("grade_best_num",0);
        grade_low_nun = getIntent().getIntExtra("grade_low_nun",0);
        grade = getIntent().getFloatExtra("grade",0);
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("用户评论");

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        // Pull-to-refresh restarts at page 1 without the loading dialog, so the reply replaces the
        // list.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            getShopCommentList(false);
        });

        // Load-more asks for the following page and stays disabled until a reply returns a full
        // page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getShopCommentList(false);
        });

        mInflater = this.getLayoutInflater();
        footerView = mInflater.inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);


        headerView = mInflater.inflate(R.layout.shop_comment_list_header, null);
        txt_comment_sum = (TextView) headerView.findViewById(R.id.txt_comment_sum);
        ratingbar = (RatingBar) headerView.findViewById(R.id.ratingbar);
        txt_rating_num = (TextView) headerView.findViewById(R.id.txt_rating_num);
        txt_all_comment = (TextView) headerView.findViewById(R.id.txt_all_comment);
        txt_all_comment.setOnClickListener(this);
        txt_all_comment.setSelected(true);
        txt_praise = (TextView) headerView.findViewById(R.id.txt_praise);
        txt_praise.setOnClickListener(this);
        txt_un_praise = (TextView) headerView.findViewById(R.id.txt_un_praise);
        txt_un_praise.setOnClickListener(this);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);

        // The shop owner cannot comment on their own shop
        Account account = SharePreferenceHelper.GetAccount(this);
        if(account!=null){
            if(account.getShop_id().equals(shop_id)){
                rl_comment.setVisibility(View.GONE);
            }else{
                rl_comment.setVisibility(View.VISIBLE);
            }
        }

        shopCommentResps = new ArrayList<>();
        commentAdapter = new ShopCommentAdapter(this, shopCommentResps);
        listview = (ListView) findViewById(R.id.listview);
        // Header and footer are added before setAdapter, which ListView needs on older Android
        // versions.
        listview.addHeaderView(headerView);
        listview.addFooterView(footerView);
        listview.setAdapter(commentAdapter);

        listview.setOnItemClickListener((parent, view, position, id) -> {

        });

        businessModel = new BusinessModel(this);
        businessModel.getShopCommentListener((code, message, data) -> {
            // Loading and both refresh indicators are cleared on every reply, success or failure,
            // so none keeps spinning.
            hideLoading();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (code == 0) {
                // Page 1 comes from a refresh, a tab change or a new comment, so old rows are
                // dropped before the new ones are added.
                if(page==1){
                    shopCommentResps.clear();
                }
                if(data!=null&&data.size()>0){
                    shopCommentResps.addAll(data);
                    // A full page means more comments may follow
                    if(data.size()>=15){
                        txt_footer.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                    }else{
                        txt_footer.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }
                }else{
                    // An empty reply stops load-more but leaves the footer as it was; the adapter
                    // is still notified so a cleared page 1 shows no rows.
                    refreshLayout.setEnableLoadMore(false);
                }
                commentAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                // A failed page is asked for again by the next load-more.
                page--;
            }
        });
    }

    private void prepareDate() {
        // Header labels start from the intent's counts; getComment later increments and rewrites
        // them.
        txt_comment_sum.setText("评价("+grade_total+")");
        txt_praise.setText("好评("+grade_best_num+")");
        txt_un_praise.setText("差评("+grade_low_nun+")");
        txt_rating_num.setText(grade+"分");
        ratingbar.setRating(grade);
    }

    /**
     * Only the tabs and the new-comment event pass true; refresh and load-more rely on the refresh
     * layout's own indicator.
     */
    private void getShopCommentList(boolean isShowLoading) {
        if (isShowLoading) showLoading();
        businessModel.getShopCommentList(shop_id,type,page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_comment:
                // A logged-out user gets the main activity's login prompt instead of the comment
                // screen.
                if (!SharePreferenceHelper.IsLogin(this)) {
                    BeeFrameworkApp.getInstance().mainActivity.popLogin();
                    return;
                }
                Intent intent = new Intent(this, BusinessCommentActivity.class);
                intent.putExtra("shop_id",shop_id);
                startActivity(intent);
                break;
            // Each tab marks itself selected, sets type and reloads from page 1 with the loading
            // dialog.
            case R.id.txt_all_comment:
                txt_all_comment.setSelected(true);
                txt_praise.setSelected(false);
                txt_un_praise.setSelected(false);
                type=0;
                page=1;
                getShopCommentList(true);
                break;
            case R.id.txt_praise:
                txt_all_comment.setSelected(false);
                txt_praise.setSelected(true);
                txt_un_praise.setSelected(false);
                type=1;
                page=1;
                getShopCommentList(true);
                break;
            case R.id.txt_un_praise:
                txt_all_comment.setSelected(false);
                txt_praise.setSelected(false);
                txt_un_praise.setSelected(true);
                type=2;
                page=1;
                getShopCommentList(true);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void getComment(EbusAddComment ebusAddComment){
        if(ebusAddComment!=null){
            grade_total=grade_total+1;
            // Grades above 3 count as praise
            if(ebusAddComment.getGrade()>3){
                grade_best_num=grade_best_num+1;
            }else{
                grade_low_nun=grade_low_nun+1;
            }
        }
        // A null event skips the counting but still rewrites the labels and reloads the list.
        txt_comment_sum.setText("评价("+grade_total+")");
        txt_praise.setText("好评("+grade_best_num+")");
        txt_un_praise.setText("差评("+grade_low_nun+")");
        txt_all_comment.setSelected(true);
        txt_praise.setSelected(false);
        txt_un_praise.setSelected(false);
        type=0;
        page=1;
        getShopCommentList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
