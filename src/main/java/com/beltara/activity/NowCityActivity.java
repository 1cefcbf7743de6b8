/*
 * Shows a fixed list of region names as a single-choice list and reports the picked one back.
 * onCreate builds the views and the backing list in prepareView, sizes the status bar placeholder,
 * then initData fills that list from the occ array and marks the entry equal to the "city" intent
 * extra. Tapping a row posts an EbusUpdatenowCity event carrying that row's name on the default
 * EventBus and closes the screen. The back image closes it without posting anything.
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
import com.beltara.eventbus.EbusUpdatenowCity;
import com.zalnelix.app.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NowCityActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;

    private TextView mTitle;

    private ListView list_occ;

    private List<OccupationResp> occupationResps;

    private OccupationAdapter adapter;
    private String city;
    /**
     * The array order is the display order. Each string is also the value sent back on selection
     * and the value compared against the incoming extra.
     */
    private String[] occ = new String[]{
            "北京", "上海", "重庆", "天津", "浙江", "广东", "江苏",
            "山东", "福建", "安徽", "四川", "湖北", "河北", "云南",
            "黑龙江", "吉林", "辽宁", "海南", "河南", "湖南", "贵州",
            "江西", "广西","陕西","山西","青海","宁夏","甘肃","西藏",
            "内蒙古","新疆","台湾","香港","澳门",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.occupation_activity);

        // prepareView must run before initData, because initData appends to occupationResps and
        // notifies adapter, and both are created there.
        prepareView();

        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();

        initData();
    }
    private void initData() {
        // A missing or empty extra leaves every row unchosen. Otherwise only a row whose name
        // equals it exactly is marked; for example, an extra of "上海" marks the second row.
        city = getIntent().getStringExtra("city");
        for (String name : occ) {
            OccupationResp occupationResp = new OccupationResp();

            occupationResp.setName(name);
            occupationResp.setChoice(false);
            if(StringUtils.isNotEmpty(city)){
                if (name.equals(city)){
                    occupationResp.setChoice(true);
                }
            }
            occupationResps.add(occupationResp);
        }
        // The rows were appended to the same list instance the adapter was given, so this refresh
        // is what makes them appear.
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
        mTitle.setText("所在城市");


        occupationResps = new ArrayList<OccupationResp>();
        adapter = new OccupationAdapter(NowCityActivity.this, occupationResps);
        list_occ = (ListView) findViewById(R.id.list_occ);
        list_occ.setAdapter(adapter);


        list_occ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OccupationResp occupationResp = (OccupationResp) list_occ.getItemAtPosition(i);
                // The result goes out as a plain EventBus post rather than an activity result, so
                // only subscribers registered for this event type at that moment receive it.
                EventBus.getDefault().post(new EbusUpdatenowCity(occupationResp.getName()));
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
