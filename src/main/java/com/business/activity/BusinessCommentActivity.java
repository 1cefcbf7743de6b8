/*
 * Lets the user rate a shop, write a review and attach up to eight images before submitting.
 * Picking images goes through checkPermissions, whose success callback onSuccPermissionsResult
 * opens the Matisse picker. Picked images are uploaded through ReleaseModel as soon as they are
 * chosen, and the upload result is kept in shop_image. Submitting sends shop_id, the text,
 * shop_image and the rating through BusinessModel. On success it posts EbusAddComment with the
 * grade and closes. mPaths backs the grid: it holds the chosen paths from mCoicePaths plus one
 * extra trailing entry while fewer than eight are chosen.
 */
package com.business.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.CheckPermissionsActivity;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.NoScrollGridView;
import com.business.eventbus.EbusAddComment;
import com.business.model.BusinessModel;
import com.fuzzproductions.ratingbar.RatingBar;
import com.soldaro.adapter.ChoiceImagesAdapter;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类：     BusinessCommentActivity
 * 说明：    添加评论页面
 */

public class BusinessCommentActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private View fake_status_bar;

    private ImageView mBack;            //返回键
    private TextView mTitle;            //标题
    private RatingBar ratingbar;        //评分
    private EditText edit_content;      //评论内容
    private Button btn_create;          //提交按钮
    private NoScrollGridView gridview;  //图片显示布局
    private List<String> shop_image;    //输入的图片存储
    /**
     * Set from the rating bar in addComment and read again in the comment success callback, so the
     * posted event carries the rating that was submitted.
     */
    private float grade;

    /**
     * Total image limit; the picker is only offered the free slots, e.g. 8 - 3 chosen = 5.
     */
    private int choiceImageSum = 8;// 选择最大图片数量
    private static final int REQUEST_CODE_CHOOSE = 1;
    private List<String> mPaths;
    /**
     * Holds only the paths the user actually picked; index i here and in mPaths refers to the same
     * image.
     */
    private List<String> mCoicePaths;
    private ChoiceImagesAdapter adapter;
    /**
     * Standalone add button, shown only while no image is chosen.
     */
    private ImageView img_add_facade;

    private ReleaseModel releaseModel;
    private BusinessModel businessModel;

    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_comment_activity);
        initData();
        // Must run before the status bar update, because it assigns fake_status_bar.
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void initData(){
        shop_id = getIntent().getStringExtra("shop_id");
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText("评论");

        ratingbar = findViewById(R.id.ratingbar);
        edit_content = findViewById(R.id.edit_content);

        btn_create = findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);

        shop_image = new ArrayList<>();
        mPaths = new ArrayList<>();
        mCoicePaths = new ArrayList<>();
        adapter = new ChoiceImagesAdapter(this, mPaths);

        gridview = findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        // Only a tap on the trailing extra entry starts picking; that entry exists only when
        // mPaths is longer than mCoicePaths, at index mCoicePaths.size(). Taps on chosen images do
        // nothing here.
        gridview.setOnItemClickListener((adapterView, view, i, l) -> {
            if (mPaths.size() > mCoicePaths.size() && i == mCoicePaths.size()) {
                checkPermissions(needPicPermissions);
            }
        });
        // code is the grid index of the deleted image, and it is removed from both lists. It is
        // removed from shop_image only if the upload result reaches that index.
        adapter.delListener(code -> {
            Log.i("------",code + "");
            mPaths.remove(mPaths.get(code));
            mCoicePaths.remove(mCoicePaths.get(code));
            if (shop_image.size() > code){
                shop_image.remove(shop_image.get(code));
            }
            // At eight images mPaths had no extra entry, so dropping to seven adds it back; e.g. 8
            // chosen, delete one, giving 7 paths + 1 = 8 grid items.
            if (mCoicePaths.size() == 7) {
                mPaths.add("res://mca/2131493087");
            } else if (mCoicePaths.size() == 0) {
                mPaths.clear();
                img_add_facade.setVisibility(View.VISIBLE);
            }
            adapter.setIsDel(mPaths.size() - 1);
            adapter.notifyDataSetChanged();
        });

        // Assigned after the delete listener is registered; the lambda reads this field only when
        // it runs, so the later assignment is enough.
        img_add_facade = findViewById(R.id.img_add_facade);
        img_add_facade.setOnClickListener(this);

        //上传图片
        releaseModel = new ReleaseModel(this);
        // Each upload sends the whole mCoicePaths list, so a successful result replaces shop_image
        // completely; a failed one leaves it as it was.
        releaseModel.getUploadImagesListener((code, message, data) -> {
            hideLoading();
            if (code == 0 && data != null) {
                shop_image.clear();
                shop_image.addAll(data);
            }
        });

        businessModel = new BusinessModel(this);
        // The server message is shown on both success and failure; only code 0 posts the event and
        // closes the page.
        businessModel.getAddCommentener((code, message) -> {
            hideLoading();
            ToastUtil.toastShow(BusinessCommentActivity.this,message);
            if (code == 0){
                EventBus.getDefault().post(new EbusAddComment(grade));
                finish();
            }
        });
    }

    private void uploadImages(List<String> imgs) {
        showLoading();
        releaseModel.uploadSsoImages(imgs, 5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_add_facade:
                checkPermissions(needPicPermissions);
                break;
            case R.id.btn_create:
                addComment();
                break;
        }
    }

    /**
     * Images are optional; the text must be non-empty and at least 15 chars long, counted as
     * UTF-16 units by String.length.
     */
    private void addComment(){
        String content = edit_content.getText().toString();
        if (StringUtils.isEmpty(content)){
            ToastUtil.toastShow(this,"评论内容不能为空");
            return;
        }
        if (content.length() < 15){
            ToastUtil.toastShow(this,"评论内容不能少于15个字哦");
            return;
        }
        grade = ratingbar.getRating();
        showLoading();
        businessModel.addComment(shop_id,content,shop_image,grade);
    }

    /**
     * 图片选择框架option
     * @param sum 最多可选图片数量
     */
    private void getIntentMatisse(int sum) {
        // Results come back to onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(BusinessCommentActivity.this)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectable(sum)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended, and mPaths is rebuilt from them. Example: 3 chosen + 2 picked
        // gives 5 paths + 1 extra = 6 items, so setIsDel(5). At 8 paths no extra entry is added
        // and setIsDel gets -1.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            List<String> listPaths = Matisse.obtainPathResult(data);
            if (listPaths != null) {
                mCoicePaths.addAll(listPaths);
                mPaths.clear();
                mPaths.addAll(mCoicePaths);
                if (mPaths.size() < 8) {
                    mPaths.add("res://mca/2131493087");
                    adapter.setIsDel(mPaths.size() - 1);
                } else {
                    adapter.setIsDel(-1);
                }
                adapter.notifyDataSetChanged();
            }
            if (mCoicePaths.size() > 0) {
                img_add_facade.setVisibility(View.GONE);
            } else {
                img_add_facade.setVisibility(View.VISIBLE);
            }
            // Re-uploads every chosen image, including ones uploaded before.
            uploadImages(mCoicePaths);
        }
    }

    /**
     * 权限容错
     *
     * @param isNeedCheck
     */
    @Override
    protected void onResumeCheckPermission(boolean isNeedCheck) {

    }

    /**
     * 权限通过后启动图片选择
     */
    @Override
    protected void onSuccPermissionsResult() {
        // Opens the picker with only the free slots, e.g. 8 - 5 = 3.
        getIntentMatisse(choiceImageSum - mCoicePaths.size());//启动图片选择框架
    }
}
