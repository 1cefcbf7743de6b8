/*
 * Shows a paged, pull-to-refresh phone book for one village and lets the user call or copy an
 * entry's number. The village id, title and open state come from the launching intent. Refresh and
 * load-more gestures set page and ask VillageModel for that page. One result listener merges the
 * rows into list, toggles load-more and the footer, and shows the empty-state text. A tapped row
 * is kept in telephoneBookResp for the call dialog and the permission result. An EventBus open
 * event reloads from page one, so the register in onCreate must be paired with the unregister in
 * onDestroy.
 */
package com.cyralio.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.ItemOnClickListener;
import com.base.listener.OnSuccessDataListener;
import com.base.util.PhoneCallHelper;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.EditDialog;
import com.base.view.TelBottomDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalnelix.app.R;
import com.cyralio.adapter.VillageTelephoneBookAdapter;
import com.cyralio.entry.TelephoneBookResp;
import com.cyralio.eventbus.EbustelephoneOpen;
import com.cyralio.model.VillageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VillageTelephoneBookActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private ListView listview;
    private View footerView;
    private TextView txt_footer;
    private VillageTelephoneBookAdapter adapter;
    private List<TelephoneBookResp> list;
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle, mRight;
    private VillageModel model;
    /**
     * One-based page number sent with each request. The refresh listener resets it to 1, load-more
     * increments it, and the result listener rolls it back when a later page fails.
     */
    private int page = 1;
    private EditDialog mEditDialog;
    private String village_id;//村id
    private String name; //搜索姓名
    private int is_phone;// 是否开启1没，2 开启
    private TextView txt_no_data;
    private TelBottomDialog mTelBottomDelDialog;
    /**
     * Row tapped most recently. The call and copy listeners and onRequestPermissionsResult read it
     * when they run, not when the dialog was built.
     */
    private TelephoneBookResp telephoneBookResp;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_telephone_book_activity);
        // initData must run before prepareView, because prepareView reads title and is_phone to
        // set the title and the open button.
        initData();
        prepareView();
        // Runs after prepareView because fake_status_bar is only looked up there.
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        village_id = getIntent().getStringExtra("village_id");
        is_phone = getIntent().getIntExtra("is_phone", 1);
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
        mRight.setText("开启");
        // The open button is hidden only for 2. Any other value, including the default 1 when the
        // extra is missing, leaves it visible.
        if (is_phone == 2) {// 开启
            mRight.setVisibility(View.GONE);
        } else {
            mRight.setVisibility(View.VISIBLE);
        }
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        footerView = getLayoutInflater().inflate(R.layout.home_footer, null);
        txt_footer = (TextView) footerView.findViewById(R.id.txt_footer);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();
        // Load-more stays off until a full page arrives, and the result listener is what turns it
        // on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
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
        list = new ArrayList<>();
        adapter = new VillageTelephoneBookAdapter(this, list);
        // The click code is used as the row index into list. A limit of 0 shows the
        // not-yet-available notice, and any other limit opens the call dialog.
        adapter.getItemClicklistener(new ItemOnClickListener() {
            @Override
            public void onclick(int code) {
                telephoneBookResp= list.get(code);
                if(telephoneBookResp!=null) {
                    if(telephoneBookResp.getLimit()==0) {
                        getRequestTel();
                    }else {
                        callUpDialog();//拨打电话
                    }
                }
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        // The footer is added before setAdapter, which older ListView versions require.
        listview.addFooterView(footerView);
        listview.setAdapter(adapter);

        model = new VillageModel(this);
        model.getTelephoneBookListener(new OnSuccessDataListener<List<TelephoneBookResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<TelephoneBookResp> data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Code 0 is success. On page 1 the list is cleared first, so a refresh replaces
                // the rows while later pages append to them.
                if (code == 0) {
                    if (data != null) {
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(data);
                        adapter.notifyDataSetChanged();

                        // Fifteen or more rows counts as a full page that may have a successor.
                        // For example, page 1 with 15 rows enables load-more; page 2 with 7 rows
                        // then brings the list to 22, shows the all-loaded footer and disables
                        // load-more.
                        if (data.size() >= 15) {
                            txt_footer.setVisibility(View.GONE);
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            txt_footer.setBackgroundColor(ContextCompat.getColor(VillageTelephoneBookActivity.this, R.color.bg_color));
                            txt_footer.setText("已加载全部数据");
                            txt_footer.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        // A successful reply with no data list ends paging but keeps the rows
                        // already shown.
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else if (page > 1) {
                    // A failed page is asked for again by the next load-more.
                    page--;
                }
                // The empty-state text depends on the merged list, so it appears only when no rows
                // are held, whether the request succeeded or failed.
                if (list.size() > 0) {
                    txt_no_data.setVisibility(View.GONE);
                } else {
                    txt_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void refreshData() {
        // The reply comes back through the listener registered in prepareView, not as a return
        // value.
        model.getTelephoneBookList(village_id, name, page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.txt_right://开启
                Intent intent = new Intent(this, TelephoneBookOpenActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求手机号
     */
    private void getRequestTel() {
        // The dialog is built once and reused. Its cancel button and divider are hidden, so the
        // right-hand button is the only one that closes it.
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(this);
        }
        mEditDialog.show();
        mEditDialog.left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
            }
        });
        mEditDialog.tv.setText("索要手机号码功能暂未开通，敬请期待");
        mEditDialog.left_button.setVisibility(View.GONE);// 取消
        mEditDialog.view_line.setVisibility(View.GONE);
        mEditDialog.right_button.setText("知道了");
        mEditDialog.right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
            }
        });
    }

    /**
     * 拨打电话
     */
    private void callUpDialog() {
        // The dialog is built once and reused. Its listeners are set again on each show, and each
        // one dismisses the dialog before acting.
        if (mTelBottomDelDialog == null) {
            mTelBottomDelDialog = new TelBottomDialog(this);
        }
        mTelBottomDelDialog.show();
        mTelBottomDelDialog.txt_name.setText(telephoneBookResp.getName() + "电话");
        mTelBottomDelDialog.li_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTelBottomDelDialog.dismiss();
                // The call goes through the permission-aware helper. When a permission request is
                // answered, onRequestPermissionsResult places the call.
                PhoneCallHelper.makePermissionsPhoneCall(telephoneBookResp.getPhone(), VillageTelephoneBookActivity.this, null);
            }
        });
        mTelBottomDelDialog.li_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTelBottomDelDialog.dismiss();
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(VillageTelephoneBookActivity.this.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", telephoneBookResp.getPhone());
// 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
            }
        });
        mTelBottomDelDialog.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTelBottomDelDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 123 is handled, and only when the first permission was granted. The
        // number is read from the row tapped most recently.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhoneCallHelper.makePhoneCall(telephoneBookResp.getPhone(), VillageTelephoneBookActivity.this, null);
            }
        }
    }

    /**
     * Runs when an EbustelephoneOpen event is posted. Null events are ignored, and only an event
     * whose isOpne is true hides the open button and reloads from page 1.
     */
    @Subscribe
    public void getFreshData(EbustelephoneOpen event) {
        if (event != null) {
            if (event.isOpne()) {
                page = 1;
                mRight.setVisibility(View.GONE);
                refreshData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from holding on to, and calling into,
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
