/*
 * Lets the user pick a town and then one of its villages, and sends the pair to the server through
 * LoginModel. On create, the town list is requested, and its listener fills both lists,
 * preselecting the first town and showing its villages. A town tap swaps the village list and
 * clears any village choice. A village tap records a single choice. "Done" checks that both ids
 * are set before calling updateCountryList. The success reply writes the names and ids into the
 * saved Account, posts EbusUpdateAddr and EbusUpdateTwon, and closes. The "back" extra decides
 * whether the user may leave without finishing.
 */
package com.user.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.zalnelix.app.R;
import com.zalnelix.app.entry.TabEntity;
import com.user.adapter.ChoiceTownAdapter;
import com.user.adapter.ChoiceVillageAdapter;
import com.user.entity.Account;
import com.user.entity.CountryListResp;
import com.user.entity.VillageResp;
import com.user.eventbus.EbusUpdateAddr;
import com.user.eventbus.EbusUpdateTwon;
import com.user.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户选择街道、村
 */
public class ChoiceAddrActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar; //修改状态栏高度

    private LoginModel loginModel;

    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;

    private CommonTabLayout mTabLayout;
    /**
     * The two tab titles mark the steps. The tab moves to 0 after a town tap and to 1 after a
     * village tap.
     */
    private ArrayList<CustomTabEntity> mTitleList = new ArrayList<>();

    private ListView list_town, list_village; //街道 乡村
    /**
     * Both data lists are handed to their adapters once and then only cleared, refilled and
     * followed by a notify call. Replacing them with new list objects would leave the adapters
     * showing the old ones.
     */
    private List<CountryListResp> countryListResps; //街道、镇
    private ChoiceTownAdapter townAdapter;
    private List<VillageResp> villageResps; //村庄
    private ChoiceVillageAdapter villagedapter;

    /**
     * Position of the selected town in countryListResps, used to look up that town's villages.
     */
    private int isChoiceIndex = 0; //选择的下标
    /**
     * updatecountry refuses to submit while either id is empty or null.
     */
    private String village_id, town_id; //用户选择的村、街道id
    private String village, town; //用户选择的村、街道

    /**
     * Read from the "back" extra; it controls both the back icon and whether the back key works.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_addr_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // initDate runs after prepareView because it changes mBack's visibility.
        initDate();
        getCountryList();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // The default is false. BangdingWechatActivity starts this screen without the extra, so
        // there the back icon is hidden and the back key is blocked.
        isBack = getIntent().getBooleanExtra("back", false);
        if(isBack){
            mBack.setVisibility(View.VISIBLE);
        }else{
            mBack.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化View
     */
    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("选择街道、镇和村庄");
        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        mRight.setText("完成");
        mRight.setVisibility(View.VISIBLE);

        mTabLayout = (CommonTabLayout) findViewById(R.id.tabs);
        mTitleList.add(new TabEntity("街道、镇"));
        mTitleList.add(new TabEntity("村庄"));
        mTabLayout.setTabData(mTitleList);
        //街道、镇
        list_town = (ListView) findViewById(R.id.list_town);
        list_village = (ListView) findViewById(R.id.list_village);
        countryListResps = new ArrayList<>();
        townAdapter = new ChoiceTownAdapter(this, countryListResps);
        list_town.setAdapter(townAdapter);
        list_town.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CountryListResp data = (CountryListResp) list_town.getItemAtPosition(i);
                if (data != null) {
                    // Only one town may be flagged, so every flag is reset before the tapped one
                    // is set.
                    for (CountryListResp countryListResp : countryListResps) { //还原所有为false
                        countryListResp.setChoice(false);
                    }
                    town_id = data.getTown_id();
                    town = data.getTown();
                    data.setChoice(true);
                    townAdapter.notifyDataSetChanged();

                    isChoiceIndex = i; //定义当前选择的下标
                    // The village list is rebuilt from the tapped town's villages with their flags
                    // reset. The village id and name are emptied, so a village from the previous
                    // town cannot be submitted with the new town.
                    villageResps.clear(); //先清空之前村庄
                    for (VillageResp villageResp : countryListResps.get(isChoiceIndex).getVillage()) {
                        if (villageResp.isChoice()) {
                            villageResp.setChoice(false);
                        }
                        villageResps.add(villageResp);
                    }
                    village_id = "";
                    village = "";
                    villagedapter.notifyDataSetChanged();
                    list_village.smoothScrollToPositionFromTop(0, 0);
                    mTabLayout.setCurrentTab(0);
                }
            }
        });

        //村庄
        villageResps = new ArrayList<>();
        villagedapter = new ChoiceVillageAdapter(this, villageResps);
        list_village.setAdapter(villagedapter);
        list_village.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VillageResp data = (VillageResp) list_village.getItemAtPosition(i);
                if (data != null) {
                    // Clearing the other flags keeps a single village marked as chosen.
                    for (VillageResp villageResp : villageResps) {
                        if(villageResp.isChoice()){
                            villageResp.setChoice(false);
                        }
                    }
                    village_id = data.getVillage_id();
                    village = data.getVillage_name();
                    data.setChoice(true);
                    villagedapter.notifyDataSetInvalidated();
                    mTabLayout.setCurrentTab(1);
                }
            }
        });

        loginModel = new LoginModel(this);
        loginModel.getCountryListener(new OnSuccessDataListener<List<CountryListResp>>() {
            @Override
            public void onSuccessData(int code, String mes, List<CountryListResp> countryListResp) {
                hideLoading();
                // A non-zero code only hides loading and leaves both lists untouched. A null list
                // also leaves them as they were, though the adapters are still notified.
                if (code == 0) {

                    if (countryListResp != null) {
                        // The first town is preselected. For towns [A, B], A is flagged, town_id
                        // takes A's id, and A's villages are listed, while village_id stays unset,
                        // so the user must still tap a village.
                        isChoiceIndex = 0;
                        countryListResps.clear();
                        villageResps.clear();
                        int i = 0;
                        for (CountryListResp data : countryListResp) {
                            data.setChoice(false);
                            if (i == 0) {
                                town_id = data.getTown_id();
                                town = data.getTown();
                                data.setChoice(true);
                            }
                            countryListResps.add(data);
                            i++;
                        }
                        if (!countryListResps.isEmpty()) {
                            for (VillageResp villageResp : countryListResps.get(isChoiceIndex).getVillage()) {
                                villageResp.setChoice(false);
                                villageResps.add(villageResp);
                            }
                        }
                    }
                    townAdapter.notifyDataSetChanged();
                    villagedapter.notifyDataSetChanged();
                }
            }
        });
        loginModel.updateCountryListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String mes) {
                hideLoading();
                // On code 0 with a stored account, the four chosen values are saved, both events
                // are posted and the screen closes. Without a stored account the screen stays
                // open. The message is shown for every code.
                if (code == 0) {
                    Account account = SharePreferenceHelper.GetAccount(ChoiceAddrActivity.this);
                    if (account != null) {
                        account.setTown(town);
                        account.setTown_id(town_id);
                        account.setVillage(village);
                        account.setVillage_id(village_id);
                        SharePreferenceHelper.saveAccount(ChoiceAddrActivity.this,account); //保存用户信息
                        // EbusUpdateAddr(true) is what closes a waiting BangdingWechatActivity.
                        EventBus.getDefault().post(new EbusUpdateAddr(true));
                        EventBus.getDefault().post(new EbusUpdateTwon(town, town_id, village, village_id));
                        finish();
                    }
                }
                ToastUtil.toastShow(ChoiceAddrActivity.this, mes);
            }
        });
    }

    /**
     * 获取街道、镇
     */
    private void getCountryList() {
        showLoading();
        loginModel.getCountryList();
    }

    /**
     * 更新地址
     */
    private void updatecountry() {
        // The town is checked before the village, so only one prompt shows at a time.
        if(StringUtils.isEmpty(town_id)){
            ToastUtil.toastShow(this, "请选择所在乡镇");
            return;
        }
        if(StringUtils.isEmpty(village_id)){
            ToastUtil.toastShow(this, "请选择所在村庄");
            return;
        }
        // Loading stays visible until updateCountryListener calls hideLoading.
        showLoading();
        loginModel.updateCountryList(town_id, village_id);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: //返回
                finish();
                break;
            case R.id.txt_right: //完成
                updatecountry();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without the "back" extra, the back key returns false and super is never called, so the
        // default back handling does not run and the user must finish choosing an address.
        if (!isBack && keyCode == KeyEvent.KEYCODE_BACK) { //是否能退出、返回
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
