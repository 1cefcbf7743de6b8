/*
 * Shows one text notice passed in as the Serializable extra resp, with its pictures in a
 * non-scrolling list. onCreate reads the extra before prepareView, which finds the views and, only
 * when resp is present, fills them and attaches NoticeDetailsAdapter over a local copy of the
 * image URLs.
 */
package com.cyralio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.DateUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.NoScrollListView;
import com.cyralio.adapter.NoticeDetailsAdapter;
import com.cyralio.entry.VillageNewsResp;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A text notice (extra resp, VillageNewsResp): title, publisher's job, time, text and pictures.
 */
public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private TextView txt_title_value;
    private TextView txt_name;
    private TextView txt_date;
    private TextView txt_content;
    private NoScrollListView listview;

    private VillageNewsResp resp;
    /**
     * Owned by this screen and filled once from resp, so a null image_url simply leaves it empty.
     */
    private List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_details_activity);
        // Read before prepareView, which depends on it; a missing extra gives null, and an extra
        // of another type makes the cast throw.
        resp = (VillageNewsResp) getIntent().getSerializableExtra("resp");
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("公告详情");
        txt_title_value = (TextView) findViewById(R.id.txt_title_value);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_content = (TextView) findViewById(R.id.txt_content);
        listview = (NoScrollListView) findViewById(R.id.listview);
        // Without a notice the views keep their layout text and the list gets no adapter.
        if (resp == null) {
            return;
        }
        txt_title_value.setText(resp.getTitle());
        txt_name.setText(resp.getJob());
        txt_date.setText(DateUtils.getStandardDate(resp.getTime()));
        txt_content.setText(resp.getContent());
        if (resp.getImage_url() != null) {
            // The URLs are added to this screen's own list, so the adapter's list is separate from
            // the one inside resp.
            images.addAll(resp.getImage_url());
        }
        listview.setAdapter(new NoticeDetailsAdapter(this, images));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
