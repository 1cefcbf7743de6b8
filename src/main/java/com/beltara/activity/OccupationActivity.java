/*
 * Shows a fixed list of occupation labels as a single-choice list and reports the tapped one back.
 * prepareView creates the views, the empty backing list and its adapter. initData then fills that
 * list from occ and marks the entry matching the "name" intent extra. A row tap posts an
 * EbusUpdateOccupation event with the row's label on the default EventBus and finishes. The back
 * image finishes without posting.
 */
package com.beltara.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.beltara.adapter.OccupationAdapter;
import com.beltara.entity.OccupationResp;
import com.beltara.eventbus.EbusUpdateOccupation;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OccupationActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;

    private TextView mTitle;

    private ListView list_occ;

    private List<OccupationResp> occupationResps;

    private OccupationAdapter adapter;
    private String name;
    /**
     * The array order is the list order. The label text itself is both what is shown and what is
     * posted back.
     */
    private String[] occ = new String[]{
            "学生", "IT/互联网/通信", "媒体/公关", "金融", "法律",
            "咨询", "文化/艺术", "影视/娱乐", "教育/科研", "医疗/健康",
            "能源/环保", "政府机构", "会计", "修女", "和尚", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.occupation_activity);

        // initData relies on occupationResps and adapter, which exist only after prepareView has
        // run.
        prepareView();

        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();

        initData();
    }
    private void initData() {
        // A null or empty extra leaves all rows unchosen. Otherwise the match is an exact string
        // comparison, so "金融" marks the fourth row and any other text marks none.
        name = getIntent().getStringExtra("name");
        for (String occu : occ) {
            OccupationResp occupationResp = new OccupationResp();

            occupationResp.setName(occu);
            occupationResp.setChoice(false);
            if(StringUtils.isNotEmpty(name)){
                if (occu.equals(name)){
                    occupationResp.setChoice(true);
                }
            }
            occupationResps.add(occupationResp);
        }
        // The adapter holds this same list, so the refresh is needed for the appended rows to be
        // drawn.
        adapter.notifyDataSetChanged();
    }

    /**
     *  准备View
     */
    private void prepareView() {

        fake_status_bar = findViewById(R.id.fake_status_bar);

        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("职业");


        occupationResps = new ArrayList<OccupationResp>();
        adapter = new OccupationAdapter(OccupationActivity.this, occupationResps);
        list_occ = (ListView) findViewById(R.id.list_occ);
        list_occ.setAdapter(adapter);


        list_occ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition goes through the adapter, and the cast assumes the adapter
                // returns the OccupationResp it was built with.
                OccupationResp occupationResp = (OccupationResp) list_occ.getItemAtPosition(i);
                EventBus.getDefault().post(new EbusUpdateOccupation(occupationResp.getName()));
                finish();
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

}
