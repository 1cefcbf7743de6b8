/*
 * Lists the organizations of the current account's village in pages and shows a button reflecting
 * the village's certification status. The automatic refresh resets to page one, and each load-more
 * asks for the next page. A single listener merges each reply into the shared list, decides
 * whether more pages can load and sets the footer text. The status in each reply decides whether
 * the certification button shows and whether a tap opens the certification form or a dialog.
 * Certification events from the event bus update the stored status.
 */
package com.cyralio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.EditDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnelix.app.R;
import com.user.entity.Account;
import com.cyralio.adapter.OrganizationAdapter;
import com.cyralio.entry.OrganizationListResp;
import com.cyralio.entry.VillageOrganizationResp;
import com.cyralio.eventbus.EbusAuthen;
import com.cyralio.model.VillageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 村组织列表
 */
public class VillageOrganizationActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private ListView listview;
    private TextView txt_footer;
    private RefreshLayout refreshLayout;
    private List<OrganizationListResp> list;
    private VillageModel model;
    private OrganizationAdapter adapter;
    private View footerView;
    /**
     * One-based number of the last requested page: reset on refresh, raised on load-more and
     * lowered again when a later page fails.
     */
    private int page = 1;
    private EditDialog mEditDialog;
    private Account account;
    /**
     * Decides the right button's visibility and what a tap on it does; each reply and each
     * certification event can set it.
     */
    private int status;//0未认证1通过2待审核3未通过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_organization_activity);
        // initData must run first because prepareView puts the title it reads into the header.
        initData();
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText(title);
        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        mRight.setText("认证");

        // Read once here, and refreshData uses its village id for every page.
        account = SharePreferenceHelper.GetAccount(this);
        footerView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);

        list = new ArrayList<>();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Starting the refresh at once loads page one on first display.
        refreshLayout.autoRefresh();
        // Load-more stays off until a reply holds a full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        //刷新结束数据列表到底部数据不满足时，提升上来填充
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                refreshData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                refreshData();
            }
        });
        adapter = new OrganizationAdapter(this, list);
        listview = (ListView) findViewById(R.id.listview);
        // The footer is added before the adapter is set, and it shows either the end-of-list or
        // the empty-list message.
        listview.addFooterView(footerView);
        listview.setAdapter(adapter);
        model = new VillageModel(this);
        model.getVillageOrganizationListener(new OnSuccessDataListener<VillageOrganizationResp>() {
            @Override
            public void onSuccessData(int code, String message, VillageOrganizationResp data) {
                // Both indicators are finished before the code check, so the spinner also stops
                // after a failure.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (code == 0) {
                    if (data != null) {
                        status = data.getStatus();
                        // Statuses 0, 2 and 3 show the certification button, while status 1 or any
                        // other value hides it.
                        if (status == 0 || status == 2 || status == 3) {
                            mRight.setVisibility(View.VISIBLE);
                        } else {
                            mRight.setVisibility(View.GONE);
                        }
                        if (data.getOrganization() != null) {
                            // Page one replaces the list and later pages are appended.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(data.getOrganization());
                            adapter.notifyDataSetChanged();
                            // A reply of 15 or more items counts as a full page, so another may
                            // follow: page 1 with 15 items enables load-more, then page 2 with 7
                            // items shows the all-loaded footer and turns it off.
                            if (data.getOrganization().size() >= 15) {
                                txt_footer.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadMore(true);
                            } else {
                                txt_footer.setBackgroundColor(ContextCompat.getColor(VillageOrganizationActivity.this, R.color.bg_color));
                                txt_footer.setText("已加载全部数据");
                                txt_footer.setVisibility(View.VISIBLE);
                                refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            // A reply without an organization list stops further paging but keeps
                            // the current items.
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                } else if (page > 1) {
                    // A failed page is asked for again by the next load-more.
                    page--;
                }
                //如果数据为空显示底部文字（无数据）
                if (list.size() == 0) {
                    // This runs after every reply, failed ones included, so an empty list always
                    // ends with the no-certification message in the footer.
                    txt_footer.setVisibility(View.VISIBLE);
                    txt_footer.setBackgroundColor(ContextCompat.getColor(VillageOrganizationActivity.this, R.color.white));
                    txt_footer.setText("您村暂无认证，请村组织人员进行认证，方便村组织和村民之间沟通交流，打通最后一公里的信息传播，实现乡村振兴，建设智慧城镇！");
                }
            }
        });

    }

    /**
     * Requests the current page for the stored account's village, and the reply arrives in the
     * listener set in prepareView.
     */
    private void refreshData() {
        model.getVillageOrganization(account.getVillage_id(), page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:
                // With status 1 or an unknown value the tap does nothing.
                if (status == 0) {
                    Intent intent = new Intent(VillageOrganizationActivity.this, OrganizationAuthenticationActivity.class);
                    startActivity(intent);
                } else if (status == 2) {
                    showHintDialog("认证资料已经提交，工作人员正在审核，请耐心等待。");
                } else if (status == 3) {
                    showHintDialog("您认证资料未通过，请重新提交完整资料认证！");
                }
                break;
            default:
                break;
        }
    }

    /*********************
     * <p>
     * 提示
     **********************/
    private void showHintDialog(String title) {
        // The dialog is created once and reused, and each call resets its text and replaces the
        // button's click listener.
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(this);
        }
        mEditDialog.show();
        mEditDialog.left_button.setVisibility(View.GONE);
        mEditDialog.tv.setText(title);
        mEditDialog.right_button.setText("知道了");
        mEditDialog.view_line.setVisibility(View.GONE);
        mEditDialog.right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
                //认证失败返回可重新提交
                if (status == 3) {
                    Intent intent = new Intent(VillageOrganizationActivity.this, OrganizationAuthenticationActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Subscribe
    public void getRefreshStatus(EbusAuthen event) {
        // Only the stored status changes here, and the button's visibility stays as the last reply
        // set it until the next refresh.
        if (event != null) {
            status = event.getStatus();
        }

    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog before teardown keeps its window from outliving the activity.
        if (mEditDialog != null) {
            mEditDialog.dismiss();
            mEditDialog = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
