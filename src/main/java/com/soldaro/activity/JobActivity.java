/*
 * A menu screen with two buttons that open JobWantedActivity or RecruitActivity. It forwards the
 * category_id it was started with, plus shop_id for RecruitActivity. It listens on EventBus from
 * onCreate to onDestroy and finishes on any EbusRelease, so it closes when a post is published
 * elsewhere.
 */
package com.soldaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.soldaro.eventbus.EbusRelease;
import com.zalnelix.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatButton btn_job_wanted;
    private AppCompatButton btn_recruit;
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    String category_id;
    String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_activity);
        // Paired with unregister() in onDestroy(); without it the event subscriber below would
        // never run.
        EventBus.getDefault().register(this);
        // The extras are passed on as they are, null when the starting intent did not supply them.
        category_id = getIntent().getStringExtra("category_id");
        shop_id = getIntent().getStringExtra("shop_id");
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("招聘求职");
        btn_job_wanted = (AppCompatButton) findViewById(R.id.btn_job_wanted);
        btn_job_wanted.setOnClickListener(this);
        btn_recruit = (AppCompatButton) findViewById(R.id.btn_recruit);
        btn_recruit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_job_wanted:
                intent = new Intent(this, JobWantedActivity.class);
                intent.putExtra("category_id", category_id);
                startActivity(intent);
                break;
            case R.id.btn_recruit:
                intent = new Intent(this, RecruitActivity.class);
                intent.putExtra("category_id", category_id);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * MAIN mode runs finish() on the UI thread whatever thread posted the event. The event's value
     * is not read, so every EbusRelease closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EbusRelease release) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
