/*
 * Shows the signed-in user's gold coin balance and links to recharge, rules and history screens.
 * onCreate wires the views and the MyModel callback, registers with EventBus, then asks for the
 * total with a loading indicator. The callback writes the balance to the screen and keeps it in
 * gold_num, which the recharge screen receives. A successful EbusIsReq event asks for the total
 * again without the indicator, so the balance refreshes after a payment while the screen stays
 * open.
 */
package com.beltara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.business.eventbus.EbusIsReq;
import com.beltara.model.MyModel;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.user.entity.Account;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoldCoinActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mBack;
    private TextView txt_gold_coin_sum,txt_recharge_gold;
    private MyModel myModel;
    private RelativeLayout rl_helper,rl_details;
    private View fake_status_bar;
    /**
     * Last non-empty balance from the server; stays "" until one arrives, and an empty reply does
     * not reset it.
     */
    private String gold_num="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this,fake_status_bar,null);
        changeBar();
        // Registered before the first request and released in onDestroy, so payment events are
        // only handled while the screen exists.
        EventBus.getDefault().register(this);
        getGoldTotol(true);
    }
    private void prepareView() {
        fake_status_bar = this.findViewById(R.id.fake_status_bar);
        mBack = this.findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = this.findViewById(R.id.txt_title);
        mTitle.setText("我的金币");
        txt_gold_coin_sum = this.findViewById(R.id.txt_gold_coin_sum);
        txt_recharge_gold = this.findViewById(R.id.txt_recharge_gold);
        txt_recharge_gold.setOnClickListener(this);
        rl_helper = this.findViewById(R.id.rl_helper);
        rl_helper.setOnClickListener(this);
        rl_details = this.findViewById(R.id.rl_details);
        rl_details.setOnClickListener(this);
        myModel=new MyModel(this);
        // Every reply hides the loading indicator, even a refresh started with the indicator off,
        // and any non-zero code leaves the shown balance unchanged.
        myModel.getGoldTotloListener((int code, String message, String data)->{
            hideLoading();
            if (code==0){
                if (StringUtils.isNotEmpty(data)){
                    gold_num=data;
                    txt_gold_coin_sum.setText(data);
                }else {
                    txt_gold_coin_sum.setText("0");
                }

            }
        });
    }
    private void getGoldTotol(boolean isShowLoading){
        if (isShowLoading){
            showLoading();
        }
        myModel.getGoldTotol();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_recharge_gold:
                Intent rehargeGold=new Intent(this, RechargeGoldActivity.class);
                // The recharge screen gets the balance as a string, which is "" if no non-empty
                // total has arrived yet.
                rehargeGold.putExtra("gold_num",gold_num);
                startActivity(rehargeGold);
                break;
            case R.id.rl_helper:
                Intent helper=new Intent(this, WebViewActivity.class);
                helper.putExtra("url","https://www.app.example/shop/coin.html");
                helper.putExtra("title","泗水币规则");
                startActivity(helper);
                break;
            case R.id.rl_details:
                // Without a stored account the tap does nothing, because the history page needs
                // the account token in its query string.
                Account account= SharePreferenceHelper.GetAccount(this);
                if (account!=null){
                    Intent details=new Intent(this, WebViewActivity.class);
                    details.putExtra("url","https://www.app.example/shop/mycoin.html?token="+account.getToken());
                    details.putExtra("title","金币明细");
                    startActivity(details);
                }
                break;

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Any EbusIsReq with code 0 reloads the balance quietly; null events and other codes are
     * ignored.
     */
    @Subscribe
    public void getWxPayIsReq(EbusIsReq ebusIsReq){
        if (ebusIsReq!=null&&ebusIsReq.getCode()==0){
            getGoldTotol(false);
        }
    }

}
