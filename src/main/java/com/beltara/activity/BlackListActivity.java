/*
 * Shows blocked users page by page and lets one be unblocked after confirmation. Pull-to-refresh
 * sets page to 1 and load-more increments it, and both call refreshData(). One data listener,
 * registered in prepareView(), merges every reply into blackListResps, which BlackAdapter
 * displays. The fields page, blackListResps and blackListResp are shared by the listeners and
 * dialog callbacks. The swipe menu or a long press stores the chosen entry, and the confirm button
 * reads it later.
 */
package com.beltara.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.ToastUtil;
import com.base.util.Utils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.EditDialog;
import com.beltara.adapter.BlackAdapter;
import com.beltara.entity.BlackListResp;
import com.beltara.model.MyModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of blocked users. Both the swipe menu and a long press go through the RelieveBlack()
 * confirmation before CancelBlack() unblocks the user.
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBack;
    private TextView mTitle;
    private View fake_status_bar;
    private SwipeMenuListView listview;
    private EditDialog mEditDialog;
    private MyModel myModel;
    private List<BlackListResp> blackListResps;
    /**
     * One-based page number. Refresh resets it to 1, load-more adds one, and a failed later page
     * steps it back by one.
     */
    private int page = 1;
    private BlackAdapter adapter;
    /**
     * Set before every RelieveBlack() call. CancelBlack() and its reply read it to know which user
     * to unblock and which object to remove from blackListResps.
     */
    private BlackListResp blackListResp;
    private RefreshLayout refreshLayout;
    private View footerView;
    private TextView txt_footer;
    private TextView txt_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("黑名单");

        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        // Inflated with no parent and added at 201 as a non-selectable footer. Its text is shown
        // only when a reply returns fewer than 15 rows.
        footerView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);
        //刷新上拉加载数据
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // Load-more stays off until a reply with at least 15 rows turns it on, so pulling up does
        // nothing before the first full page arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);//是否在全部加载结束之后Footer跟随内容
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page before the request makes the reply handler clear the list instead
                // of appending to it.
                page = 1;
                refreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request. The reply handler steps it back if the
                // server returns a non-zero code.
                page++;
                refreshData();
            }
        });

        blackListResps = new ArrayList<BlackListResp>();
        adapter = new BlackAdapter(this, blackListResps);
        listview = (SwipeMenuListView) findViewById(R.id.listView);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The chosen entry is kept in a field, because CancelBlack() reads it only after
                // the dialog is confirmed.
                blackListResp = (BlackListResp) listview.getItemAtPosition(position);
                RelieveBlack();
                return true;
            }
        });
        // On older Android versions a footer must be added before setAdapter(), which is why this
        // call comes first. The false flag keeps the footer from being selected.
        listview.addFooterView(footerView, null, false);
        listview.setAdapter(adapter);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                blackListResp = (BlackListResp) listview.getItemAtPosition(position);
                RelieveBlack();
                // Returning false leaves the long press unconsumed, unlike the swipe menu handler,
                // which returns true.
                return false;
            }
        });
        //左滑编辑
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(ContextCompat.getColor(BlackListActivity.this, R.color.red)));
                // set item width
                openItem.setWidth(Utils.dp2px(BlackListActivity.this, 90));
                // set item title
                openItem.setTitle("解除拉黑");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        listview.setMenuCreator(creator);

        myModel = new MyModel(BlackListActivity.this);
        // This single listener serves both refresh and load-more. It ends both spinners first
        // because either one may be running.
        myModel.getBlackListListener(new OnSuccessDataListener<List<BlackListResp>>() {
            @Override
            public void onSuccessData(int code, String tip, List<BlackListResp> data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (code == 0) {
                    // Example: page 1 returns 15 rows, so the list is cleared, 15 are added, the
                    // footer text is hidden and load-more is enabled. Page 2 then returns 7 rows,
                    // so the list grows to 22, the footer text shows and load-more turns off. An
                    // empty or null reply turns load-more off and leaves the list untouched.
                    if (data != null && data.size() > 0) {
                        if (page == 1) {
                            blackListResps.clear();
                        }
                        blackListResps.addAll(data);
                        adapter.notifyDataSetChanged();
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
                } else if (page > 1) {
                    // A failed page is asked for again by the next load-more.
                    page--;
                }
                // The empty-state text is based on the whole list, not the reply. It therefore
                // appears after a failed or empty first load, and stays hidden while older rows
                // remain.
                if (blackListResps.size() == 0) {
                    txt_no_data.setVisibility(View.VISIBLE);
                } else {
                    txt_no_data.setVisibility(View.GONE);
                }
            }
        });
    }

    private void refreshData() {
        myModel.getBlackList(page);
    }

    private void CancelBlack() {
        // The second argument 0 is passed to getBlack() as is. The reply listener is registered
        // after the request is sent. On code 0 it removes blackListResp from the local list with
        // remove(Object), without reloading from the server. The server message is toasted on
        // success and failure alike.
        myModel.getBlack(blackListResp.getUser_id(), 0);
        myModel.getBlackListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String message) {
                if (code == 0) {
                    blackListResps.remove(blackListResp);
                    adapter.notifyDataSetChanged();
                    if (blackListResps.size() == 0) {
                        txt_no_data.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_data.setVisibility(View.GONE);
                    }
                }
                ToastUtil.toastShow(BlackListActivity.this, message);
            }
        });
    }

    private void RelieveBlack() {
        // The dialog is created once and reused. Its button listeners are set again on every call,
        // which replaces the earlier ones, and the confirm action then calls CancelBlack(), which
        // reads blackListResp when it runs.
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(BlackListActivity.this);
        }
        mEditDialog.show();
        mEditDialog.left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mEditDialog.dismiss();
            }
        });
        mEditDialog.tv.setText("是否解除拉黑？");
        mEditDialog.right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the request is sent, so it closes whether or not
                // the unblock succeeds.
                mEditDialog.dismiss();
                CancelBlack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
