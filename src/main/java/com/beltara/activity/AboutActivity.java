/*
 * Shows an about screen with a back arrow, a title, the installed version read from the package
 * manager, and three rows that each open WebViewActivity with a fixed page address and title.
 * prepareView() runs right after setContentView() because it looks up views in that layout. It
 * also assigns fake_status_bar, which onCreate() then passes to StatusBarAdapter.
 */
package com.beltara.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private View fake_status_bar;
    private TextView mTxtVersion;
    private RelativeLayout rl_ntroduction;
    private RelativeLayout rl_agreement;
    private RelativeLayout rl_joint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        prepareView();
        // fake_status_bar is passed here only after prepareView() has looked it up; calling this
        // earlier would pass null. changeBar() is inherited from BaseActivity.
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("关于");

        fake_status_bar = findViewById(R.id.fake_status_bar);
        mTxtVersion = (TextView) findViewById(R.id.txt_version);
        rl_ntroduction = (RelativeLayout) findViewById(R.id.rl_ntroduction);
        rl_ntroduction.setOnClickListener(this);
        rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        rl_agreement.setOnClickListener(this);
        rl_joint = (RelativeLayout) findViewById(R.id.rl_joint);
        rl_joint.setOnClickListener(this);
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            // Flag 0 asks only for the basic PackageInfo. The lookup is for the app's own package
            // name. If it still throws, the catch just logs, and txt_version keeps whatever text
            // the layout gave it. For example, a versionName of 1.2 is shown as v1.2.
            pi = pm.getPackageInfo(getPackageName(), 0);
            mTxtVersion.setText("v" + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row starts WebViewActivity with a url extra and a title extra and leaves this
        // screen open underneath. Only the back arrow calls finish(). A click on any other view
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_ntroduction://应用介绍
                Intent intent1 = new Intent(AboutActivity.this, WebViewActivity.class);
                intent1.putExtra("url", "https://app.example/about.html");
                intent1.putExtra("title", "应用介绍");
                startActivity(intent1);
                break;
            case R.id.rl_agreement:
                Intent intent2 = new Intent(AboutActivity.this, WebViewActivity.class);
                intent2.putExtra("url", "https://app.example/privacy.html");
                intent2.putExtra("title", "用户协议");
                startActivity(intent2);
                break;
            case R.id.rl_joint://联系我们
                Intent intent3 = new Intent(AboutActivity.this, WebViewActivity.class);
                intent3.putExtra("url", "http://www.app.example/contact.html");
                intent3.putExtra("title", "联系我们");
                startActivity(intent3);
                break;
        }
    }
}
