/*
 * Opens the village phone book for the current user, who enters a real name, an 11-digit phone
 * number, an SMS code and a visibility scope. A TextWatcher enables the send-code button once the
 * number is long enough. Sending starts a 60-second CountDownTimer that relabels and locks the
 * button, while LoginModel requests the code. Submitting validates the fields, reads village and
 * user ids from the stored Account, and calls VillageModel. On success it saves is_phone as 2 in
 * the stored account, posts EbustelephoneOpen(true) and finishes; onDestroy cancels the timer.
 */
package com.cyralio.activity;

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
import com.base.view.TelLimitBottomDialog;
import com.zalnelix.app.R;
import com.user.entity.Account;
import com.user.model.LoginModel;
import com.cyralio.eventbus.EbustelephoneOpen;
import com.cyralio.model.VillageModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 开启通讯录页
 */
public class TelephoneBookOpenActivity extends BaseActivity implements View.OnClickListener {
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private ClearEditText edit_name, edit_phone, edit_code;
    private LoginModel loginModel;//登录model
    private TextView txt_condition;//选择条件
    private TextView txt_submit;
    private TelLimitBottomDialog mTelLimitBottomDialog;
    private CountDownTimer countSmsTimer;
    private Button mSendSms;
    private VillageModel villageModel;
    /**
     * Seconds left in the resend countdown, shown on the button.
     */
    private long time;
    /**
     * Visibility scope sent on submit: 1 is set by the "village members" option and 0 by "village
     * organization only"; it starts at 1.
     */
    private int limit = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telephone_book_open_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText("开启通讯录");
        mSendSms = (Button) findViewById(R.id.btn_sms);
        mSendSms.setOnClickListener(this);
        // Starts locked until the watcher sees at least 11 characters.
        mSendSms.setClickable(false);
        edit_name = findViewById(R.id.edit_name);
        edit_phone = findViewById(R.id.edit_phone);
        edit_code = findViewById(R.id.edit_code);
        txt_submit = findViewById(R.id.txt_submit);
        txt_submit.setOnClickListener(this);
        txt_condition = findViewById(R.id.txt_condition);
        txt_condition.setOnClickListener(this);

        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field returns before the else branch, so the button keeps the state
                // it last had.
                if (s == null || s.length() == 0) return;
                // Spaces are removed before counting, so "138 0013 8000" counts as 11 digits.
                String phone = s.toString().replace(" ", "");
                if (phone != null && phone.length() >= 11) {
                    mSendSms.setClickable(true);
                    mSendSms.setSelected(true);

                    mSendSms.setTextColor(ContextCompat.getColor(TelephoneBookOpenActivity.this, R.color.colorAccent));
                } else {
                    mSendSms.setClickable(false);
                    mSendSms.setSelected(false);
                    mSendSms.setTextColor(ContextCompat.getColor(TelephoneBookOpenActivity.this, com.zhihu.matisse.R.color.text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 60000 ms total with 1000 ms ticks; each tick locks the button again, so re-enabling by
        // editing the number lasts at most a second during the countdown.
        countSmsTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59500 ms left shows as 59s.
                time = millisUntilFinished / 1000;
                if (mSendSms != null) {
                    mSendSms.setText("已发送" + "(" + time + "s" + ")");
                    mSendSms.setClickable(false);
                    mSendSms.setSelected(false);
                    mSendSms.setTextColor(ContextCompat.getColor(TelephoneBookOpenActivity.this, com.zhihu.matisse.R.color.text_color));
                }
            }

            @Override
            public void onFinish() {
                // Only onFinish unlocks the button and relabels it for resending.
                if (mSendSms != null) {
                    mSendSms.setText("重新发送");
                    mSendSms.setClickable(true);
                    mSendSms.setSelected(true);
                    mSendSms.setTextColor(ContextCompat.getColor(TelephoneBookOpenActivity.this, R.color.colorAccent));
                }
            }
        };
        loginModel = new LoginModel(this);
        // The callback only shows a toast; the countdown has already started whatever the result.
        loginModel.smsListener(new OnSuccessListener() {//获取验证码监听
            @Override
            public void onSuccess(int code, String msg) {
                ToastUtil.toastShow(TelephoneBookOpenActivity.this, msg);
            }
        });
        villageModel = new VillageModel(this);
        villageModel.getOpenTelephoneBookLiener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String msg) {
                hideLoading();
                ToastUtil.toastShow(TelephoneBookOpenActivity.this, msg);
                if (code == 0) {
                    // The locally saved account is updated and written back, so later reads of it
                    // see is_phone as 2.
                    Account account = SharePreferenceHelper.GetAccount(TelephoneBookOpenActivity.this);
                    account.setIs_phone(2);
                    SharePreferenceHelper.saveAccount(TelephoneBookOpenActivity.this, account);
                    EventBus.getDefault().post(new EbustelephoneOpen(true));
                    finish();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        String phone = edit_phone.getText().toString();
        // Unlike the watcher, this checks the raw text, spaces included, for exactly 11
        // characters.
        if (!StringUtils.isEmpty(phone) && phone.length() == 11) {
            // The timer starts before the request is sent, so it runs even if sending fails.
            countSmsTimer.start();
            mSendSms.setClickable(false);
            if (loginModel == null) loginModel = new LoginModel(this);
            dismissSoftKeyboard(this);
            loginModel.sendSms(phone, 2);
        } else {
            ToastUtil.toastShow(this, "请输入手机号码");
        }
    }

    private void submitTelephoneTel() {
        String name = edit_name.getText().toString();
        String phone = edit_phone.getText().toString();
        String code = edit_code.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtil.toastShow(this, "请输入真实的姓名");
            return;
        }
        // Checks run in field order, and only the first failure is shown.
        if (StringUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.toastShow(this, "请输入手机号码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtil.toastShow(this, "请输入验证码");
            return;
        }
        Account account = SharePreferenceHelper.GetAccount(this);
        // With no stored account it returns silently, without loading or a toast.
        if (account == null) return;
        showLoading();
        villageModel.getOpenTelephoneBook(account.getVillage_id(), name, account.getUser_id(), phone, limit, code);
    }

    private void choiceOpenDialog() {
        // The dialog is created once and reused; each show sets new click listeners that replace
        // the earlier ones.
        if (mTelLimitBottomDialog == null) {
            mTelLimitBottomDialog = new TelLimitBottomDialog(this);
        }
        mTelLimitBottomDialog.show();
        mTelLimitBottomDialog.li_vhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTelLimitBottomDialog.dismiss();
                limit = 1;
                txt_condition.setText("本村人可见");
            }
        });
        mTelLimitBottomDialog.li_vorganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTelLimitBottomDialog.dismiss();
                limit = 0;
                txt_condition.setText("仅村组织可见");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_sms:
                sendSms();
                break;
            case R.id.txt_condition:
                choiceOpenDialog();
                break;
            case R.id.txt_submit:
                submitTelephoneTel();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before super stops further ticks from touching the button after the screen is
        // gone.
        countSmsTimer.cancel();
        super.onDestroy();
    }
}
