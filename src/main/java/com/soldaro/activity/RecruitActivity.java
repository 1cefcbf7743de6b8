/*
 * Job-posting form: each tappable row opens a picker, and the chosen value is written into the
 * row's TextView. Submit reads those TextViews back, checks the required fields, maps the job-type
 * and gender labels to codes, shows a loading view and calls HomeModel.recruitCreate. The create
 * listener registered in prepareView hides loading and shows the server message; on code 0 it
 * posts EbusRelease and closes the screen. The location comes from MapActivity, opened once
 * location permission is granted, and arrives through the EventBus subscriber, so the activity
 * registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.soldaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.CheckPermissionsActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomChooseDialog;
import com.base.view.BottomPositionDialog;
import com.base.view.ChoosePicDialog;
import com.home.entry.PositionResp;
import com.home.model.HomeModel;
import com.soldaro.eventbus.EbusLoction;
import com.soldaro.eventbus.EbusRelease;
import com.zalnelix.app.R;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecruitActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private ChoosePicDialog mChoosePicDialog;
    private BottomChooseDialog bottomChooseDialog;
    /**
     * Each view_* row opens the picker for its field; the chosen text lands in the tv_* field of
     * the same name.
     */
    private View view_type, view_position, view_experience, view_price, view_gender, view_year, view_education, view_num, view_location, view_welfare;
    private View fake_status_bar;
    private Account account;
    /**
     * The tv_* texts are the form's only record of picker choices; submit validates them and sends
     * them to the server as they are, apart from type and gender.
     */
    private TextView tv_num, tv_position, tv_type, tv_experience, tv_price, tv_gender, tv_education, tv_year, tv_location,tv_welfare;
    private EditText et_name, et_phone, et_contact, et_des;
    private Button btn_publish;
    /**
     * Set only by getChoiceloction, so both stay null until a location event arrives, and are then
     * passed unchanged to recruitCreate.
     */
    private String latitude, lontitude;
    /**
     * Taken from the stored account; stays null when there is no account or its shop id is empty.
     */
    String shop_id;
    HomeModel homeModel;
    BottomPositionDialog bottomPositionDialog, bottomWelfareDialog;
    /**
     * Position list cached after the first successful fetch; a non-empty list makes later taps
     * reuse it instead of fetching again.
     */
    List<PositionResp> positionResps = new ArrayList<>();


    /**
     * Left empty, so nothing is checked on resume; location permission is only requested when the
     * location row is tapped.
     */
    @Override
    protected void onResumeCheckPermission(boolean isNeedCheck) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recruit_activity);
        prepareView();
        // Registration lets getChoiceloction receive the place picked on MapActivity; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        homeModel = new HomeModel(this);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("发布招聘");
        view_type = findViewById(R.id.view_type);
        view_type.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);

        view_position = findViewById(R.id.view_position);
        view_position.setOnClickListener(this);
        tv_position = (TextView) findViewById(R.id.tv_position);

        view_experience = findViewById(R.id.view_experience);
        view_experience.setOnClickListener(this);
        tv_experience = (TextView) findViewById(R.id.tv_experience);

        view_price = findViewById(R.id.view_price);
        view_price.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);

        view_gender = findViewById(R.id.view_gender);
        view_gender.setOnClickListener(this);
        tv_gender = (TextView) findViewById(R.id.tv_gender);

        view_year = findViewById(R.id.view_year);
        view_year.setOnClickListener(this);
        tv_year = (TextView) findViewById(R.id.tv_year);

        view_education = findViewById(R.id.view_education);
        view_education.setOnClickListener(this);
        tv_education = (TextView) findViewById(R.id.tv_education);

        view_num = findViewById(R.id.view_num);
        view_num.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);

        view_welfare = findViewById(R.id.view_welfare);
        view_welfare.setOnClickListener(this);
        tv_welfare = (TextView) findViewById(R.id.tv_welfare);

        view_location = findViewById(R.id.view_location);
        view_location.setOnClickListener(this);
        tv_location = (TextView) findViewById(R.id.tv_location);

        btn_publish = (Button) findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.tv_name);
        et_des = (EditText) findViewById(R.id.et_des);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_contact = (EditText) findViewById(R.id.et_contact);
        account = SharePreferenceHelper.GetAccount(this);
        if (account != null && !TextUtils.isEmpty(account.getShop_id())) {
            shop_id = account.getShop_id();
        }

        // Registered once, before any submit can happen, as the callback for recruitCreate. A
        // non-zero code only shows the message and leaves the form filled in for another try.
        homeModel.getRecruitCreateListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String message) {
                hideLoading();
                ToastUtil.toastShow(RecruitActivity.this, message);
                if (code == 0) {
                    // Lets other subscribers learn that a posting was created before this screen
                    // closes.
                    EventBus.getDefault().post(new EbusRelease(true));
                    finish();
                }

            }
        });
    }

    /**
     * A single type code chooses both the option list and the TextView that receives the choice,
     * so the two switches must stay in step. For example, 3 loads getPrice and a pick of "面议" goes
     * into tv_price. An unknown code leaves items null and the choice is ignored. A new dialog is
     * built on every call.
     */
    private void showBottomView(final int type) {
        bottomChooseDialog = new BottomChooseDialog(this);

        List<String> items = null;
        switch (type) {
            case 1:
                items = getTypes();
                break;
            case 2:
                items = getExperience();
                break;
            case 3:
                items = getPrice();
                break;
            case 4:
                items = getGender();
                break;
            case 5:
                items = getYear();
                break;
            case 6:
                items = getEducation();
                break;
            case 7:
                items = getNum();
                break;
            default:
                break;

        }
        bottomChooseDialog.setItem(items);
        bottomChooseDialog.show();
        bottomChooseDialog.setOnChooseListener(new BottomChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(String item) {
                switch (type) {
                    case 1:
                        tv_type.setText(item);
                        break;
                    case 2:
                        tv_experience.setText(item);
                        break;
                    case 3:
                        tv_price.setText(item);
                        break;
                    case 4:
                        tv_gender.setText(item);
                        break;
                    case 5:
                        tv_year.setText(item);
                        break;
                    case 6:
                        tv_education.setText(item);
                        break;
                    case 7:
                        tv_num.setText(item);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * These labels matter beyond display: submit maps "全职" to 1, "兼职" to 2 and anything else to 3,
     * so renaming them changes the code that is sent.
     */
    private List<String> getTypes() {
        List<String> items = new ArrayList<>();
        items.add("全职");
        items.add("兼职");
        items.add("全职/兼职");
        return items;

    }

    private List<String> getExperience() {
        List<String> types = new ArrayList<>();
        types.add("1年以下");
        types.add("1-2年");
        types.add("3-5年");
        types.add("6-7年");
        types.add("8-9年");
        types.add("10年以上");
        return types;

    }

    private List<String> getPrice() {
        List<String> types = new ArrayList<>();
        types.add("500-1000元/月");
        types.add("1000-1500元/月");
        types.add("1500-2000元/月");
        types.add("2000-3000元/月");
        types.add("3000-4000元/月");
        types.add("4000-6000元/月");
        types.add("6000-10000元/月");
        types.add("面议");
        return types;

    }

    /**
     * submit compares against "男" and "女" exactly; "不限" falls through to code 2.
     */
    private List<String> getGender() {
        List<String> types = new ArrayList<>();
        types.add("不限");
        types.add("男");
        types.add("女");
        return types;

    }

    private List<String> getEducation() {
        List<String> types = new ArrayList<>();
        types.add("不限");
        types.add("初中");
        types.add("高中");
        types.add("技校");
        types.add("中专");
        types.add("专科");
        types.add("本科");
        types.add("硕士");
        types.add("博士生");
        types.add("博士后");
        return types;

    }

    private List<String> getYear() {
        List<String> types = new ArrayList<>();
        types.add("不限");
        types.add("18周岁以上");
        types.add("18-30周岁");
        types.add("20-40周岁");
        types.add("30-50周岁");
        types.add("50周岁以上");
        return types;

    }

    /**
     * Headcount options are the strings "1" to "100", so the largest headcount that can be picked
     * is 100.
     */
    private List<String> getNum() {
        List<String> types = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            types.add(String.valueOf(i));
        }
        return types;

    }

    /**
     * The request is issued first and the listener attached after it. On success the data is
     * appended to the cache and the dialog opens. On a non-zero code the cache stays empty, so the
     * next tap fetches again.
     */
    private void getPositions() {
        showLoading();
        homeModel.getPositionList();
        homeModel.getPositionListener(new OnSuccessDataListener<List<PositionResp>>() {
            @Override
            public void onSuccessData(int code, String message, List<PositionResp> data) {
                hideLoading();
                if (code == 0) {
                    positionResps.addAll(data);
                    showPositionDialig();
                }
            }
        });


    }

    /**
     * The dialog is created on first use and then reused; the isShowing check keeps a second tap
     * from re-binding data and listener while it is open.
     */
    private void showPositionDialig() {
        if (bottomPositionDialog == null) {
            bottomPositionDialog = new BottomPositionDialog(this);
        }
        if (bottomPositionDialog.isShowing()) {
            return;
        }
        bottomPositionDialog.setData(positionResps);
        bottomPositionDialog.show();
        bottomPositionDialog.setOnChooseListener(new BottomPositionDialog.OnChooseListener() {
            @Override
            public void onChoose(List<String> result) {
                bottomPositionDialog.dismiss();
                // Joins the selections with "|", e.g. ["A","B","C"] becomes "A|B|C". An empty
                // selection gives empty text, which submit rejects.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < result.size(); i++) {
                    sb.append(result.get(i));
                    if (i != result.size() - 1) {
                        sb.append("|");
                    }
                }
                tv_position.setText(sb);

            }
        });

    }

    /**
     * Uses the same multi-select dialog as positions, fed with a fixed list; choices are joined
     * with "|" into tv_welfare.
     */
    private void showWelfareDialog() {
        if (bottomWelfareDialog == null) {
            bottomWelfareDialog = new BottomPositionDialog(this);
        }
        if (bottomWelfareDialog.isShowing()) {
            return;
        }
        bottomWelfareDialog.setData(getWelfare());
        bottomWelfareDialog.show();
        bottomWelfareDialog.setOnChooseListener(new BottomPositionDialog.OnChooseListener() {
            @Override
            public void onChoose(List<String> result) {
                bottomWelfareDialog.dismiss();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < result.size(); i++) {
                    sb.append(result.get(i));
                    if (i != result.size() - 1) {
                        sb.append("|");
                    }
                }
                tv_welfare.setText(sb);

            }
        });

    }

    /**
     * Each label is wrapped in a new PositionResp with only position_name set, so the position
     * dialog class can display it.
     */
    private List<PositionResp> getWelfare() {
        List<PositionResp> list = new ArrayList<>();
        String[] strings = new String[]{"五险一金","包吃","包住","交通补贴","年终奖","周末双休","全勤奖","高温补贴","弹性工作","话补","加班补助","饭补"};
        for (String str:strings) {
            PositionResp positionResp = new PositionResp();
            positionResp.setPosition_name(str);
            list.add(positionResp);

        }
        return list;

    }



    /**
     * Checks run in a fixed order: position, headcount, salary, welfare, company name, location,
     * contact, phone, phone length, then description. The first failure shows a message and stops.
     * Job type, experience, gender, education and age range are optional.
     */
    private void submit() {
        if (TextUtils.isEmpty(tv_position.getText())) {
            ToastUtil.toastShow(this, "请选招聘职位");
            return;

        }
        if (TextUtils.isEmpty(tv_num.getText())) {
            ToastUtil.toastShow(this, "请选招聘人数");
            return;

        }

        if (TextUtils.isEmpty(tv_price.getText())) {
            ToastUtil.toastShow(this, "请选择薪资范围");
            return;

        }

        if (TextUtils.isEmpty(tv_welfare.getText())) {
            ToastUtil.toastShow(this, "请选择福利待遇");
            return;

        }

        if (TextUtils.isEmpty(et_name.getText())) {
            ToastUtil.toastShow(this, "请输入公司名称话");
            return;

        }
        if (TextUtils.isEmpty(tv_location.getText())) {
            ToastUtil.toastShow(this, "请定位工作地点");
            return;

        }

        if (TextUtils.isEmpty(et_contact.getText())) {
            ToastUtil.toastShow(this, "请输入联系人");
            return;

        }
        if (TextUtils.isEmpty(et_phone.getText())) {
            ToastUtil.toastShow(this, "请输入联系电话");
            return;

        }
        // Only the character count is checked: exactly 11 characters passes.
        if (et_phone.getText().length() != 11) {
            ToastUtil.toastShow(this, "请输入正确的手机号码");
            return;

        }
        if (TextUtils.isEmpty(et_des.getText())) {
            ToastUtil.toastShow(this, "请输入职位描述");
            return;

        }
        // Gender codes: empty text keeps the default "1", "男" gives "1", "女" gives "0", and any
        // other label, such as "不限", gives "2".
        String gender = "1";
        if (!TextUtils.isEmpty(tv_gender.getText().toString())) {
            if (TextUtils.equals(tv_gender.getText().toString(), "男")) {
                gender = "1";
            } else if (TextUtils.equals(tv_gender.getText().toString(), "女")) {
                gender = "0";
            } else {
                gender = "2";
            }
        }
        // Job-type codes: empty text keeps "3", "全职" gives "1", "兼职" gives "2", and anything else
        // gives "3".
        String type = "3";
        if (!TextUtils.isEmpty(tv_type.getText().toString())) {
            if (TextUtils.equals(tv_type.getText().toString(), "全职")) {
                type = "1";
            } else if (TextUtils.equals(tv_type.getText().toString(), "兼职")) {
                type = "2";
            } else
                type = "3";

        }

        // The loading view stays up until the create listener from prepareView calls hideLoading.
        showLoading();

        // Optional fields that were never picked are sent as empty strings; longitude is passed
        // before latitude.
        homeModel.recruitCreate(shop_id, tv_position.getText().toString(), type, tv_num.getText().toString(), tv_welfare.getText().toString(),
                gender, tv_price.getText().toString(), et_name.getText().toString(), tv_experience.getText().toString(), tv_education.getText().toString(),
                et_phone.getText().toString(), et_des.getText().toString(), tv_year.getText().toString(), tv_location.getText().toString(),
                lontitude, latitude,et_contact.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                submit();
                break;
            case R.id.img_back:
                this.finish();
                break;
            case R.id.view_education:
                showBottomView(6);
                break;
            case R.id.view_experience:
                showBottomView(2);
                break;
            case R.id.view_gender:
                showBottomView(4);
                break;
            case R.id.view_location:
                // Asks for location permission through the base class; once it is granted,
                // onSuccPermissionsResult opens the map.
                checkPermissions(needLocationPermissions);
                break;
            case R.id.view_num:
                showBottomView(7);
                break;
            case R.id.view_position:
                // The first tap fetches the list; later taps show the cached list right away.
                if (positionResps.size() > 0) {
                    showPositionDialig();
                } else
                    getPositions();

                break;
            case R.id.view_price:
                showBottomView(3);
                break;
            case R.id.view_type:
                showBottomView(1);
                break;
            case R.id.view_welfare:
                showWelfareDialog();
                break;
            case R.id.view_year:
                showBottomView(5);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when MapActivity's choice is posted. The coordinates are replaced even when the
     * location text is empty, but tv_location changes only for non-empty text, so it can keep an
     * earlier place name.
     */
    @Subscribe
    public void getChoiceloction(EbusLoction ebusLoction) {
        if (ebusLoction != null && ebusLoction.getLocationResp() != null) {
            String locations = ebusLoction.getLocationResp().getLocation();
            lontitude = ebusLoction.getLocationResp().getLongitude();
            latitude = ebusLoction.getLocationResp().getLatitude();
            if (!StringUtils.isEmpty(locations))
                tv_location.setText(locations);
        }
    }

    /**
     * The chosen location comes back through EbusLoction, not through an activity result.
     */
    @Override
    protected void onSuccPermissionsResult() {
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        if (mChoosePicDialog != null) {
            mChoosePicDialog.dismiss();
            mChoosePicDialog.destroy();
            mChoosePicDialog = null;
        }
        // Unregistering before super.onDestroy stops location events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
