/*
 * Shows a list of categories to pick from and returns the choice as an EbusChoiceCategory event
 * before closing. The list comes from SharePreferenceHelper's cache when that is non-empty.
 * Otherwise it is fetched through HomeModel, and a successful reply refills the list and is saved
 * to the cache for later openings.
 */
package com.soldaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.statusbar.StatusBarAdapter;
import com.home.entry.HomeCategoryResp;
import com.home.model.HomeModel;
import com.soldaro.adapter.ChoiceCategoryAdapter;
import com.zalnelix.app.R;
import com.user.eventbus.EbusChoiceCategory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoiceCategoryActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mBack;
    private HomeModel homeModel;
    private ListView listView;
    private ChoiceCategoryAdapter adapter;
    private List<HomeCategoryResp> categoryResps;
    private View fake_status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_category_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Runs after prepareView() because it uses the list, adapter and model created there.
        initData();
    }

    private void initData() {
        List<HomeCategoryResp> list = SharePreferenceHelper.GetCategoryList(this);
        // A cached non-empty list is shown with no network call; a null or empty cache starts a
        // fetch, and the result arrives in the listener set in prepareView().
        if(list != null && list.size()>0){
             categoryResps.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            showLoading();
            homeModel.getCategoryList(1);
        }

    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("发布分类");

        // The adapter is built over this same list object, so the list is changed in place and
        // then notifyDataSetChanged() is called, never replaced.
        categoryResps = new ArrayList<>();
        adapter = new ChoiceCategoryAdapter(this, categoryResps);
        listView = (ListView) findViewById(com.zhihu.matisse.R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the ListView, and a null result is ignored, so the screen
                // stays open.
                HomeCategoryResp homeCategoryResp = (HomeCategoryResp) listView.getItemAtPosition(position);
                if (homeCategoryResp != null) {
                    EventBus.getDefault().post(new EbusChoiceCategory(homeCategoryResp));
                    finish();
                }
            }
        });

        homeModel = new HomeModel(this);
        homeModel.getCategoryListener(new OnSuccessDataListener<List<HomeCategoryResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<HomeCategoryResp> data) {
                hideLoading();
                // Loading is hidden even on failure, and a non-zero code or null data leaves the
                // shown list unchanged. On success, clearing first stops a cached list from being
                // shown twice.
                if (code == 0 && data != null) {
                    categoryResps.clear();
                    categoryResps.addAll(data);
                    adapter.notifyDataSetChanged();
                    // Saving here lets the next opening skip the network through initData().
                    SharePreferenceHelper.saveCategoryList(ChoiceCategoryActivity.this, data);
                }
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
