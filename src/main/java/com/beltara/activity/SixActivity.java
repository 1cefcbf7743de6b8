/*
 * Picks a gender. The "gender" extra decides which row shows its check mark, "1" for the man row
 * and any other value for the girl row. Tapping a row posts EbusUpdateSix with "1" or "0" and
 * finishes. The back button closes the screen without posting.
 */
package com.beltara.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.statusbar.StatusBarAdapter;
import com.beltara.eventbus.EbusUpdateSix;
import com.zalnelix.app.R;

import org.greenrobot.eventbus.EventBus;

public class SixActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private View fake_status_bar;
    private RelativeLayout rl_man, rl_girl;
    private ImageView img_chooice_man, img_chooice_girl;
    /**
     * Value from the intent, used only to set the initial check marks.
     */
    private String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_activity);
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        initDate();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("性别");

        rl_man = (RelativeLayout) findViewById(R.id.rl_man);
        rl_man.setOnClickListener(this);
        rl_girl = (RelativeLayout) findViewById(R.id.rl_girl);
        rl_girl.setOnClickListener(this);

        img_chooice_man = (ImageView) findViewById(R.id.img_chooice_man);
        img_chooice_girl = (ImageView) findViewById(R.id.img_chooice_girl);
    }

    private void initDate() {
        gender = getIntent().getStringExtra("gender");
        // The "gender" extra must be present, since equalsIgnoreCase is called on it directly; any
        // value other than "1", such as "0" or "2", checks the girl row.
        if (gender.equalsIgnoreCase("1")) {
            img_chooice_man.setVisibility(View.VISIBLE);
            img_chooice_girl.setVisibility(View.GONE);
        } else {
            img_chooice_man.setVisibility(View.GONE);
            img_chooice_girl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // The man row posts "1", the same value initDate checks for, so reopening the screen
            // with it shows the man row checked.
            case R.id.rl_man:
                EventBus.getDefault().post(new EbusUpdateSix("1"));
                finish();
                break;
            // The girl row posts "0", which initDate maps to the girl check mark.
            case R.id.rl_girl:
                EventBus.getDefault().post(new EbusUpdateSix("0"));
                finish();
                break;
        }
    }
}
