/*
 * Receives WeChat's callback intent, lets IWXAPI dispatch it to onReq or onResp, and finishes
 * itself once the answer is handled. Only an authorised SendAuth answer goes on to wechatLogin,
 * where LoginModel's reply decides what is saved and opened. Every other answer ends at once, with
 * a toast for cancel or denial.
 */
package com.zalnelix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.model.Constants;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.user.activity.BangdingWechatActivity;
import com.user.activity.ChoiceAddrActivity;
import com.user.eventbus.EbusIsLogin;
import com.user.model.LoginModel;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to the sign-in request of LoginActivity. An authorised answer's code signs the
 * user in: the account is saved, EbusIsLogin(true) is posted, and a user without a bound phone or
 * without a village is sent on to bind it / pick it, as MainActivity does at start.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private LoginModel loginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is kept in a field so onNewIntent can dispatch later intents with it.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        // An intent that is no WeChat answer is not handled.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled, which was delivered to
        // this running instance instead of starting a new one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started from WeChat are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            wechatLogin(((SendAuth.Resp) baseResp).code);
            return;
        }
        // Any other failure code closes without a message.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtil.toastShow(this, "取消登录");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            ToastUtil.toastShow(this, "拒绝授权");
        }
        finish();
    }

    /**
     * 微信登录: hands the code to the server and keeps the account it answers with.
     */
    private void wechatLogin(String code) {
        loginModel = new LoginModel(this);
        // The listener is set before wechatLogin sends the code, so the reply has somewhere to go;
        // the model is kept in a field while the request runs.
        loginModel.wechatLoginListener((status, message, account) -> {
            if (status == 0 && account != null) {
                SharePreferenceHelper.saveAccount(WXEntryActivity.this, account); //保存用户信息
                EventBus.getDefault().post(new EbusIsLogin(true));
                // Phone is checked first: a user missing both phone and village is sent only to
                // the binding screen.
                if (StringUtils.isEmpty(account.getPhone())) {
                    startActivity(new Intent(WXEntryActivity.this, BangdingWechatActivity.class));
                } else if (StringUtils.isEmpty(account.getVillage_id())) {
                    startActivity(new Intent(WXEntryActivity.this, ChoiceAddrActivity.class));
                }
            } else {
                ToastUtil.toastShow(WXEntryActivity.this, message);
            }
            // Finishes on both outcomes, so this screen stays open only until the server answers.
            finish();
        });
        loginModel.wechatLogin(code);
    }
}
