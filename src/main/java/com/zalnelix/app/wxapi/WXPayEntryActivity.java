/*
 * Receives WeChat's payment answer through IWXAPI, relays only its errCode on the EventBus as
 * EbusIsReq, then closes; the paying screen decides what the code means. Intents IWXAPI does not
 * recognise, and any request coming from WeChat, close the screen without posting anything.
 */
package com.zalnelix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.model.Constants;
import com.business.eventbus.EbusIsReq;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to a payment (shop sign-up, gold recharge): its errCode (0 paid, -2 cancelled)
 * is posted as EbusIsReq for the paying screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay answers are posted; any other answer type just finishes, so a subscriber never
        // sees a sign-in answer here.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EbusIsReq(baseResp.errCode));
        }
        finish();
    }
}
