/*
 * Runs a keyword search screen with seven result tabs. prepareData builds a fixed category list
 * whose order sets each page index, and initViewPager turns each category id into one result
 * fragment in fragments. A horizontal category bar and a ViewPager are kept in step, so choosing
 * either one switches the page. A search starts from the keyboard's done action, a page change, a
 * shortcut label in onClick, or searchMore, and every path runs search(), which sends the keyword
 * to the fragment at the bar's click position.
 */
package com.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.ClearEditText;
import com.home.entry.HomeTopCategoryResp;
import com.zalnelix.app.R;
import com.zalnelix.app.adapter.HomeCategoryAdapter;
import com.zalnelix.app.fragment.SearchAllesultFragment;
import com.zalnelix.app.fragment.SearchConvenientResultFragment;
import com.zalnelix.app.fragment.SearchDiscountResultFragment;
import com.zalnelix.app.fragment.SearchFriendCircleResultFragment;
import com.zalnelix.app.fragment.SearchFriendResultFragment;
import com.zalnelix.app.fragment.SearchNewsResultFragment;
import com.zalnelix.app.fragment.SearchShopResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result fragments in page order: index i is both the ViewPager page and the category bar
     * position for the category with id i, and the fixed indices in onClick depend on this order.
     */
    List<Fragment> fragments = new ArrayList<>();
    private View fake_status_bar;
    private ClearEditText mEdittext;
    private TextView mCancel;
    private RecyclerView mRcyclerView;
    private HomeCategoryAdapter adapter;
    private View tipView;
    private View contentView;
    private TextView mConvenient;
    private TextView mFriend;
    private TextView mNews;
    private TextView mFriendCircle;
    private TextView mShop;
    private TextView mDiscount;
    private ViewPager mViewPager;
    /**
     * Passed as the argument of each fragment's doSearch call.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // prepareView must run before prepareData, because prepareData uses the adapter, the
        // ViewPager and the edit text that prepareView looks up.
        prepareView();
        prepareData();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(this);
        mEdittext = (ClearEditText) findViewById(R.id.et_search);
        tipView = findViewById(R.id.view_tip);
        contentView = findViewById(R.id.view_content);
        mRcyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        // The horizontal orientation makes the category list a single scrolling tab row above the
        // pages.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new HomeCategoryAdapter();
        mRcyclerView.setAdapter(adapter);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mConvenient = (TextView) findViewById(R.id.tv_convenient);
        mConvenient.setOnClickListener(this);
        mFriendCircle = (TextView) findViewById(R.id.tv_friend_circle);
        mFriendCircle.setOnClickListener(this);
        mFriend = (TextView) findViewById(R.id.tv_friend);
        mFriend.setOnClickListener(this);
        mNews = (TextView) findViewById(R.id.tv_news);
        mNews.setOnClickListener(this);
        mShop = (TextView) findViewById(R.id.tv_business_circle);
        mShop.setOnClickListener(this);
        mDiscount = (TextView) findViewById(R.id.tv_discount);
        mDiscount.setOnClickListener(this);
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field is handled here: clearing the text hides the results and
                // shows the tip view again, while typing new text leaves the old results showing
                // until search() runs.
                if (s.length() <= 0) {
                    tipView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A trimmed keyword that is empty only shows a toast, so input of spaces alone counts as
     * empty. Otherwise the keyboard is hidden, the result area replaces the tip, and doSearch is
     * called on the chosen fragment; each fragment class is cast separately, and a fragment of any
     * other class is skipped.
     */
    private void search() {
        if (TextUtils.isEmpty(getKeyword())) {
            ToastUtil.toastShow(this, "请您输入要搜索的关键字");
            return;
        }
        dismissSoftKeyboard(this);
        tipView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // The index comes from the category bar adapter, not from mViewPager.getCurrentItem(), so
        // the search relies on that adapter's click position matching the page on screen.
        Fragment fragment = fragments.get(adapter.getClickPosition());
        if (fragment instanceof SearchAllesultFragment) {
            ((SearchAllesultFragment) fragment).doSearch(type);
        } else if (fragment instanceof SearchFriendResultFragment) {
            ((SearchFriendResultFragment) fragment).doSearch(type);
        } else if (fragment instanceof SearchConvenientResultFragment) {
            ((SearchConvenientResultFragment) fragment).doSearch(type);
        } else if (fragment instanceof SearchFriendCircleResultFragment) {
            ((SearchFriendCircleResultFragment) fragment).doSearch(type);
        } else if (fragment instanceof SearchShopResultFragment) {
            ((SearchShopResultFragment) fragment).doSearch(type);
        } else if (fragment instanceof SearchNewsResultFragment) {
            ((SearchNewsResultFragment) fragment).doSearch(type);
        } else if (fragment instanceof SearchDiscountResultFragment) {
            ((SearchDiscountResultFragment) fragment).doSearch(type);
        }
    }

    /**
     * Text of the search box with leading and trailing whitespace removed, e.g. "  tea " gives
     * "tea" and an all-space entry gives an empty string.
     */
    public String getKeyword() {
        return mEdittext.getText().toString().trim();
    }

    /**
     * Builds seven fixed categories with ids "0" to "6" in list order, passes them to both the
     * category bar and the pager, then wires the keyboard action.
     */
    private void prepareData() {
        List<HomeTopCategoryResp> data = new ArrayList<>();
        HomeTopCategoryResp resp0 = new HomeTopCategoryResp();
        resp0.setCat_id("0");
        resp0.setCat_name("全部");
        data.add(resp0);
        HomeTopCategoryResp resp1 = new HomeTopCategoryResp();
        resp1.setCat_id("1");
        resp1.setCat_name("泗通好友");
        data.add(resp1);
        HomeTopCategoryResp resp2 = new HomeTopCategoryResp();
        resp2.setCat_id("2");
        resp2.setCat_name("便民信息");
        data.add(resp2);
        HomeTopCategoryResp resp3 = new HomeTopCategoryResp();
        resp3.setCat_id("3");
        resp3.setCat_name("泗友圈");
        data.add(resp3);
        HomeTopCategoryResp resp4 = new HomeTopCategoryResp();
        resp4.setCat_id("4");
        resp4.setCat_name("商家圈");
        data.add(resp4);
        HomeTopCategoryResp resp5 = new HomeTopCategoryResp();
        resp5.setCat_id("5");
        resp5.setCat_name("泗水头条");
        data.add(resp5);
        HomeTopCategoryResp resp6 = new HomeTopCategoryResp();
        resp6.setCat_id("6");
        resp6.setCat_name("优惠活动");
        data.add(resp6);
        adapter.setData(data);
        initViewPager(data);
        // Only the done action starts a search; returning false lets the editor's default handling
        // of the action still run.
        mEdittext.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                search();
            }
            return false;
        });
    }

    /**
     * Adds one fragment per category by matching its id; an id outside "0" to "6" adds no fragment
     * and would shift every later page index away from its category bar position.
     */
    private void initViewPager(List<HomeTopCategoryResp> resps) {
        for (HomeTopCategoryResp resp : resps) {
            if (TextUtils.equals(resp.getCat_id(), "0")) {
                fragments.add(new SearchAllesultFragment());
            } else if (TextUtils.equals(resp.getCat_id(), "1")) {
                fragments.add(new SearchFriendResultFragment());
            } else if (TextUtils.equals(resp.getCat_id(), "2")) {
                fragments.add(new SearchConvenientResultFragment());
            } else if (TextUtils.equals(resp.getCat_id(), "3")) {
                fragments.add(new SearchFriendCircleResultFragment());
            } else if (TextUtils.equals(resp.getCat_id(), "4")) {
                fragments.add(new SearchShopResultFragment());
            } else if (TextUtils.equals(resp.getCat_id(), "5")) {
                fragments.add(new SearchNewsResultFragment());
            } else if (TextUtils.equals(resp.getCat_id(), "6")) {
                fragments.add(new SearchDiscountResultFragment());
            }
        }
        // getItem returns the prebuilt instance from fragments instead of creating one, so the
        // pager gets the same fragment object whenever it asks for that page again.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On any page change, by swipe or setCurrentItem, the category bar is marked and
                // scrolled to the same position and a search runs for the new page.
                adapter.setSelectPosition(position);
                mRcyclerView.scrollToPosition(position);
                search();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap on a category only moves the pager, and the search then comes from onPageSelected;
        // tapping the category already shown changes no page and so starts no search.
        adapter.setOnItemClickListener((position, item) -> mViewPager.setCurrentItem(position));
    }

    /**
     * Moves to any page index and searches there. The direct search() call covers a position that
     * is already current, since ViewPager calls onPageSelected only when the page actually
     * changes.
     */
    public void searchMore(int position) {
        mViewPager.setCurrentItem(position);
        search();
    }

    @Override
    public void onClick(View v) {
        // Each shortcut label jumps to its category's page index from prepareData (for example
        // tv_news to 5, the sixth category) and then searches directly, which matters when that
        // page is already showing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_convenient:
                mViewPager.setCurrentItem(2);// 便民信息
                search();
                break;
            case R.id.tv_discount:
                mViewPager.setCurrentItem(6);// 优惠活动
                search();
                break;
            case R.id.tv_friend:
                mViewPager.setCurrentItem(1);// 泗通好友
                search();
                break;
            case R.id.tv_business_circle:
                mViewPager.setCurrentItem(4);// 商家圈
                search();
                break;
            case R.id.tv_news:
                mViewPager.setCurrentItem(5);// 泗水头条
                search();
                break;
            case R.id.tv_friend_circle:
                mViewPager.setCurrentItem(3);// 泗友圈
                search();
                break;
        }
    }
}
