/*
 * Settings screen with rows that open the blacklist, feedback and about screens, and a logout
 * entry. Logout asks for confirmation in an EditDialog. On confirm it calls
 * LoginModel.getLoginOut, posts EbusLoginOut(true) and finishes.
 */
package com.beltara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.EditDialog;
import com.beltara.eventbus.EbusLoginOut;
import com.zalnelix.app.R;
import com.user.model.LoginModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;//返回
    private TextView mTitle;//标题
    private View fake_status_bar;
    private RelativeLayout rl_black, rl_feed, rl_about;
    private TextView txt_login_out;
    /**
     * Created on the first logout tap and reused afterwards.
     */
    private EditDialog mEditDialog;
    /**
     * Created in prepareView; only the logout confirm button uses it.
     */
    private LoginModel loginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    /**
     * 初始化控件
     */
    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("设置");

        rl_black = (RelativeLayout) findViewById(R.id.rl_black);
        rl_black.setOnClickListener(this);
        rl_feed = (RelativeLayout) findViewById(R.id.rl_feed);
        rl_feed.setOnClickListener(this);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
        txt_login_out = (TextView) findViewById(R.id.txt_login_out);
        txt_login_out.setOnClickListener(this);

        loginModel = new LoginModel(this);
    }

    /**
     * view点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_black://黑名单
                Intent intentBlack = new Intent(SettingActivity.this, BlackListActivity.class);
                startActivity(intentBlack);
                break;
            case R.id.rl_feed://问题反馈
                Intent intent_eed = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent_eed);
                break;
            case R.id.rl_about://关于我们
                Intent intent_about = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent_about);
                break;
            case R.id.txt_login_out://退出登录
                logout();
                break;
        }
    }

    /**
     * Shows the dialog first, then sets its text and both button listeners; the listeners are set
     * again on each call, replacing the earlier ones on the reused dialog.
     */
    private void logout() {
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(this);
        }
        mEditDialog.show();

        //取消
        mEditDialog.left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
            }
        });

        mEditDialog.tv.setText("是否退出登录");
        //确认
        mEditDialog.right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
                //调用退出登录接口
                loginModel.getLoginOut();
                //退出登录
                EventBus.getDefault().post(new EbusLoginOut(true));
                // The event is posted and the screen finished straight after getLoginOut returns,
                // with no check of its outcome.
                finish();
            }
        });
    }

}
