/*
 * Edits the user's profile. A serialized UserResp from the launching Intent is copied into
 * per-field strings and shown in the rows. Each row opens a picker, a dialog or a separate editor
 * screen, and those screens report back through EventBus events that overwrite the matching field
 * and label. A picked avatar is uploaded at once through ReleaseModel, and the returned URL
 * replaces head_url. Nothing else is sent until Save calls updateUser with all twelve working
 * fields; a successful reply closes the screen. isUpdate tracks unsaved edits so back navigation
 * can ask before discarding them, and MediaHelper must receive the activity's result, state-saving
 * and destroy callbacks.
 */
package com.beltara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.CheckPermissionsActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.DateUtils;
import com.base.util.MediaHelper;
import com.base.util.StringUtils;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.ChoosePicDialog;
import com.base.view.EditDialog;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beltara.entity.UserResp;
import com.beltara.eventbus.EbusUpdateNickName;
import com.beltara.eventbus.EbusUpdateNickSign;
import com.beltara.eventbus.EbusUpdateOccupation;
import com.beltara.eventbus.EbusUpdateSix;
import com.beltara.eventbus.EbusUpdatenowCity;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.user.activity.ChoiceAddrActivity;
import com.user.eventbus.EbusUpdateTwon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息编辑
 */

public class PersonActivity extends CheckPermissionsActivity implements View.OnClickListener {


    private View fake_status_bar;

    private ImageView mBack;

    private TextView mTitle;

    private TextView mRight;

    private SimpleDraweeView img_head;

    private TextView txt_name;

    private TextView txt_six;

    private TextView txt_bir;

    private TextView txt_occupation;

    private TextView txt_sign;

    private TextView txt_city;

    private TextView txt_town;

    private RelativeLayout rl_head;

    private RelativeLayout rl_name;

    private RelativeLayout rl_six;

    private RelativeLayout rl_bir;

    private RelativeLayout rl_occupation;

    private RelativeLayout rl_sign;

    private RelativeLayout rl_city;

    private RelativeLayout rl_town;

    private ImageView img_town;

    private MediaHelper mMediaHelper;

    /**
     * Profile passed in under the "user" extra. It is read only in prepareData, so the labels and
     * the working fields start from the same values, and the shown code never modifies it
     * afterwards.
     */
    private UserResp userResp;

    /**
     * Performs both the avatar upload and the profile update. Its two listeners are set once in
     * prepareView, so every request made later reports back through those callbacks.
     */
    private ReleaseModel releaseModel;

    private EditDialog mEditDialog;

    private ChoosePicDialog mChoosePicDialog;

    /**
     * Working copies of the profile that Save sends. prepareData seeds them from userResp, and the
     * birthday picker, the upload listener and the EventBus handlers overwrite them.
     */
    private String user_id;
    private String head_url;
    private String nick_name;
    private String gender;
    private String sign;
    private String birthday;
    private String town_id;
    private String village_id;
    private String current_city;
    private String longitude;
    private String latitude;
    private String profession;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity);
        // Views and ReleaseModel listeners are set up before initData, so the layout exists even
        // when initData finishes the activity.
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();

        initData();
        // Without the profile the screen is already finishing: nothing is filled in.
        if (userResp == null) {
            return;
        }
        // MediaHelper is bound to img_head, with cropping turned off and the default head image
        // passed in. Its choice listener starts the upload as soon as a picture has been picked.
        mMediaHelper = new MediaHelper(this);
        mMediaHelper.setTagView(img_head);
        mMediaHelper.setEnableCrop(false);
        mMediaHelper.onCreate(savedInstanceState, R.mipmap.img_head, true);
        mMediaHelper.getImageChoiceListener(new OnSuccessListener() {
            @Override
            public void onSuccess( int code, String message ) {
                doUploadImage();
            }
        });
        prepareData();

        // Registration happens only after prepareData, so the handlers below always overwrite
        // fields that already hold the starting profile.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the profile extra. When it is missing, the activity is finished; onCreate checks
     * userResp itself to stop further setup.
     */
    private void initData() {
        userResp = (UserResp) getIntent().getSerializableExtra("user");
        if (userResp == null) {
            finish();
            return;
        }
    }

    /**
     * Binds every view and click target and wires ReleaseModel's two callbacks. Both callbacks
     * hide the loading state that doUploadImage and doUpdateUser show.
     */
    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);

        mTitle = findViewById(R.id.txt_title);
        mTitle.setText("个人信息");

        mRight = findViewById(R.id.txt_right);
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("保存");
        mRight.setOnClickListener(this);

        img_head = findViewById(R.id.img_head);
        txt_name = findViewById(R.id.txt_name);
        txt_six = findViewById(R.id.txt_six);
        txt_bir = findViewById(R.id.txt_bir);
        txt_occupation = findViewById(R.id.txt_occupation);
        txt_sign = findViewById(R.id.txt_sign);
        txt_city = findViewById(R.id.txt_city);
        txt_town = findViewById(R.id.txt_town);

        rl_head = findViewById(R.id.rl_head);
        rl_head.setOnClickListener(this);

        rl_name = findViewById(R.id.rl_name);
        rl_name.setOnClickListener(this);

        rl_six = findViewById(R.id.rl_six);
        rl_six.setOnClickListener(this);

        rl_bir = findViewById(R.id.rl_bir);
        rl_bir.setOnClickListener(this);

        rl_occupation = findViewById(R.id.rl_occupation);
        rl_occupation.setOnClickListener(this);

        rl_sign = findViewById(R.id.rl_sign);
        rl_sign.setOnClickListener(this);

        rl_city = findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);

        rl_town = findViewById(R.id.rl_town);
        rl_town.setOnClickListener(this);

        img_town = findViewById(R.id.img_town);

        releaseModel = new ReleaseModel(this);
        releaseModel.getUploadImagesListener(new OnSuccessDataListener<List<String>>() {
            @Override
            public void onSuccessData( int code, String message, List<String> data ) {
                hideLoading();
                // Only the first URL is kept, since doUploadImage sends a single file. A failed or
                // empty reply leaves head_url at its previous value, so Save then sends the old
                // avatar.
                if (code == 0 && data != null && data.size() > 0) {
                    head_url = data.get(0);
                }
            }
        });
        releaseModel.getUpdateUserListener(new OnSuccessListener() {
            @Override
            public void onSuccess( int code, String message ) {
                hideLoading();
                // Only a zero code closes the screen. On any other code the screen stays open and
                // the working fields keep their values.
                if (code==0){
                    finish();
                }
            }
        });
    }

    /**
     * Copies every profile field into the working strings, then fills each label. An empty value
     * is shown as the "未填写" placeholder.
     */
    private void prepareData() {
        user_id = userResp.getUser_id();
        nick_name = userResp.getNick_name();
        gender = userResp.getGender();
        sign = userResp.getSign();
        birthday = userResp.getBirthday();
        town_id = userResp.getTown_id();
        village_id = userResp.getVillage_id();
        current_city = userResp.getCurrent_city();
        longitude = userResp.getLongitude();
        latitude = userResp.getLatitude();
        profession = userResp.getProfession();
        head_url = userResp.getHead_url();


        if (StringUtils.isEmpty(userResp.getHead_url())) {
            BeeFrameworkApp.getInstance().lodingImage("", img_head);
        } else {
            BeeFrameworkApp.getInstance().lodingImage(userResp.getHead_url(), img_head);
        }
        if (StringUtils.isNotEmpty(userResp.getNick_name())) {
            txt_name.setText(userResp.getNick_name());
        } else {
            txt_name.setText("未填写");
        }

        // Any gender other than "1", case-insensitively, is shown as female. The same mapping is
        // repeated in getEbusUpdateSix.
        if (userResp.getGender().equalsIgnoreCase("1")) {
            txt_six.setText("男");
        } else {
            txt_six.setText("女");
        }

        // The birthday is a timestamp string, and "0" counts as unset. Any other value is
        // formatted to the day pattern through DateUtils.phpToString.
        if (StringUtils.isNotEmpty(userResp.getBirthday()) && !userResp.getBirthday().equalsIgnoreCase("0")) {
            txt_bir.setText(DateUtils.phpToString(userResp.getBirthday(), DateUtils.DATE_FORMAT_DAY));
        } else {
            txt_bir.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userResp.getProfession())) {
            txt_occupation.setText(userResp.getProfession());
        } else {
            txt_occupation.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userResp.getSign())) {
            txt_sign.setText(userResp.getSign());
        } else {
            txt_sign.setText("未填写");
        }
        if (StringUtils.isNotEmpty(userResp.getCurrent_city())) {
            txt_city.setText(userResp.getCurrent_city());
        } else {
            txt_city.setText("未填写");
        }

        if (StringUtils.isNotEmpty(userResp.getVillage())) {
            txt_town.setText(userResp.getVillage());
        } else {
            txt_town.setText("未填写");
        }

        // The village can be changed only while is_updated_village is 0. Otherwise the row stops
        // reacting to taps and img_town is hidden.
        if (userResp.getIs_updated_village() == 0) {
            rl_town.setClickable(true);
            img_town.setVisibility(View.VISIBLE);
        } else {
            rl_town.setClickable(false);
            img_town.setVisibility(View.GONE);
        }

    }

    /**
     * Uploads the file that MediaHelper produced. With no file path it returns before showing
     * loading, and the result arrives in the upload listener from prepareView.
     */
    private void doUploadImage() {
        if (StringUtils.isEmpty(mMediaHelper.getAvatarFile())) {
            return;
        }
        showLoading();
        List<String> list = new ArrayList<>();
        list.add(mMediaHelper.getAvatarFile());
        releaseModel.uploadSsoImages(list, 6);
    }

    /**
     * Sends every working field, whether changed or not. The update listener from prepareView
     * hides loading and finishes the activity on success.
     */
    private void doUpdateUser(){
        showLoading();
        releaseModel.updateUser(user_id,nick_name,gender,sign,birthday,head_url,town_id,village_id,current_city,longitude,latitude,profession);
    }

    /**
     * The rows for name, gender, occupation, signature and city each start an editor preloaded
     * with the current working value. The edited value comes back as an EventBus event, not as an
     * activity result.
     */
    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.img_back:
                // With unsaved edits, back opens the discard prompt instead of closing the screen.
                if(isUpdate){
                    updateChangeDialog();
                    return;
                }
                finish();
                break;
            case R.id.rl_head:
                showChoosePicDialog();
                break;
            case R.id.rl_name:
                Intent intent = new Intent(PersonActivity.this, EditActivity.class);
                intent.putExtra("name", nick_name);
                startActivity(intent);
                break;
            case R.id.rl_six:
                intent = new Intent(PersonActivity.this, SixActivity.class);
                intent.putExtra("gender", gender);
                startActivity(intent);
                break;
            case R.id.rl_bir:
                showDateDialog(txt_bir);
                break;
            case R.id.rl_occupation:
                intent = new Intent(PersonActivity.this, OccupationActivity.class);
                intent.putExtra("name", profession);
                startActivity(intent);
                break;
            case R.id.rl_sign:
                intent = new Intent(PersonActivity.this, SignActivity.class);
                intent.putExtra("sign", sign);
                startActivity(intent);
                break;
            case R.id.rl_city:
                intent = new Intent(PersonActivity.this, NowCityActivity.class);
                intent.putExtra("city", current_city);
                startActivity(intent);
                break;
            case R.id.rl_town:
                updateTown();
                break;
            case R.id.txt_right:
                doUpdateUser();
                break;
        }
    }

    /**
     * Back is handled here, either by the discard prompt or by finish. super.onKeyDown is never
     * called, and every key path returns false.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(isUpdate){
                    updateChangeDialog();
                    return false;
                }
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 设置出生日期
     */
    private void showDateDialog( TextView view ) {
        // The picker starts from the date in the label. When the label is empty or shows the
        // placeholder, today's date is formatted to the day pattern and used instead.
        String time = view.getText().toString();
        if (StringUtils.isEmpty(time)||time.equals("未填写")) {
            time = DateUtils.phpToString("" + DateUtils.getCurrentDate(),DateUtils.DATE_FORMAT_DAY);

        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateString(time,DateUtils.DATE_FORMAT_DAY));
        TimePickerView pvTime = new TimePickerBuilder(this, (Date date, View v) -> {//选中事件回调
            // The chosen date is first formatted to the day pattern, so the time of day is
            // dropped, and then turned into a timestamp string. That is the same form prepareData
            // reads from userResp.
            birthday = DateUtils.date2TimeStamp(DateUtils.getStringDate(date,DateUtils.DATE_FORMAT_DAY),DateUtils.DATE_FORMAT_DAY);
            view.setText(DateUtils.getStringDate(date,DateUtils.DATE_FORMAT_DAY));
            isUpdate = true;
        }).setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setDate(calendar)
                .isCenterLabel(false).build();
        pvTime.show();
    }

    /**
     * 更换村庄弹出框
     */
    private void updateTown() {
        // One dialog is reused, but its texts and listeners are set again on every show.
        // Confirming opens ChoiceAddrActivity with "back" set, and the chosen village returns
        // through EbusUpdateTwon.
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(this);
        }
        mEditDialog.show();
        mEditDialog.left_button.setOnClickListener(( View view ) -> {
            mEditDialog.dismiss();
        });
        mEditDialog.left_button.setVisibility(View.GONE);
        mEditDialog.right_button.setText("知道了");
        mEditDialog.tv.setText("村庄仅允许一次修改，请选择自己的村庄！");
        mEditDialog.right_button.setOnClickListener(( View view ) -> {
            mEditDialog.dismiss();
            Intent intent = new Intent(PersonActivity.this, ChoiceAddrActivity.class);
            intent.putExtra("back",true);
            startActivity(intent);
        });

    }

    /**
     * Set by the birthday picker, by the nickname, gender, occupation, signature and city events,
     * and by a handled picture result. It is never reset, because a successful save finishes the
     * activity.
     */
    private boolean isUpdate = false;
    /**
     * Kept separate from mEditDialog, so the discard prompt's texts and listeners do not overwrite
     * those of the village notice.
     */
    private EditDialog mUpdateDialog;

    /**
     * 更换修改个人信息提示
     */
    private void updateChangeDialog() {
        if (mUpdateDialog == null) {
            mUpdateDialog = new EditDialog(this);
        }
        mUpdateDialog.show();
        mUpdateDialog.left_button.setOnClickListener(( View view ) -> {
            mUpdateDialog.dismiss();
        });
        mUpdateDialog.left_button.setText("取消");
        mUpdateDialog.right_button.setText("放弃保存");
        mUpdateDialog.tv.setText("要保存修改，请点击右上角保存按钮");
        // Discarding only finishes the activity. The working fields are never sent, and no update
        // request is made.
        mUpdateDialog.right_button.setOnClickListener(( View view ) -> {
            mUpdateDialog.dismiss();
            finish();
        });

    }

    /**
     * 设置头像
     */
    private void showChoosePicDialog() {
        // The dialog is created lazily and reused, and a tap while it is already showing is
        // ignored. Both choices do nothing when mMediaHelper is null, as after onDestroy or an
        // early return from onCreate.
        if (mChoosePicDialog == null) {
            mChoosePicDialog = new ChoosePicDialog(this);
        }
        if (mChoosePicDialog.isShowing()) {
            return;
        }
        mChoosePicDialog.setClickCallbackListener(new ChoosePicDialog.ItemClickCallbackListener() {

            /**
             * 拍摄获取图片回调
             * @param choosePicDialog 对象
             */
            @Override
            public void fromCamera( ChoosePicDialog choosePicDialog ) {
                if (mMediaHelper != null) {
                    mMediaHelper.getPicFromCamera(PersonActivity.this);
                }
                choosePicDialog.dismiss();
            }

            /**
             * 相册获取回调
             * @param choosePicDialog 对象
             */
            @Override
            public void fromPhoto( ChoosePicDialog choosePicDialog ) {
                if (mMediaHelper != null) {
                    mMediaHelper.getPicFromPhoto(PersonActivity.this);
                }
                choosePicDialog.dismiss();
            }
        });
        mChoosePicDialog.show();
    }

    /**
     * 编辑昵称返回数据
     * @param ebusUpdateNickName
     */
    @org.greenrobot.eventbus.Subscribe
    public void getUpdateNickName( EbusUpdateNickName ebusUpdateNickName ) {
        if (ebusUpdateNickName != null) {
            isUpdate = true;
            nick_name = ebusUpdateNickName.getNick_name();
            txt_name.setText(ebusUpdateNickName.getNick_name());
        }
    }

    /**
     * 更换村庄返回数据
     * @param ebusUpdateTwon
     */
    @org.greenrobot.eventbus.Subscribe
    public void getEbusUpdateTwon( EbusUpdateTwon ebusUpdateTwon ) {
        // Stores the new town and village ids that Save sends, and shows the village name in the
        // row.
        if (ebusUpdateTwon != null) {
            town_id = ebusUpdateTwon.getTown_id();
            village_id = ebusUpdateTwon.getVillage_id();
            txt_town.setText(ebusUpdateTwon.getVillage());
        }
    }

    /**
     * 更换性别返回数据
     * @param ebusUpdateSix
     */
    @org.greenrobot.eventbus.Subscribe
    public void getEbusUpdateSix( EbusUpdateSix ebusUpdateSix ) {
        // The new gender is stored and shown using the same "1"-means-male mapping as prepareData.
        if (ebusUpdateSix != null) {
            isUpdate = true;
            gender = ebusUpdateSix.getGender();
            if (gender.equalsIgnoreCase("1")) {
                txt_six.setText("男");
            } else {
                txt_six.setText("女");
            }
        }
    }

    /**
     * 更换职业返回数据
     * @param ebusUpdateOccupation
     */
    @org.greenrobot.eventbus.Subscribe
    public void getEbusUpdateOccupation( EbusUpdateOccupation ebusUpdateOccupation ) {
        if (ebusUpdateOccupation != null) {
            isUpdate = true;
            profession = ebusUpdateOccupation.getName();
            txt_occupation.setText(ebusUpdateOccupation.getName());
        }
    }

    /**
     * 更换个性签名返回数据
     * @param ebusUpdateNickSign
     */
    @org.greenrobot.eventbus.Subscribe
    public void getEbusUpdateNickSign( EbusUpdateNickSign ebusUpdateNickSign ) {
        if (ebusUpdateNickSign != null) {
            isUpdate = true;
            sign = ebusUpdateNickSign.getSign();
            txt_sign.setText(ebusUpdateNickSign.getSign());
        }
    }

    /**
     * 修改城市返回数据
     * @param ebusUpdatenowCity
     */
    @org.greenrobot.eventbus.Subscribe
    public void getEbusUpdatenowCity( EbusUpdatenowCity ebusUpdatenowCity ) {
        if (ebusUpdatenowCity != null) {
            isUpdate = true;
            current_city = ebusUpdatenowCity.getCity();
            txt_city.setText(ebusUpdatenowCity.getCity());
        }
    }

    /**
     * 下面为获取相机相关权限
     * @param isNeedCheck
     */
    @Override
    protected void onResumeCheckPermission( boolean isNeedCheck ) {

    }

    @Override
    protected void onSuccPermissionsResult() {
        // When the base class reports that permissions were granted, the camera is opened directly
        // through MediaHelper.
        if (mMediaHelper != null) {
            mMediaHelper.startCamera(this, false);
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // MediaHelper returns true when it consumed the result. That marks the profile as edited
        // and keeps the result away from super.
        if (mMediaHelper != null && mMediaHelper.onActivityResult(requestCode, resultCode, data)) {
            isUpdate = true;
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // MediaHelper writes its own state into the bundle before the base class saves the rest.
        if (mMediaHelper != null) {
            mMediaHelper.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // MediaHelper and the picture dialog are released and set to null, so the null checks
        // elsewhere skip them afterwards. EventBus is unregistered before super runs.
        if (mMediaHelper != null) {
            mMediaHelper.onDestroy();
            mMediaHelper = null;
        }
        if (mChoosePicDialog != null) {
            mChoosePicDialog.dismiss();
            mChoosePicDialog.destroy();
            mChoosePicDialog = null;
        }


        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
