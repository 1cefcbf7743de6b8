/*
 * Binds a phone number to the current account through an SMS code, and sends the user on to
 * address selection when needed. The phone field reformats itself into 3-4-4 groups, and its
 * watcher enables the SMS button once 11 digits are present. The code and phone watchers share one
 * rule for enabling the bind button. sendSms starts a 60-second countdown and asks LoginModel for
 * a code, and bangdingWechat submits phone and code. The bind reply stores the phone in the saved
 * Account and then either opens ChoiceAddrActivity or posts EbusBangdingPhone and closes. The
 * activity stays registered on EventBus from onCreate to onDestroy so an EbusUpdateAddr exit event
 * can close it.
 */
package com.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.listener.OnSuccessListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.ClearEditText;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.user.entity.Account;
import com.user.eventbus.EbusBangdingPhone;
import com.user.eventbus.EbusUpdateAddr;
import com.user.model.LoginModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*绑定*/
public class BangdingWechatActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BangdingWechatActivity";
    private static final String MainTAG = "MainActivity";
    LoginModel loginModel;
    private TextView btn_login; //登录
    private ClearEditText edit_user; //用户
    private ClearEditText edit_psd; //验证码
    private String mobile;
    private String sms;

    private CountDownTimer countSmsTimer;
    /**
     * Whole seconds left in the SMS countdown, used only to build the button label.
     */
    private long time; //获取验证码时间
    private Button mSendSms;

    private TextView tv_agreement; //用户协议
    private View fake_status_bar; //修改状态栏高度

    private ImageView mBack;
    private TextView mTitle;

    /**
     * 界面创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_wechat_activity);
        //获取初始化View
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // Registration is what lets getEbusUpdateAddr receive events, and onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化View
     */
    private void prepareView() {
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("绑定");
        fake_status_bar = findViewById(R.id.fake_status_bar);
        edit_user = (ClearEditText) findViewById(R.id.edit_user);
        edit_psd = (ClearEditText) findViewById(R.id.edit_psd);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);

        // The bind button starts disabled. Only the two text watchers enable it, when the code has
        // at least 4 characters and the phone, spaces removed, has at least 11 digits.
        btn_login.setClickable(false);
        btn_login.setSelected(false);
        loginModel = new LoginModel(BangdingWechatActivity.this);
        // The SMS reply only shows the server message, because sendSms has already started the
        // countdown whatever the outcome.
        loginModel.smsListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String mes) {
                ToastUtil.toastShow(BangdingWechatActivity.this, mes);
            }
        });
        // hideLoading here pairs with showLoading in bangdingWechat. The message is shown for
        // every code, but only code 0 changes the stored account.
        loginModel.wechatBdingListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String mes) {
                hideLoading();
                ToastUtil.toastShow(BangdingWechatActivity.this, mes);
                if (code == 0) { //绑定成功
                    Account account = SharePreferenceHelper.GetAccount(BangdingWechatActivity.this);
                    if (account != null) {
                        // The phone is saved without its display spaces, so "138 1234 5678" is
                        // stored as "13812345678".
                        account.setPhone(edit_user.getText().toString().replace(" ", ""));
                        SharePreferenceHelper.saveAccount(BangdingWechatActivity.this,account); //保存用户信息
                        String village_id = account.getVillage_id();
                        // With no village on the account, the address picker opens and this screen
                        // stays open underneath. ChoiceAddrActivity later posts
                        // EbusUpdateAddr(true), and getEbusUpdateAddr uses it to close this
                        // screen.
                        if (StringUtils.isEmpty(village_id)){
                            Intent intent = new Intent(BangdingWechatActivity.this, ChoiceAddrActivity.class);
                                startActivity(intent);
                        }else{
                            EventBus.getDefault().post(new EbusBangdingPhone(true));
                            finish();
                        }
                    }
                }
            }
        });
        mSendSms = (Button) findViewById(R.id.btn_sms);
        mSendSms.setOnClickListener(this);
        // The SMS button stays unclickable until the phone watcher sees 11 or more digits.
        mSendSms.setClickable(false);
        edit_psd.addTextChangedListener(new TextWatcher() { //编辑框监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone is read from the other field, so an edit in either field re-evaluates
                // the same bind-button rule.
                String mp = s.toString();
                String mu = edit_user.getText().toString().replace(" ", "");
                if (mp != null && mp.length() >= 4) {
                    if (mu != null && mu.length() >= 11) {
                        btn_login.setSelected(true);
                        btn_login.setClickable(true);
                    } else {
                        btn_login.setSelected(false);
                        btn_login.setClickable(false);
                    }
                } else {
                    btn_login.setSelected(false);
                    btn_login.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_user.addTextChangedListener(new TextWatcher() { //编辑框监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns here, before the SMS and bind button states are recomputed,
                // so they keep whatever state they had.
                if (s == null || s.length() == 0) return;
                // 按 3-4-4 格式插入空格
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Spaces in the raw text survive only at indexes 3 and 8, where the format
                    // puts them. Any other space is dropped, so stray or shifted spaces are
                    // removed.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        // A space is inserted before the 4th and 9th kept characters. Pasting
                        // "13812345678" gives "138 1" at length 4, then "138 1234 5" at length 9,
                        // and ends as "138 1234 5678".
                        if (sb.length() == 4 || sb.length() == 9) {
                            char c = sb.charAt(sb.length() - 1);
                            if (c != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // setText re-enters this method with the formatted text. That text then matches
                // the builder and skips this block, which ends the recursion.
                if (sb.length() > 0 && !sb.toString().equals(s.toString())) {
                    // start+1 sits just after the edited character. If that spot holds a space,
                    // the cursor moves past it when typing (before == 0) or back before it when
                    // deleting. Example: typing the 4th digit at start 3 gives "138 1", where
                    // charAt(3) is a space, so index becomes 5 and the cursor lands after the "1".
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    edit_user.setText(sb.toString());
                    edit_user.setSelection(index);
                }
                String mp = edit_psd.getText().toString();
                String mu = s.toString().replace(" ", "");
                // The SMS button's clickability, selection and colour follow the same 11-digit
                // threshold: accent colour when usable, normal text colour when not.
                if (mu != null && mu.length() >= 11) {
                    mSendSms.setClickable(true);
                    mSendSms.setSelected(true);
                    mSendSms.setTextColor(ContextCompat.getColor(BangdingWechatActivity.this, R.color.colorAccent));
                } else {
                    mSendSms.setClickable(false);
                    mSendSms.setSelected(false);
                    mSendSms.setTextColor(ContextCompat.getColor(BangdingWechatActivity.this, R.color.text_color));
                }
                // This repeats the code watcher's rule so that editing the phone can also enable
                // or disable the bind button.
                if (mp != null && mp.length() >= 4) {
                    if (mu != null && mu.length() >= 11) {
                        btn_login.setSelected(true);
                        btn_login.setClickable(true);
                    } else {
                        btn_login.setSelected(false);
                        btn_login.setClickable(false);
                    }
                } else {
                    btn_login.setSelected(false);
                    btn_login.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The countdown runs 60 seconds and ticks each second. Every tick shows the truncated
        // seconds left (59400 ms shows 59) and disables the button again, which also undoes any
        // re-enabling by the phone watcher within a second. onFinish restores the button with a
        // resend label.
        countSmsTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished / 1000;
                if (mSendSms != null) {
                    mSendSms.setText("已发送(" + time + "s)");
                    mSendSms.setClickable(false);
                    mSendSms.setSelected(false);
                    mSendSms.setTextColor(ContextCompat.getColor(BangdingWechatActivity.this, R.color.text_color));
                }
            }

            @Override
            public void onFinish() {
                if (mSendSms != null) {
                    mSendSms.setText("重新发送");
                    mSendSms.setClickable(true);
                    mSendSms.setSelected(true);
                    mSendSms.setTextColor(ContextCompat.getColor(BangdingWechatActivity.this, R.color.colorAccent));
                }
            }
        };
    }

    /**
     * 绑定微信
     */
    private void bangdingWechat() {
        // Only emptiness is checked here. The length rules are enforced by when the bind button is
        // clickable.
        mobile = edit_user.getText().toString().replace(" ", "");
        sms = edit_psd.getText().toString();
        if (StringUtils.isEmpty(mobile)) { //手机号
            ToastUtil.toastShow(getApplicationContext(), "请输入手机账号");
            return;
        }
        if (StringUtils.isEmpty(sms)) { //验证码
            ToastUtil.toastShow(getApplicationContext(), "请输入验证码");
            return;
        }
        if (loginModel == null) {
            loginModel = new LoginModel(BangdingWechatActivity.this);
        }
        // Loading stays visible until wechatBdingListener calls hideLoading.
        showLoading();
        loginModel.bangdingWechat(mobile, sms);
    }

    /**
     * 获取验证码
     */
    private void sendSms() {
        String mobile = edit_user.getText().toString().replace(" ", "");
        // This needs exactly 11 digits, while the watcher enables the button at 11 or more. A
        // longer number therefore reaches this branch and gets the prompt toast.
        if (mobile != null && mobile.length() == 11) {
            // The timer starts before the request, so the button stays locked for 60 seconds even
            // if sending fails.
            countSmsTimer.start();
            mSendSms.setClickable(false);
            if (loginModel == null) {
                loginModel = new LoginModel(BangdingWechatActivity.this);
            }
            dismissSoftKeyboard(BangdingWechatActivity.this);
            loginModel.sendSms(mobile, 2); //绑定手机发送验证码
        } else {
            ToastUtil.toastShow(BangdingWechatActivity.this, "请输入手机号码");
        }
    }

    /**
     * View的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: //返回
                finish();
                break;
            case R.id.btn_login: //登录
                bangdingWechat();
                break;
            case R.id.btn_sms: //发送验证码
                sendSms();
                break;
            case R.id.tv_agreement: //用户协议
                // The agreement page opens in WebViewActivity, which receives the page through the
                // "url" and "title" extras.
                Intent intent = new Intent(BangdingWechatActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://app.example/privacy.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 当前activity获得焦点
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 当前activity失去焦点
     */
    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Cancelling the timer stops ticks from touching the button after the activity is
        // destroyed, and unregistering balances the onCreate registration.
        countSmsTimer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * ChoiceAddrActivity posts EbusUpdateAddr(true) after saving an address, which closes this
     * screen once the binding flow has finished.
     */
    @Subscribe
    public void getEbusUpdateAddr(EbusUpdateAddr event) {
        if(event != null && event.isExit()){
            finish();
        }
    }
}
