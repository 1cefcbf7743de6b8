/*
 * Builds a post from text, picked images or one video, an optional location and a category, then
 * submits it. Picked file paths live in mCoicePaths. mPaths mirrors them for the grid and holds
 * one extra trailing entry while more items can still be chosen. Tapping that entry or img_add
 * goes through the permission check, whose success callback opens the Matisse picker or
 * MapActivity depending on isChoiceImage. Publishing with picks first uploads them on a worker
 * thread through ReleaseModel; its listener stores the returned URLs in image_url and then calls
 * getDynamicCreate, while text-only posts go straight to getDynamicCreate. Category and location
 * arrive as EventBus events, and a successful post broadcasts EbusRelease and closes the screen.
 */
package com.soldaro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.activity.CheckPermissionsActivity;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.NoScrollGridView;
import com.home.model.HomeModel;
import com.soldaro.adapter.ChoiceImagesAdapter;
import com.soldaro.eventbus.EbusLoction;
import com.soldaro.eventbus.EbusRelease;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.user.eventbus.EbusChoiceCategory;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReleaseActivity extends CheckPermissionsActivity implements View.OnClickListener
{
    private View fake_status_bar;
    /**
     * Request code passed to Matisse and matched in onActivityResult.
     */
    private final static int REQUEST_CODE_CHOOSE = 1;
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private ImageView img_add;
    private AppCompatButton btn_publish;
    private RelativeLayout rl_location;
    private TextView txt_location;
    private EditText edit_content;
    private NoScrollGridView gridView;

    private List<Uri> mUris;
    /**
     * Grid data shared with the adapter. The adapter holds this same list object, so the list is
     * cleared and refilled, never replaced.
     */
    private List<String> mPaths;
    /**
     * Local paths the user has picked, in pick order. Uploads and deletions work on this list, and
     * index i here is grid position i.
     */
    private List<String> mCoicePaths = new ArrayList<>();
    private ChoiceImagesAdapter adapter;
    private ReleaseModel model;

    /**
     * Upper limit on picked items; onCreate and getIntentMatisse lower it to 1 for video.
     */
    private int choiceImageSum = 9;

    private String category_id = "101";
    private String village_id;

    /**
     * Chooses what onSuccPermissionsResult does: true opens the picker, false opens MapActivity.
     * It is set before each checkPermissions call that needs it.
     */
    private boolean isChoiceImage = true;

    private String content;
    private String location;
    private String longitude;
    private String latitude;
    private String videoUrl;

    // 上传服务器后的图片路径
    private List<String> image_url;
    private HomeModel homeModel;
    //1:图文 2：视频
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_activity);

        prepareView();

        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();

        // This overwrites the 1 that prepareView set, so without a "type" extra type is 0 and
        // img_add shows the image/video dialog. Any positive type asks for picture permission at
        // once, so the picker opens when permission is granted; type 2 allows a single pick.
        type = getIntent().getIntExtra("type", 0);
        if (type > 0)
        {
            isChoiceImage = true;
            if (type == 2)
            {
                choiceImageSum = 1;
            }
            checkPermissions(CheckPermissionsActivity.needPicPermissions);
        }

        initData();
        prepareData();

        EventBus.getDefault().register(this);
    }

    private void initData()
    {
        // A missing or empty category_id extra falls back to "101", the same value as the field's
        // initial value.
        category_id = getIntent().getStringExtra("category_id");
        if (TextUtils.isEmpty(category_id))
        {
            category_id = "101";
        }
        village_id = getIntent().getStringExtra("village_id");
    }

    @Override
    protected void onResumeCheckPermission(boolean isNeedCheck)
    {

    }

    @Override
    protected void onSuccPermissionsResult()
    {
        // 权限获取成功后的回调
        Log.i("--------->>>", isChoiceImage+"");
        if (isChoiceImage){
            // Asks only for the slots still free; for example, a limit of 9 with 3 already picked
            // lets the user add 6 more.
            getIntentMatisse(choiceImageSum - mCoicePaths.size());
        }
        else {
            Intent intent = new Intent(this, MapActivity.class);
            startActivity(intent);
        }
    }

    private void prepareView()
    {
        type = 1;

        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("发布");
        mRight = (TextView) findViewById(R.id.txt_right);
        mRight.setOnClickListener(this);
        mRight.setText("发布");
        mRight.setVisibility(View.GONE);

        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);

        edit_content = (EditText) findViewById(R.id.edit_content);

        btn_publish = (AppCompatButton) findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);

        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        rl_location.setOnClickListener(this);
        txt_location = (TextView) findViewById(R.id.txt_location);

        mUris = new ArrayList<>();
        mPaths = new ArrayList<>();

        image_url = new ArrayList<>();

        adapter = new ChoiceImagesAdapter(this, mPaths);
        gridView = (NoScrollGridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        // Only the trailing extra entry reacts. It exists while mPaths is longer than mCoicePaths
        // and sits at index mCoicePaths.size(), so 3 picks give a 4-entry grid whose index 3 opens
        // the picker.
        gridView.setOnItemClickListener((adapterView, view, i, l) ->
        {
            if (mPaths.size() > mCoicePaths.size() && i == mCoicePaths.size())
            {
                isChoiceImage = true;
                checkPermissions(CheckPermissionsActivity.needPicPermissions);
            }
        });

        adapter.delListener(position ->
        {
            // Removal is by value, so with duplicate paths the first equal entry goes, not
            // necessarily the one at position.
            mPaths.remove(mPaths.get(position));
            // The same position is removed from both lists, which relies on grid index i matching
            // mCoicePaths index i.
            mCoicePaths.remove(mCoicePaths.get(position));
            // If the grid was full with no trailing entry, freeing one slot appends the entry
            // again: limit 9, 9 picks, delete one leaves 8 plus the entry. With a limit of 1,
            // dropping to 0 matches this branch first, so the grid keeps only the extra entry and
            // img_add stays hidden.
            if (mCoicePaths.size() == choiceImageSum - 1)
            {
                mPaths.add("res://mca/2131493180");
            }
            else if (mCoicePaths.size() == 0)
            {
                mPaths.clear();
                img_add.setVisibility(View.VISIBLE);
            }
            // Hides the delete icon on the last grid entry; when the grid has been cleared this
            // becomes -1.
            adapter.setIsDel(mPaths.size() - 1);
            adapter.notifyDataSetChanged();
        });

        model = new ReleaseModel(this);
        // A nonzero code or null data leaves image_url empty, and then only the loading state
        // ends. Passing false skips the text check because loading is already shown, so a post
        // with pictures and no text is allowed.
        model.getUploadImagesListener((code, message, data) ->
        {
            image_url.clear();
            if (code == 0 && data != null)
            {
                image_url.addAll(data);
            }

            if (image_url.size() > 0)
            {
                getDynamicCreate(false);
            }
            else
            {
                // 上传结果为空，结束加载
                hideLoading();
            }
        });

        model.getReleaseListener((code, message) ->
        {
            // On success the screen broadcasts EbusRelease and closes; on failure it stays open
            // and only the server message is shown.
            hideLoading();
            ToastUtil.toastShow(ReleaseActivity.this, message);
            if (code == 0)
            {
                EventBus.getDefault().post(new EbusRelease(true));
                finish();
            }
        });

        homeModel = new HomeModel(this);
    }

    private void prepareData()
    {
    }

    private void getIntentMatisse(int sum)
    {
        Set<MimeType> mimeTypes;
        // Video forces a single pick and offers only video types; otherwise images are offered up
        // to sum. Results come back in onActivityResult under REQUEST_CODE_CHOOSE.
        if (type == 2)
        {
            sum = 1;
            choiceImageSum = 1;
            mimeTypes = MimeType.ofVideo();
        }
        else
        {
            mimeTypes = MimeType.ofImage();
        }
        Matisse.from(ReleaseActivity.this)
                // 展示格式
                .choose(mimeTypes)
                .countable(true)
                // 最多选张
                .maxSelectable(sum)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_publish:
            case R.id.txt_right:
                // When files are picked, the post itself is sent later from the upload listener,
                // not here.
                if (mCoicePaths.size() > 0)
                {
                    // 有图片，先提交图片至服务器
                    uploadImages();
                }
                else
                {
                    // 直接提交基本数据; URLs of an earlier upload whose post failed are not sent.
                    image_url.clear();
                    getDynamicCreate(true);
                }
                break;
            case R.id.img_add:
                // Type 0 means the media kind is not yet chosen, so the dialog asks for it.
                // Otherwise the picker opens directly after the permission check.
                if (type == 0)
                {
                    showChooseDialog();
                }
                else
                {
                    isChoiceImage = true;
                    checkPermissions(CheckPermissionsActivity.needPicPermissions);
                }

                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_location:
                // False routes the permission result to MapActivity instead of the picker.
                isChoiceImage = false;
                checkPermissions(CheckPermissionsActivity.needLocationPermissions);
                break;
        }
    }

    private void showChooseDialog()
    {
        String[] kinds = new String[]{"图片", "视频"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(kinds, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Item 0 selects images (type 1) and item 1 selects video (type 2). The choice
                // then sticks, since img_add shows the dialog only while type is 0.
                if (which == 0)
                {
                    type = 1;
                }
                if (which == 1)
                {
                    type = 2;
                }
                isChoiceImage = true;
                checkPermissions(CheckPermissionsActivity.needPicPermissions);
            }
        });
        builder.show();
    }

    // 上传至服务器
    private void uploadImages()
    {
        showLoading();
        // The upload runs off the main thread, and its completion is reported only through the
        // listener registered in prepareView.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                model.uploadSsoImages(mCoicePaths, 2);
            }
        }).start();
    }

    private void getDynamicCreate(boolean isShowLoading)
    {
        content = edit_content.getText().toString();
        // Only the text-only path passes true and requires content; the upload path passes false.
        if (isShowLoading)
        {
            if (StringUtils.isEmpty(content))
            {
                ToastUtil.toastShow(this, "请输入发布内容或者图片");
                return;
            }
            showLoading();
        }
        // An empty category ends the loading state and aborts the post.
        if (StringUtils.isEmpty(category_id))
        {
            hideLoading();
            ToastUtil.toastShow(this, "信息分类不能为空，请选择");
            return;
        }

        List<String> imageUrls = new ArrayList<>();
        int height = 0;
        int width = 0;
        videoUrl = null;
        // Width and height are measured only when exactly one file was picked, from the video
        // thumbnail or the decoded image. They stay 0 if decoding returns null or several files
        // were picked.
        if (image_url.size() > 0)
        {
            // 图片数量等于1的时候，获取图片大小
            if (mCoicePaths.size() == 1)
            {
                Log.i("图片大小", "获取");
                if (type == 2)
                {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mCoicePaths.get(0), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if (bitmap != null)
                    {
                        height = bitmap.getHeight();
                        width = bitmap.getWidth();
                    }
                    Log.i("图片大小", "通过bitmap获取到的图片大小width: " + width + " height: " + height);
                }
                else
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(mCoicePaths.get(0));
                    if (bitmap != null)
                    {
                        height = bitmap.getHeight();
                        width = bitmap.getWidth();
                    }
                    Log.i("图片大小", "通过bitmap获取到的图片大小width: " + width + " height: " + height);
                }
            }
            // For video, only the first returned URL is sent as videoUrl, and imageUrls stays
            // empty.
            if (type == 2)
            {
                videoUrl = image_url.get(0);
            }
            else
            {
                imageUrls.addAll(image_url);
            }

        }

        // longitude, latitude and location stay null until an EbusLoction event arrives.
        model.getDynamicCreate(content, longitude, latitude, location, category_id, imageUrls, village_id, videoUrl, width, height, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended to earlier ones and the grid list is rebuilt from mCoicePaths.
        // For example, 2 earlier and 3 new picks with limit 9 give 5 picks plus the trailing entry
        // at index 5, whose delete icon is hidden. Reaching the limit drops that entry and shows
        // every delete icon.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE)
        {
            showSoftKeyboard(edit_content);
            // 图片路径 同样视频地址也是这个 根据requestCode
            List<String> listPaths = Matisse.obtainPathResult(data);
            if (listPaths != null)
            {
                mCoicePaths.addAll(listPaths);
                mPaths.clear();
                mPaths.addAll(mCoicePaths);
                if (mPaths.size() < choiceImageSum)
                {
                    mPaths.add("res://mca/2131493180");
                    adapter.setIsDel(mPaths.size() - 1);
                }
                else
                {
                    adapter.setIsDel(-1);
                }
                adapter.notifyDataSetChanged();
            }
            // img_add appears only while nothing is picked; otherwise the grid takes over.
            if (mCoicePaths.size() > 0)
            {
                img_add.setVisibility(View.GONE);
            }
            else
            {
                img_add.setVisibility(View.VISIBLE);
            }

        }
    }

    @Subscribe
    public void getChoiceCategory(EbusChoiceCategory event)
    {
        // Only an event carrying a category response replaces category_id.
        if (event != null && event.getHomeCategoryResp() != null)
        {
            category_id = event.getHomeCategoryResp().getCategory_id();
        }
    }

    @Subscribe
    public void getChoiceloction(EbusLoction ebusLoction)
    {
        // Coordinates and location text are replaced together. An empty location text restores the
        // default label.
        if (ebusLoction != null && ebusLoction.getLocationResp() != null)
        {
            location = ebusLoction.getLocationResp().getLocation();
            longitude = ebusLoction.getLocationResp().getLongitude();
            latitude = ebusLoction.getLocationResp().getLatitude();

            if (StringUtils.isEmpty(location))
            {
                txt_location.setText("所在位置");
            }
            else
            {
                txt_location.setText(ebusLoction.getLocationResp().getLocation());
            }

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }
}
