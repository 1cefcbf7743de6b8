/*
 * Tops up the user's gold coins. A grid offers fixed amounts, and the selected one is sent to
 * MyModel.getGoldBuy; BusinessModel turns the returned order data into WeChat Pay parameters, and
 * sendReq hands them to the WeChat app. The payment outcome arrives later as an EbusIsReq event,
 * and a success refreshes the balance at the top. Loading stays visible across the buy and
 * pay-parameter calls, and the step that ends the chain hides it.
 */
package com.beltara.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.model.Constants;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.business.entry.WxPayResp;
import com.business.eventbus.EbusIsReq;
import com.business.model.BusinessModel;
import com.beltara.adapter.RechargeGoldAdapter;
import com.beltara.model.MyModel;
import com.zalnelix.app.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeGoldActivity extends BaseActivity implements View.OnClickListener {


    private IWXAPI api;
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private MyModel myModel;
    private BusinessModel businessModel;
    private TextView txt_gold_coin_sum;
    private GridView gridview;
    private RechargeGoldAdapter adapter;
    private List<String> goldList;
    private String gold_num;
    private Button btn_create;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_recharge_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        
        initGoldList();
        EventBus.getDefault().register(this);
        getGoldTotol(true);
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText("充值");

        // The WeChat API is created and registered with the app id once, here, before sendReq can
        // use it.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        txt_gold_coin_sum = findViewById(R.id.txt_gold_coin_sum);

        goldList = new ArrayList<>();
        adapter = new RechargeGoldAdapter(this, goldList);
        gridview = findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        // Selecting an item stores its amount string and moves the adapter's highlight to that
        // position.
        gridview.setOnItemClickListener(( parent, view, position, id ) -> {
            String goldnum = (String) gridview.getItemAtPosition(position);
            if (goldnum != null) {
                gold_num = goldnum;
                adapter.setPos(position);
                adapter.notifyDataSetChanged();
            }
        });
        btn_create = findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);

        businessModel = new BusinessModel(this);
        myModel = new MyModel(this);


        // Balance reply: an empty value is shown as "0". On a nonzero code the label keeps its
        // previous text.
        myModel.getGoldTotloListener(( int code, String message, String data ) -> {
            hideLoading();
            if (code == 0) {
                if (StringUtils.isNotEmpty(data)) {
                    txt_gold_coin_sum.setText(data);
                } else {
                    txt_gold_coin_sum.setText("0");
                }
            }
        });
        // Buy reply: when order data is present, the chain goes on to getWxPay and loading stays
        // shown. In every other case the message is toasted and loading is hidden.
        myModel.getGoldBuyListener(( code, message, data ) -> {
            if (code == 0) {
                if (data != null) {
                    businessModel.getWxPay(data);
                } else {
                    ToastUtil.toastShow(this, message);
                    hideLoading();
                }
            } else {
                ToastUtil.toastShow(this, message);
                hideLoading();
            }
        });

        // Pay-parameter reply: loading is always hidden here, and WeChat is opened only for a zero
        // code with data.
        businessModel.getWxPayListenerListener(( int code, String message, WxPayResp data ) -> {
            hideLoading();
            if (code == 0) {
                if (data != null) {
                    sendReq(data);
                }
            }
        });
    }

    /**
     * Must run after prepareView, which creates goldList and the adapter. Index 0 is preselected,
     * so gold_num is "5" before any tap.
     */
    private void initGoldList() {
        goldList.add("5");
        goldList.add("18");
        goldList.add("50");
        goldList.add("108");
        goldList.add("299");
        goldList.add("699");
        adapter.setPos(0);
        adapter.notifyDataSetChanged();
        gold_num = goldList.get(0);
    }

    /**
     * The guard toasts a prompt instead of calling the server when no amount is selected.
     */
    private void getGoldBuy() {
        if (StringUtils.isEmpty(gold_num)) {
            ToastUtil.toastShow(this, "请选择充值金额");
            return;
        }
        showLoading();
        myModel.getGoldBuy(gold_num);
    }

    /**
     * 打开微信，去支付
     * @param wxPayResp
     */
    private void sendReq( WxPayResp wxPayResp ) {
        PayReq request = new PayReq();
        request.appId = wxPayResp.getAppid();
        request.partnerId = wxPayResp.getPartnerid();
        request.prepayId = wxPayResp.getPrepayid();
        // Fixed package value that the WeChat Pay SDK expects for app payments. The other fields
        // are copied from the server's pay parameters.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayResp.getNonceStr();
        request.timeStamp = wxPayResp.getTimeStamp();
        request.sign = wxPayResp.getPaysign();
        api.sendReq(request);
    }

    @Override
    public void onClick( View v ) {
        int i = v.getId();
        if (i == R.id.img_back) {
            finish();
        } else if (i == R.id.btn_create) {
            getGoldBuy();
        }
    }

    /**
     * 微信回调
     * @param isReq
     */
    @Subscribe
    public void getWxPayIsReq( EbusIsReq isReq ) {
        // A code of 0 refreshes the balance without the loading overlay, -2 is reported as
        // cancelled by the user, and any other code as an unknown error.
        if (isReq != null) {
            if (isReq.getCode() == 0) {
                ToastUtil.toastShow(this, "充值成功");
                getGoldTotol(false);
            } else if (isReq.getCode() == -2) {
                ToastUtil.toastShow(this, "用户取消");
            } else {
                ToastUtil.toastShow(this, "未知错误，请联系管理员");
            }
        }
    }

    /**
     * The flag only decides whether the loading overlay is shown. It is true for the first load
     * and false for the refresh after a payment.
     */
    private void getGoldTotol( boolean is ) {
        if (is) {
            showLoading();
        }
        myModel.getGoldTotol();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
