/*
 * Collects a village organization member's name, job and phone plus three pictures (a cropped head
 * photo and the front and back of an identity card), uploads each picture as soon as it is chosen,
 * and then submits the whole form. The single field index records which picture slot the user last
 * tapped; the upload callback, the permission result, the activity result and state saving all use
 * it to pick the matching MediaHelper or URL field. Each helper hands its picked file to
 * doUploadImage, ReleaseModel's listener stores the returned URL in head_url, identity_url or
 * identity_reverse_url, and updateAuthentication refuses to submit until all three URLs and the
 * three text fields are filled. The listener registered on VillageModel shows the server's message
 * and, on code 0, posts EbusAuthen(2) on the EventBus and closes the screen.
 */
package com.cyralio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.CheckPermissionsActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.MediaHelper;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.ChoosePicDialog;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.user.entity.Account;
import com.cyralio.eventbus.EbusAuthen;
import com.cyralio.model.VillageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends CheckPermissionsActivity, whose onSuccPermissionsResult hook is overridden below to open
 * the camera for the current slot once permissions are granted.
 */
public class OrganizationAuthenticationActivity extends CheckPermissionsActivity implements View.OnClickListener {

    private ReleaseModel releaseModel;
    private VillageModel villageModel;

    /**
     * Picture slot of the last tapped image: 0 head, 1 identity front, 2 identity back. Every
     * asynchronous callback reads this one value when it arrives, so it must still name the slot
     * whose picture is pending at that moment.
     */
    private int index;
    private MediaHelper mMediaHelperHead;
    private MediaHelper mMediaHelperIdentity;
    private MediaHelper mMediaHelperIdentityReverse;
    private ChoosePicDialog mChoosePicDialog;

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private ImageView img_head,icon_identity,icon_identity_reverse;
    private EditText edit_name,edit_job,edit_tel;
    private Button btn_submit;

    /**
     * Server URLs of the uploaded pictures, null until the matching upload succeeds; all three
     * must be non-empty before the form can be submitted.
     */
    private String head_url,identity_url,identity_reverse_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_authenticon_activity);
        // A screen rebuilt while the camera or album was open takes back its slot and the URLs
        // already uploaded, so the picture comes back to the slot it was taken for.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
            head_url = savedInstanceState.getString("head_url");
            identity_url = savedInstanceState.getString("identity_url");
            identity_reverse_url = savedInstanceState.getString("identity_reverse_url");
        }

        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();

        // Each helper is bound to its own ImageView and placeholder image and restores its own
        // state from the same bundle; only the head helper is set to crop.
        mMediaHelperHead = new MediaHelper(this);
        mMediaHelperHead.setTagView(img_head);
        mMediaHelperHead.setEnableCrop(true);
        mMediaHelperHead.onCreate(savedInstanceState, R.mipmap.icon_head_picture, false);
        // When a picture is chosen, the helper's file path is wrapped in a one-element list and
        // uploaded; an empty path means nothing usable was picked, so no upload or loading view
        // starts.
        mMediaHelperHead.getImageChoiceListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int i, String s) {
                if (StringUtils.isNotEmpty(mMediaHelperHead.getAvatarFile())) {
                    List<String> list = new ArrayList<>();
                    list.add(mMediaHelperHead.getAvatarFile());
                    // The head photo is uploaded with a different type code than the two identity
                    // sides, which share one.
                    doUploadImage(list,8);
                }
            }
        });

        mMediaHelperIdentity = new MediaHelper(this);
        mMediaHelperIdentity.setTagView(icon_identity);
        mMediaHelperIdentity.setEnableCrop(false);
        mMediaHelperIdentity.onCreate(savedInstanceState, R.mipmap.icon_identity, false);
        mMediaHelperIdentity.getImageChoiceListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int i, String s) {
                if (StringUtils.isNotEmpty(mMediaHelperIdentity.getAvatarFile())) {
                    List<String> list = new ArrayList<>();
                    list.add(mMediaHelperIdentity.getAvatarFile());
                    doUploadImage(list,6);
                }
            }
        });

        mMediaHelperIdentityReverse = new MediaHelper(this);
        mMediaHelperIdentityReverse.setTagView(icon_identity_reverse);
        mMediaHelperIdentityReverse.setEnableCrop(false);
        mMediaHelperIdentityReverse.onCreate(savedInstanceState, R.mipmap.icon_identity_reverse, false);
        mMediaHelperIdentityReverse.getImageChoiceListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int i, String s) {
                if (StringUtils.isNotEmpty(mMediaHelperIdentityReverse.getAvatarFile())) {
                    List<String> list = new ArrayList<>();
                    list.add(mMediaHelperIdentityReverse.getAvatarFile());
                    doUploadImage(list,6);
                }
            }
        });

    }

    private void prepareView(){
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("认证村组织成员");

        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        icon_identity = (ImageView) findViewById(R.id.icon_identity);
        icon_identity.setOnClickListener(this);
        icon_identity_reverse = (ImageView) findViewById(R.id.icon_identity_reverse);
        icon_identity_reverse.setOnClickListener(this);

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_job = (EditText) findViewById(R.id.edit_job);
        edit_tel = (EditText) findViewById(R.id.edit_tel);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        releaseModel = new ReleaseModel(this);
        // Upload result: the loading view is hidden whatever the outcome, and only code 0 with at
        // least one URL stores the first URL, in the field chosen by the current index. On failure
        // that field keeps its earlier value, so a picture uploaded before still counts at
        // submission.
        releaseModel.getUploadImagesListener(new OnSuccessDataListener<List<String>>() {
            @Override
            public void onSuccessData(int i, String s, List<String> list) {
                hideLoading();
                if(i==0&&list!=null&&list.size()>0){
                    if(index==0){
                        head_url = list.get(0);
                    }else if(index==1){
                        identity_url = list.get(0);
                    }else if(index==2){
                        identity_reverse_url = list.get(0);
                    }
                }
            }
        });

        villageModel = new VillageModel(this);
        // Submission result: the server message is always shown as a toast; code 0 posts
        // EbusAuthen(2) for any subscribers and closes the screen, while any other code leaves the
        // form open for another try.
        villageModel.getUpdateAuthenticationLiener(new OnSuccessListener() {
            @Override
            public void onSuccess(int i, String s) {
                hideLoading();
                ToastUtil.toastShow(OrganizationAuthenticationActivity.this,s);
                if(i==0){
                    EventBus.getDefault().post(new EbusAuthen(2));
                    finish();
                }
            }
        });

    }


    /**
     * Shows the loading view that the upload listener hides again; the URL comes back only through
     * that listener, not as a return value.
     */
    private void doUploadImage(List<String> list,int type){
        showLoading();
        releaseModel.uploadSsoImages(list,type);
    }


    @Override
    public void onClick(View v) {
        // Picture taps set index before opening the chooser, so the helper's later callbacks and
        // the activity result are routed to the slot just tapped.
        switch (v.getId()){
            case R.id.btn_submit:
                updateAuthentication();
                break;
            case R.id.icon_identity:
                index=1;
                showChoosePicDialog(mMediaHelperIdentity);
                break;
            case R.id.icon_identity_reverse:
                index=2;
                showChoosePicDialog(mMediaHelperIdentityReverse);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_head:
                index=0;
                showChoosePicDialog(mMediaHelperHead);
                break;
        }

    }



    /**
     * Checks in a fixed order and stops at the first gap with a toast: name, job, phone, then the
     * head, front and back URLs. Without a saved account the tap does nothing and shows no
     * message.
     */
    private void updateAuthentication(){
        Account account = SharePreferenceHelper.GetAccount(this);
        if(account==null){
            return;
        }
        String village_id = account.getVillage_id();
        String name = edit_name.getText().toString();
        String user_id = account.getUser_id();
        String job = edit_job.getText().toString();
        String tel = edit_tel.getText().toString();
        if(StringUtils.isEmpty(name)){
            ToastUtil.toastShow(this,"姓名不能为空");
            return;
        }
        if(StringUtils.isEmpty(job)){
            ToastUtil.toastShow(this,"职务不能为空");
            return;
        }
        if(StringUtils.isEmpty(tel)){
            ToastUtil.toastShow(this,"手机号不能为空");
            return;
        }
        if(StringUtils.isEmpty(head_url)){
            ToastUtil.toastShow(this,"请上传点子头像");
            return;
        }
        if(StringUtils.isEmpty(identity_url)){
            ToastUtil.toastShow(this,"请上传身份证正面");
            return;
        }
        if(StringUtils.isEmpty(identity_reverse_url)){
            ToastUtil.toastShow(this,"请上传身份证反面");
            return;
        }

        showLoading();
        // The empty string fills the one argument of the create call that this form never
        // collects.
        villageModel.getOrganizationCreate(village_id,name,user_id,job,tel,head_url,"",identity_url,identity_reverse_url);
    }







    /**
     * One dialog is created lazily and reused, and a tap while it is already showing is ignored.
     * Its callback is replaced on every show so the camera or album request goes to the helper
     * passed in for the slot just tapped; with a null helper the dialog just closes.
     */
    private void showChoosePicDialog(final MediaHelper mMediaHelper) {
        if (mChoosePicDialog == null) {
            mChoosePicDialog = new ChoosePicDialog(this);
        }
        if (mChoosePicDialog.isShowing()) {
            return;
        }
        mChoosePicDialog.setClickCallbackListener(new ChoosePicDialog.ItemClickCallbackListener() {

            @Override
            public void fromCamera(ChoosePicDialog dialog) {
                if (mMediaHelper != null) {
                    mMediaHelper.getPicFromCamera(OrganizationAuthenticationActivity.this);
                }
                dialog.dismiss();
            }

            @Override
            public void fromPhoto(ChoosePicDialog dialog) {
                if (mMediaHelper != null) {
                    mMediaHelper.getPicFromPhoto(OrganizationAuthenticationActivity.this);
                }
                dialog.dismiss();
            }
        });
        mChoosePicDialog.show();
    }


    @Override
    protected void onResumeCheckPermission(boolean isNeedCheck) {

    }


    @Override
    protected void onSuccPermissionsResult() {
        if(index==0){
            if (mMediaHelperHead != null) {
                mMediaHelperHead.startCamera(this, true);
            }
        }else if(index==1){
            if (mMediaHelperIdentity != null) {
                mMediaHelperIdentity.startCamera(this, false);
            }
        }else if(index==2){
            if (mMediaHelperIdentityReverse != null) {
                mMediaHelperIdentityReverse.startCamera(this, false);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(index==0){
            if (mMediaHelperHead != null && mMediaHelperHead.onActivityResult(requestCode, resultCode, data)) {
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }else if(index==1){
            if (mMediaHelperIdentity != null && mMediaHelperIdentity.onActivityResult(requestCode, resultCode, data)) {
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }else if(index==2){
            if (mMediaHelperIdentityReverse != null && mMediaHelperIdentityReverse.onActivityResult(requestCode, resultCode, data)) {
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the helper for the current slot writes to the bundle, and it does so before the
        // base class saves. The slot and the uploaded URLs are kept with it (read in onCreate).
        outState.putInt("index", index);
        outState.putString("head_url", head_url);
        outState.putString("identity_url", identity_url);
        outState.putString("identity_reverse_url", identity_reverse_url);
        if(index==0){
            if (mMediaHelperHead != null) {
                mMediaHelperHead.onSaveInstanceState(outState);
            }
        }else if(index==1){
            if (mMediaHelperIdentity != null) {
                mMediaHelperIdentity.onSaveInstanceState(outState);
            }
        }else if(index==2){
            if (mMediaHelperIdentityReverse != null) {
                mMediaHelperIdentityReverse.onSaveInstanceState(outState);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (mMediaHelperHead != null) {
            mMediaHelperHead.onDestroy();
            mMediaHelperHead = null;
        }
        if (mMediaHelperIdentity != null) {
            mMediaHelperIdentity.onDestroy();
            mMediaHelperIdentity = null;
        }
        if (mMediaHelperIdentityReverse != null) {
            mMediaHelperIdentityReverse.onDestroy();
            mMediaHelperIdentityReverse = null;
        }
        if (mChoosePicDialog != null) {
            mChoosePicDialog.dismiss();
            mChoosePicDialog.destroy();
            mChoosePicDialog = null;
        }
        super.onDestroy();
    }

}
