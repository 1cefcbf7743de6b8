/*
 * Runs the screen where a user publishes a job-wanted resume: they pick an avatar, fill
 * picker-driven and free-text fields, then submit. Tapping the head image opens a camera or
 * gallery chooser through MediaHelper, and a chosen image is uploaded at once through
 * ReleaseModel, whose listener stores the returned URL in head_url. Position choices are fetched
 * from HomeModel on first use and cached in positionResps, while the other pickers show fixed
 * lists in a BottomChooseDialog selected by a numeric type code. submit checks the fields in a
 * fixed order, maps the gender and job-type labels to codes and calls HomeModel.resumeCreate,
 * whose listener posts EbusRelease and closes the screen on code 0. prepareView must run before
 * the listeners are registered in onCreate, because it creates both models.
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

import com.base.BeeFrameworkApp;
import com.base.activity.CheckPermissionsActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.MediaHelper;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomChooseDialog;
import com.base.view.BottomPositionDialog;
import com.base.view.ChoosePicDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.PositionResp;
import com.home.model.HomeModel;
import com.soldaro.eventbus.EbusRelease;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.user.entity.Account;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles every tappable row, the avatar, back and publish itself through onClick; camera
 * permission results arrive through the CheckPermissionsActivity hooks at the bottom.
 */
public class JobWantedActivity extends CheckPermissionsActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mTitle;
    private SimpleDraweeView img_head;
    /**
     * Row containers whose clicks open the matching picker; each has a TextView partner in the
     * next field list.
     */
    private View view_type,view_position,view_experience,view_price,view_gender,view_year, view_education;
    /**
     * Show the label picked in each dialog; submit reads these texts back and sends them as the
     * field values, so the displayed label is the stored data.
     */
    private TextView tv_type,tv_position,tv_experience,tv_price,tv_gender,tv_year, tv_education;
    private Button btn_publish;
    private ReleaseModel releaseModel;
    /**
     * Created in prepareView; onCreate and getPositions register their result listeners on it.
     */
    HomeModel homeModel;
    private EditText et_name,et_des,et_phone;
    private View fake_status_bar;
    private Account account;
    /**
     * Starts as the account's stored avatar URL when one exists and is replaced by the first URL
     * from a successful upload; passed to resumeCreate as it stands, so it can still be null when
     * neither source gave a value.
     */
    private String head_url;
    private BottomChooseDialog bottomChooseDialog;
    BottomPositionDialog bottomPositionDialog;
    private ChoosePicDialog mChoosePicDialog;
    private MediaHelper mMediaHelper;
    /**
     * Cache of positions from the server; an empty list tells onClick that nothing has been loaded
     * yet and a fetch is needed.
     */
    List<PositionResp> positionResps = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_wanted_activity);
        // Must come before the listener setup below, since it creates releaseModel and homeModel
        // and looks up img_head, which MediaHelper is tied to.
        prepareView();
        StatusBarAdapter.updateStatusHeight(this,fake_status_bar,null);
        changeBar();



        mMediaHelper = new MediaHelper(this);
        // The helper shows the picked image in img_head, skips cropping and restores its own state
        // from savedInstanceState, falling back to the img_head mipmap placeholder.
        mMediaHelper.setTagView(img_head);
        mMediaHelper.setEnableCrop(false);
        mMediaHelper.onCreate(savedInstanceState, R.mipmap.img_head, true);
        // A completed image choice triggers the upload straight away; there is no separate confirm
        // step.
        mMediaHelper.getImageChoiceListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String result) {
                doUploadImage();
            }
        });
        releaseModel.getUploadImagesListener(new OnSuccessDataListener<List<String>>() {
            @Override
            public void onSuccessData(int code, String describe, List<String> data) {
                // Hides the loading indicator shown by doUploadImage. Only a code of 0 with at
                // least one URL changes head_url; any failure leaves the previous avatar URL in
                // place.
                hideLoading();
                if(code==0){
                    if(data!=null&&data.size()>0){
                        head_url = data.get(0);
                        BeeFrameworkApp.getInstance().lodingImage(head_url,img_head);
                    }
                }
            }
        });

        homeModel.getResumeCreateListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String describe) {
                // The server's describe text is toasted on both success and failure; only code 0
                // notifies other screens through EventBus and closes this one.
                hideLoading();
                ToastUtil.toastShow(JobWantedActivity.this,describe);
                if(code==0){
                    EventBus.getDefault().post(new EbusRelease(true));
                    finish();

                }
            }
        });
    }

    /**
     * 上传用户头像
     */
    private void doUploadImage() {
        // No picked file means nothing to upload, so it returns before the loading indicator is
        // shown and nothing is left waiting for a hideLoading.
        if (StringUtils.isEmpty(mMediaHelper.getAvatarFile())) {
            return;
        }
        showLoading();
        List<String> filePaths = new ArrayList<String>();
        filePaths.add(mMediaHelper.getAvatarFile());
        // The list always holds one path here, which is why the upload listener reads only index
        // 0.
        releaseModel.uploadSsoImages(filePaths, 6);
    }


    /**
     * Binds the views, creates both models and loads the account; the avatar shows the account's
     * stored head URL when present, otherwise head_url stays null.
     */
    private void prepareView(){
        fake_status_bar = findViewById(R.id.fake_status_bar);
        releaseModel = new ReleaseModel(this);
        homeModel = new HomeModel(this);
        account = SharePreferenceHelper.GetAccount(JobWantedActivity.this);
        mBack = (ImageView)findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView)findViewById(R.id.txt_title);
        mTitle.setText("发布求职");
        img_head = (SimpleDraweeView)findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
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


        btn_publish = (Button) findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.tv_name);
        et_des = (EditText) findViewById(R.id.et_des);
        et_phone = (EditText) findViewById(R.id.et_phone);
        if(account!=null&&!TextUtils.isEmpty(account.getHead_url())){
            head_url = account.getHead_url();
            BeeFrameworkApp.getInstance().lodingImage(account.getHead_url(),img_head);
        }else{
            BeeFrameworkApp.getInstance().lodingImage("",img_head);

        }


    }

    private void showChoosePicDialog() {
        // The chooser dialog is created once and reused; its callback listener is set again on
        // each show.
        if (mChoosePicDialog == null) {
            mChoosePicDialog = new ChoosePicDialog(this);
        }
        // Returns early so a second tap while the chooser is open does not re-show it.
        if (mChoosePicDialog.isShowing()) {
            return;
        }
        mChoosePicDialog.setClickCallbackListener(new ChoosePicDialog.ItemClickCallbackListener() {

            @Override
            public void fromCamera(ChoosePicDialog dialog) {
                // The null check covers callbacks arriving after onDestroy has cleared the helper;
                // the dialog is dismissed in either case.
                if (mMediaHelper != null)
                    mMediaHelper.getPicFromCamera(JobWantedActivity.this);
                dialog.dismiss();
            }

            @Override
            public void fromPhoto(ChoosePicDialog dialog) {
                if (mMediaHelper != null)
                    mMediaHelper.getPicFromPhoto(JobWantedActivity.this);
                dialog.dismiss();
            }
        });
        mChoosePicDialog.show();
    }

    /**
     * Type codes: 1 job type, 2 experience, 3 price, 4 gender, 5 birth year, 6 education; the same
     * codes pick the target TextView in onChoose. A new dialog is built on every call, and a code
     * outside 1 to 6 leaves the list null.
     */
    private void showBottomView(final int type){
         bottomChooseDialog = new BottomChooseDialog(JobWantedActivity.this);
        List<String> list = null;
        switch (type){
            case 1:
                list = getTypes();
                break;
            case 2:
                list = getExperience();
                break;

            case 3:
                list = getPrice();
                break;
            case 4:
                list = getGender();
                break;
            case 5:
                list = getYear();
                break;
            case 6:
                list = getEducation();
                break;
        }
        bottomChooseDialog.setItem(list);
        bottomChooseDialog.show();
        bottomChooseDialog.setOnChooseListener(new BottomChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(String item) {
                // type is captured as final so the callback writes to the TextView of the picker
                // that was opened, e.g. code 3 fills tv_price.
                switch (type){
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
                }
            }
        });
    }
    /**
     * The third entry, the combined label, falls into submit's else branch and is sent as type
     * "3".
     */
    private List<String> getTypes(){
        List<String> types = new ArrayList<>();
        types.add("全职");
        types.add("兼职");
        types.add("全职/兼职");
        return types;
    }
    private List<String> getExperience(){
        List<String> types = new ArrayList<>();
        types.add("1年以下");
        types.add("1-2年");
        types.add("3-5年");
        types.add("6-7年");
        types.add("8-9年");
        types.add("10年以上");
        return types;
    }
    private List<String> getPrice(){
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
     * The first label is the one submit compares against to send gender "1"; any other text sends
     * "0".
     */
    private List<String> getGender(){
        List<String> types = new ArrayList<>();
        types.add("男");
        types.add("女");
        return types;
    }

    private List<String> getEducation() {
        List<String> types = new ArrayList<>();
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
        // Inclusive bounds give 46 years, 1960 through 2005; the chosen year is sent as plain
        // text.
        for(int i=1960;i<=2005;i++){
            types.add(String.valueOf(i));
        }
        return types;
    }
    private void getPositions(){
        // The loading indicator shown here is hidden only inside the listener, whatever the code.
        showLoading();
        homeModel.getPositionList();
        homeModel.getPositionListener(new OnSuccessDataListener<List<PositionResp>>() {
            @Override
            public void onSuccessData(int code, String describe, List<PositionResp> data) {
                hideLoading();
                if(code==0){
                    // onClick calls this only while the cache is empty, so appending fills it
                    // once; a non-zero code leaves it empty and the next tap retries the fetch.
                    positionResps.addAll(data);
                    showPositionDialig();
                }
            }
        });
    }
    private void showPositionDialig(){
        // Created lazily and reused, so the fetched data and the listener are set on the same
        // instance each time.
        if(bottomPositionDialog ==null){
            bottomPositionDialog = new BottomPositionDialog(JobWantedActivity.this);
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
                // Joins the selected names with "|" and no trailing separator, e.g. ["A","B","C"]
                // gives "A|B|C" and ["A"] gives "A"; an empty selection leaves blank text, which
                // submit rejects.
                StringBuilder stringBuilder = new StringBuilder();
                for(int i=0;i<result.size();i++){
                    stringBuilder.append(result.get(i));
                    if(i!=result.size()-1){
                        stringBuilder.append("|");
                    }
                }
                tv_position.setText(stringBuilder);
            }
        });
    }


    /**
     * Checks fields in screen order and stops at the first empty one with a toast; the job type is
     * the only picker not required, since its code falls back to "3".
     */
    private void submit(){
        if(TextUtils.isEmpty(tv_position.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请选择岗位名称");
            return;
        }
        if(TextUtils.isEmpty(tv_experience.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请选择工作经验");
            return;
        }
        if(TextUtils.isEmpty(tv_price.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请选择期望薪资");
            return;
        }
        if(TextUtils.isEmpty(et_name.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请输入姓名");
            return;
        }
        if(TextUtils.isEmpty(tv_gender.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请选择性别");
            return;
        }
        if(TextUtils.isEmpty(tv_year.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请选择出生年份");
            return;
        }
        if(TextUtils.isEmpty(tv_education.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请选择最高学历");
            return;
        }
        if(TextUtils.isEmpty(et_phone.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请输入联系电话");
            return;
        }
        // Only the length is checked: exactly 11 characters, whatever the layout's input type
        // allows.
        if(et_phone.getText().length()!=11){
            ToastUtil.toastShow(JobWantedActivity.this,"请输入正确的手机号码");
            return;
        }
        if(TextUtils.isEmpty(et_des.getText())){
            ToastUtil.toastShow(JobWantedActivity.this,"请输入自我描述");
            return;
        }
        // Hidden again in the resumeCreate listener.
        showLoading();
        // The default "1" could only last if the text were empty, which the checks above rule out;
        // the label compared against gives "1", anything else gives "0".
        String gender = "1";
        if(!TextUtils.isEmpty(tv_gender.getText().toString())){
            if(TextUtils.equals(tv_gender.getText().toString(),"男")){
                gender = "1";
            }else{
                gender = "0";
            }
        }
        // An unset type row keeps "3", the same code as the combined label, e.g. a blank tv_type
        // and a picked combined label both send "3".
        String type = "3";
        if(!TextUtils.isEmpty(tv_type.getText().toString())){
            if(TextUtils.equals(tv_type.getText().toString(),"全职")){
                type = "1";
            }else if(TextUtils.equals(tv_type.getText().toString(),"兼职")){
                type = "2";
            }else{
                type = "3";
            }
        }
        // Picker labels and typed text go out as raw strings, except gender and type, which are
        // the codes worked out above.
        homeModel.resumeCreate(et_name.getText().toString(),head_url,gender,tv_price.getText().toString(),tv_experience.getText().toString(),tv_position.getText().toString(),tv_education.getText().toString(),et_phone.getText().toString(),et_des.getText().toString(),tv_year.getText().toString(),type);
    }

    @Override
    public void onClick(View v) {
        // The type codes passed to showBottomView follow showBottomView's switch, not screen
        // order: gender is 4 while price is 3.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_head:
                showChoosePicDialog();
                break;
            case R.id.view_type:
                showBottomView(1);
                break;
            case R.id.view_experience:
                showBottomView(2);
                break;
            case R.id.view_gender:
                showBottomView(4);
                break;
            case R.id.view_price:
                showBottomView(3);
                break;
            case R.id.view_year:
                showBottomView(5);
                break;
            case R.id.view_education:
                showBottomView(6);
                break;
            case R.id.view_position:
                // Reuses the cached positions when present; otherwise getPositions loads them and
                // opens the dialog once they arrive.
                if(positionResps.size()>0){
                    showPositionDialig();
                }else{
                    getPositions();
                }

                break;
            case R.id.btn_publish:
                submit();
                break;

        }
    }

    @Override
    protected void onResumeCheckPermission(boolean allPermissionOpen) {

    }

    @Override
    protected void onSuccPermissionsResult() {
        // 授权权限管理
        if (mMediaHelper != null) {
            mMediaHelper.startCamera(JobWantedActivity.this, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // MediaHelper gets the result first; only when it reports the result as not its own, or
        // the helper is gone, does the superclass handle it.
        if (mMediaHelper == null
                || !mMediaHelper.onActivityResult(requestCode, resultCode,
                intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the helper save its picking state so onCreate can restore it through
        // mMediaHelper.onCreate after recreation.
        if (mMediaHelper != null)
            mMediaHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Releases the helper and the chooser and nulls both fields, so late callbacks that check
        // for null skip their work instead of using released objects.
        if (mMediaHelper != null) {
            mMediaHelper.onDestroy();
            mMediaHelper = null;
        }
        if (mChoosePicDialog != null) {
            mChoosePicDialog.dismiss();
            mChoosePicDialog.destroy();
            mChoosePicDialog = null;
        }
        super.onDestroy();
    }
}
