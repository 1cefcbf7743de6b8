/*
 * Shows a title bar and one WeChat button. Tapping the button builds an authorisation request and
 * hands it to the WeChat SDK, while the back icon just finishes the screen. onCreate must set the
 * layout before prepareView looks up views, and it must create and register the IWXAPI before any
 * tap can reach wechatLogin. The screen is subscribed to EventBus from onCreate to onDestroy, so a
 * sign-in event posted from elsewhere closes it.
 */
package com.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.model.Constants;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.user.eventbus.EbusIsLogin;
import com.zalnelix.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*登录*/

/**
 * WeChat sign-in. The button asks WeChat for an authorisation code; WeChat answers to
 * wxapi.WXEntryActivity, which signs in with the code and posts EbusIsLogin, closing this screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private TextView btn_wechat;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        // Registers the app id with WeChat so that later sendReq calls are accepted for this app.
        api.registerApp(Constants.APP_ID);
        EventBus.getDefault().register(this);
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("登录");
        btn_wechat = (TextView) findViewById(R.id.btn_wechat);
        btn_wechat.setOnClickListener(this);
    }

    /**
     * 微信授权登录
     */
    private void wechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for a code that also grants the user's profile; WeChat returns
        // state unchanged with its answer.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        // Without WeChat on the phone the request reaches nobody.
        if (!api.sendReq(req)) {
            ToastUtil.toastShow(this, "请先安装微信客户端");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_wechat:
                wechatLogin();
                break;
        }
    }

    /**
     * Signed in: this screen closes.
     */
    @Subscribe
    public void getEbusIsLogin(EbusIsLogin ebusIsLogin) {
        // A null event, or one built with false, leaves the screen open.
        if (ebusIsLogin != null && ebusIsLogin.isExit()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no event is delivered to an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
