/*
 * Publishes a village notice from a title, a body and up to nine optional images, and closes
 * itself if no village_id extra was passed in. Tapping the add image or the grid's add tile checks
 * permissions and then opens the Matisse picker. Picked paths go into mCoicePaths, and mPaths
 * mirrors them for the grid. Publishing with images first uploads them through ReleaseModel, and
 * the upload callback then posts the notice with the returned URLs; with no images the notice is
 * posted at once. A successful post broadcasts EbusNotice(true) and finishes the screen.
 */
package com.cyralio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.CheckPermissionsActivity;
import com.base.listener.ItemOnClickListener;
import com.base.listener.OnSuccessDataListener;
import com.base.listener.OnSuccessListener;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.NoScrollGridView;
import com.soldaro.adapter.ChoiceImagesAdapter;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.cyralio.eventbus.EbusNotice;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 村公告发布文本
 */
public class ReleaseNoticeTextActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle, mRight;
    private TextView edit_title, edit_content;
    private ImageView img_add;
    private String village_id;
    /**
     * image_url is refilled by each upload callback; voice_url is created empty and sent empty
     * with every notice.
     */
    private List<String> image_url, voice_url;
    private List<String> mPaths;//最终显示集合（+号图标）
    private List<String> mCoicePaths;//已经选择的公告图片集合
    private List<Uri> mUris;
    private ReleaseModel model;
    private NoScrollGridView gridView;
    private int choiceImageSum = 9;//可选择图片总数量
    private static final int REQUEST_CODE_CHOOSE = 1;//选择图片请求码

    private ChoiceImagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_notice_activity);
        prepareView();
        initData();
        // Runs after prepareView so fake_status_bar has already been looked up.
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }


    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText("村公告");
        mRight = findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        mRight.setText("发布");
        mRight.setVisibility(View.VISIBLE);

        edit_title = findViewById(R.id.edit_title);
        edit_content = findViewById(R.id.edit_content);
        img_add = findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        mUris = new ArrayList<>();
        mPaths = new ArrayList<>();
        image_url = new ArrayList<>();
        voice_url = new ArrayList<>();
        mCoicePaths = new ArrayList<>();

        adapter = new ChoiceImagesAdapter(this, mPaths);
        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mPaths is longer than mCoicePaths only while the add tile is present, and that
                // tile sits at index mCoicePaths.size(); for example, with 3 images chosen, only a
                // tap at position 3 opens the picker.
                if (mPaths.size() > mCoicePaths.size() && position == mCoicePaths.size()) {
                    // A granted permission reaches onSuccPermissionsResult, which opens the
                    // picker.
                    checkPermissions(needPicPermissions);
                }
            }
        });

        adapter.delListener(new ItemOnClickListener() {
            @Override
            public void onclick(int code) {
                // Both lists are trimmed at the same index so the grid stays aligned with the
                // chosen paths; remove(Object) drops the first equal entry.
                mPaths.remove(mPaths.get(code));
                mCoicePaths.remove(mCoicePaths.get(code));
                // Going from 9 to 8 images means the full grid had no add tile, so one is
                // appended; at 0 the list holds only the tile, so the grid is emptied and the
                // standalone add image returns.
                if (mCoicePaths.size() == 8) {
                    mPaths.add("res://mca/2131493180");
                } else if (mCoicePaths.size() == 0) {
                    mPaths.clear();
                    img_add.setVisibility(View.VISIBLE);
                }
                // Passes the index of the last entry, which is -1 once the list is empty.
                adapter.setIsDel(mPaths.size() - 1);
                adapter.notifyDataSetChanged();
            }
        });
        model = new ReleaseModel(this);
        // Fires after uploadImages; if no URLs come back, loading is hidden and nothing is posted;
        // otherwise the notice is sent with false because loading is already showing.
        model.getUploadImagesListener(new OnSuccessDataListener<List<String>>() {
            @Override
            public void onSuccessData(int code, String msg, List<String> data) {
                image_url.clear();
                if (code == 0 && data != null)
                    image_url.addAll(data);
                if (image_url.size() > 0) {
                    getNoticeText(false);
                } else {
                    hideLoading();
                }
            }
        });
        // Hides loading and shows the server's message; only code 0 broadcasts the refresh event
        // and closes.
        model.getNoticeListener(new OnSuccessListener() {
            @Override
            public void onSuccess(int code, String msg) {
                hideLoading();
                ToastUtil.toastShow(ReleaseNoticeTextActivity.this, msg);
                if (code == 0) {
                    EventBus.getDefault().post(new EbusNotice(true));
                    finish();
                }
            }
        });
    }

    private void initData() {
        village_id = getIntent().getStringExtra("village_id");
        // finish() does not stop onCreate, which still applies the status bar.
        if (StringUtils.isEmpty(village_id)) {
            finish();
        }
    }


    /**
     * 上传图片
     */
    private void uploadImages() {
        showLoading();
        // The notice request is sent later, from the upload listener, once URLs arrive.
        model.uploadSsoImages(mCoicePaths, 8);
    }

    /**
     * 请求发布公告
     *
     * @param showLoading 是否显示加载框
     */
    private void getNoticeText(boolean showLoading) {
        String title = edit_title.getText().toString();
        String content = edit_content.getText().toString();
        // Loading may appear before validation, so each failing branch hides it again.
        if(showLoading) showLoading();
        if (StringUtils.isEmpty(title)) {
            hideLoading();
            ToastUtil.toastShow(ReleaseNoticeTextActivity.this, "请输入公告标题");
        } else if (StringUtils.isEmpty(content)) {
            hideLoading();
            ToastUtil.toastShow(ReleaseNoticeTextActivity.this, "请输入公告内容");
        } else {
            model.getNoticeText(title, content, village_id, image_url, voice_url, 0);
        }
    }

    /**
     * 选择图片方法
     */
    private void getIntentMatisse(int sum) {
        // maxSelectable caps the picker at the free slots passed in, and countable numbers each
        // pick in order.
        Matisse.from(ReleaseNoticeTextActivity.this)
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:
                // With images chosen, publishing goes through the upload and then the post;
                // otherwise it posts directly and shows loading itself.
                if (mCoicePaths.size() > 0) {
                    uploadImages();
                } else {
                    getNoticeText(true);
                }
                break;
            case R.id.img_add:
                checkPermissions(needPicPermissions);
                break;
        }
    }

    @Override
    protected void onResumeCheckPermission(boolean isToSetting) {

    }

    @Override
    protected void onSuccPermissionsResult() {
        // Free slots are nine minus those already chosen; with 4 chosen, the picker allows 5 more.
        getIntentMatisse(choiceImageSum - mCoicePaths.size());
    }

    /****************************图片选择的回调方法*****************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                Matisse.obtainResult(data);
                List<String> listPaths = Matisse.obtainPathResult(data);
                if (listPaths != null) {
                    // New picks are added after earlier ones, and mPaths is rebuilt from scratch
                    // so the add tile always ends up last.
                    mCoicePaths.addAll(listPaths);
                    mPaths.clear();
                    mPaths.addAll(mCoicePaths);
                    // Below nine the add tile is appended (5 images give size 6, tile at index 5);
                    // at nine there is no tile and -1 is passed.
                    if (mPaths.size() < 9) {
                        mPaths.add("res://mca/2131493180");
                        adapter.setIsDel(mPaths.size() - 1);
                    } else {
                        adapter.setIsDel(-1);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The standalone add image shows only while no image is chosen, because the grid's
                // tile takes over once any exist.
                if (mCoicePaths.size() > 0) {
                    img_add.setVisibility(View.GONE);
                } else {
                    img_add.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
