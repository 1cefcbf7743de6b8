/*
 * Builds and sends a post made of text, a contact phone, up to 9 images picked with Matisse, a
 * category id and an optional child category. Publishing with images uploads them first through
 * ReleaseModel, and the upload callback then calls getDynamicCreate; without images
 * getDynamicCreate runs directly. On success the release callback posts EbusRelease and closes the
 * screen. mCoicePaths holds the picked local paths, and mPaths mirrors them for the grid, plus one
 * trailing add footer while fewer than nine are picked. isChoiceImage tells the shared permission
 * callback whether to open the picker or MapActivity.
 */
package com.soldaro.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.CheckPermissionsActivity;
import com.base.listener.OnSuccessDataListener;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.NoScrollGridView;
import com.home.entry.CategoryChildResp;
import com.home.model.HomeModel;
import com.soldaro.adapter.ChildCategoryAdapter;
import com.soldaro.adapter.ChoiceImagesAdapter;
import com.soldaro.eventbus.EbusRelease;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.user.eventbus.EbusChoiceCategory;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private View fake_status_bar;

    private EditText edit_content;
    private ImageView img_add;

    private EditText edit_phone;
    private AppCompatButton btn_publish;

    private ReleaseModel model;
    private RecyclerView category_list;

    private HomeModel homeModel;
    ChildCategoryAdapter childCategoryAdapter;

    //本地未上传图片地址
    private List<String> mCoicePaths = new ArrayList<>();
    private static final int REQUEST_CODE_CHOOSE = 1;//请求CODE

    //网格视图
    private NoScrollGridView gridView;
    private ChoiceImagesAdapter adapter;
    private List<Uri> mUris;
    /**
     * Grid entries: mCoicePaths in the same order, plus the footer entry while fewer than
     * choiceImageSum are picked. The footer's index therefore equals mCoicePaths.size().
     */
    private List<String> mPaths;
    /**
     * Total cap on images. The picker is only offered the slots that remain.
     */
    private int choiceImageSum = 9;//最多选取

    private String content;
    private String category_id;
    private String village_id;
    /**
     * URLs returned by the last upload. They are refilled in the upload callback and cleared
     * before a post without images.
     */
    private List<String> image_url;

    //判断是否选取图片，提供位置选取的权限校验
    private boolean isChoiceImage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity);

        //数据获取
        initData();
        prepareView();

        //加载状态栏
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        //注册eventBus
        EventBus.getDefault().register(this);
    }

    private void initData() {
        category_id = getIntent().getStringExtra("category_id");
        village_id = getIntent().getStringExtra("village_id");
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("发布");
        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        mRight.setText("发布");
        // The right title button is hidden. btn_publish is the visible trigger, though both share
        // one branch in onClick.
        mRight.setVisibility(View.GONE);

        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);

        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_phone = (EditText) findViewById(R.id.edit_phone);

        //新增分类
        category_list = (RecyclerView) findViewById(R.id.category_list);

        btn_publish = (AppCompatButton) findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);

        mUris = new ArrayList<>();
        mPaths = new ArrayList<>();
        image_url = new ArrayList<>();
        adapter = new ChoiceImagesAdapter(this, mPaths);
        gridView = (NoScrollGridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        // Opens the picker only when the footer exists and is the tapped item. For example, with 3
        // picked the footer sits at index 3.
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (mPaths.size() > mCoicePaths.size()) {//存在footview
                if (i == mCoicePaths.size()) {//点击footer
                    isChoiceImage = true;
                    checkPermissions(needPicPermissions);
                }
            }
        });
        adapter.delListener(position -> {
            // Removing from both lists at the same position keeps mPaths and mCoicePaths aligned
            // by index.
            mPaths.remove(mPaths.get(position));
            mCoicePaths.remove(mCoicePaths.get(position));
            // Going from 9 to 8 picked brings the footer back, giving mPaths size 9. At 0 picked
            // the footer is dropped too, img_add comes back, and setIsDel receives -1.
            if (mCoicePaths.size() == choiceImageSum - 1) {
                mPaths.add("res://mca/2131493180");
            } else if (mCoicePaths.size() == 0) {
                mPaths.clear();
                img_add.setVisibility(View.VISIBLE);
            }
            // Passes the index of the last grid entry. For example, with 3 picked plus the footer
            // it passes 3.
            adapter.setIsDel(mPaths.size() - 1);
            adapter.notifyDataSetChanged();
        });

        model = new ReleaseModel(this);
        // With no URL back (a failure or empty data) the loading view is hidden and nothing is
        // posted. Otherwise getDynamicCreate(false) reuses the loading shown by uploadImages and
        // skips the text check.
        model.getUploadImagesListener((code, message, data) -> {
            image_url.clear();
            if (code == 0) {//成功
                if (data != null) {
                    image_url.addAll(data);
                }
            }
            if (image_url.size() > 0) {
                getDynamicCreate(false);
            } else {
                hideLoading();
            }
        });
        // Runs after every create request; the message is shown whether it succeeded or not.
        model.getReleaseListener((code, message) -> {
            hideLoading();
            ToastUtil.toastShow(this, message);
            if (code == 0) {
                EventBus.getDefault().post(new EbusRelease(true));//传递值
                finish();
            }
        });


        homeModel = new HomeModel(this);
        homeModel.getCategoryChildList(category_id);
        homeModel.getCategoryChildListener(new OnSuccessDataListener<List<CategoryChildResp>>() {
            @Override
            public void onSuccessData(int errno, String errmsg, List<CategoryChildResp> data) {
                // On failure childCategoryAdapter stays as it was (at first null, so classify_id is
                // sent as null).
                if (errno == 0) {
                    // Builds a new 4-column adapter on every successful load, so a child selection
                    // from the previous category is dropped.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(PublishActivity.this, 4);
                    childCategoryAdapter = new ChildCategoryAdapter(data);
                    category_list.setLayoutManager(gridLayoutManager);
                    category_list.setAdapter(childCategoryAdapter);
                }
            }
        });
    }

    //启动Matisse多选界面
    private void getIntentMatisse(int sum) {
        // maxSelectable gets the remaining slots, for example 9 - 3 = 6.
        Matisse.from(this)
                .choose(MimeType.ofImage())//图片类型
                .countable(true)
                .maxSelectable(sum)//最大选择
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:
            case R.id.btn_publish:
                // With images picked, posting continues in the upload callback once URLs come
                // back.
                if (mCoicePaths.size() > 0) {
                    uploadImages();
                } else {
                    // URLs of an earlier upload whose post was refused are not sent.
                    image_url.clear();
                    getDynamicCreate(true);
                }
                break;
            case R.id.img_add:
                isChoiceImage = true;
                // 打开相册
                checkPermissions(needPicPermissions);
                break;
            case R.id.rl_location:
                isChoiceImage = false;
                checkPermissions(needLocationPermissions);
                break;
        }
    }

    private void uploadImages() {
        showLoading();
        model.uploadSsoImages(mCoicePaths, 2);
    }

    //动态发布
    private void getDynamicCreate(boolean isShowLoading) {
        // Empty text is refused only when this is called directly. After an upload, images alone
        // are enough to post.
        content = edit_content.getText().toString();
        if (isShowLoading) {
            if (StringUtils.isEmpty(content)) {
                ToastUtil.toastShow(this, "请输入发布内容或者图片");
                return;
            }
            showLoading();
        }

        // Each failed check hides the loading view, because after an upload it is already showing.
        if (StringUtils.isEmpty(category_id)) {
            hideLoading();
            ToastUtil.toastShow(this, "信息分类不能为空，请选择");
            return;
        }
        if (StringUtils.isEmpty(edit_phone.getText().toString())) {
            hideLoading();
            ToastUtil.toastShow(this, "联系电话不能为空，请输入");
            return;
        }
        // Only the length is checked here: the number must be exactly 11 characters.
        if (edit_phone.getText().length() != 11) {
            hideLoading();
            ToastUtil.toastShow(this, "请输入正确的手机号码");
            return;
        }


        int width = 0;
        int height = 0;
        List<String> imageUrls = new ArrayList<>();
        //只有一张图片才传递width、height
        if (image_url.size() > 0) {
            // Width and height are sent only for a single uploaded image, taken from the local
            // file when it decodes. Otherwise both stay 0.
            if (mCoicePaths.size() == 1) {
                Log.i("图片大小", "获取");
                Bitmap bitmap = BitmapFactory.decodeFile(mCoicePaths.get(0));
                if (bitmap != null) {
                    height = bitmap.getHeight();
                    width = bitmap.getWidth();
                }
                Log.i("图片大小", "通过bitmap获取到的图片大小width: " + width + " height: " + height);
            }
            imageUrls.addAll(image_url);
        }

        // Stays null when the child list never loaded or nothing in it is selected.
        String classify_id = null;
        if (childCategoryAdapter != null) {
            if (childCategoryAdapter.getSelect() != null)
                classify_id = childCategoryAdapter.getSelect().getClassify_id();
        }
        String phone = edit_phone.getText().toString();
        model.getDynamicCreate(content, null, null, null, category_id, imageUrls, village_id, null, width,
                height, classify_id, phone);
    }


    @Override
    protected void onResumeCheckPermission(boolean isNeedCheck) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the image picker is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                showSoftKeyboard(edit_content);
                // 图片路径
                List<String> listPaths = Matisse.obtainPathResult(data);
                if (listPaths != null) {
                    // New picks are appended to the earlier ones and the grid list is rebuilt. For
                    // example, 4 picked then 5 more gives 9, no footer, and setIsDel(-1); 4 then 2
                    // more gives 6 plus the footer and setIsDel(6).
                    mCoicePaths.addAll(listPaths);
                    mPaths.clear();
                    mPaths.addAll(mCoicePaths);
                    if (mPaths.size() < choiceImageSum) {
                        mPaths.add("res://mca/2131493180");
                        adapter.setIsDel(mPaths.size() - 1);
                    } else {
                        adapter.setIsDel(-1);
                    }
                    adapter.notifyDataSetChanged();
                }

                // The standalone add button shows only while nothing is picked; otherwise the grid
                // footer takes its place.
                if (mCoicePaths.size() > 0) {
                    img_add.setVisibility(View.GONE);
                } else {
                    img_add.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取用户选择的信息分类
     */
    @Subscribe
    public void getChoiceCategory(EbusChoiceCategory event) {
        if (event != null && event.getHomeCategoryResp() != null) {
            // Replaces the category_id from the intent and loads that category's child list.
            category_id = event.getHomeCategoryResp().getCategory_id();
            homeModel.getCategoryChildList(category_id);
        }
    }

    @Override
    protected void onSuccPermissionsResult() {
        Log.i("--------->>>", isChoiceImage + "");

        // isChoiceImage was set just before the permission check, so it tells which request was
        // granted. The picker is offered only the slots left.
        if (isChoiceImage)
            getIntentMatisse(choiceImageSum - mCoicePaths.size());
        else {
            Intent intent = new Intent(PublishActivity.this, MapActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so category events stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
