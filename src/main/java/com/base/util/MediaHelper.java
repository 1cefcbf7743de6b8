/*
 * Picks images for an activity from the album or the camera, optionally crops them, and shows the
 * chosen one in a tag ImageView through Glide. Callers start a pick with the getPic or startCamera
 * methods and then forward onActivityResult here. That step records the path in mAvatarFile for a
 * single pick or mMultipleFile for a multiple pick, and refreshes the view. State survives
 * recreation through onSaveInstanceState and onCreate. setTagView should come before onCreate so
 * the restored image is drawn, and onCreate sets the default image used for empty paths.
 */
package com.base.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.base.activity.CheckPermissionsActivity;
import com.base.listener.OnSuccessListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

public class MediaHelper {

    private Activity mActivity;
    private ImageView mTagView;

    /**
     * Path of the single chosen, shot or cropped image; during a camera pick it holds the camera
     * file path before the result arrives.
     */
    private String mAvatarFile;
    /**
     * Paths gathered from multiple-selection picks; null until the first such pick.
     */
    private ArrayList<String> mMultipleFile;
    private boolean isEnableCrop;
    private RequestManager mRequestManager;
    /**
     * Drawable resource shown for an empty path and used as the Glide placeholder and error image;
     * it is 0 until onCreate sets it.
     */
    private int imgDefault;
    private boolean isCircleCrop;

    private static final String BUNDLE_PARAM_AVATARFILE = "MediaHelper.BUNDLE_PARAM_AVATARFILE";
    private static final String BUNDLE_PARAM_MULTIPLEFILE = "MediaHelper.BUNDLE_PARAM_MULTIPLEFILE";
    private static final String BUNDLE_PARAM_ISENABLECROP = "MediaHelper.BUNDLE_PARAM_ISENABLECROP";
    private OnSuccessListener imageChoiceListener;


    public MediaHelper(Activity activity) {
        mActivity = activity;
        mRequestManager = Glide.with(activity);
    }


    public boolean isEnableCrop() {
        return isEnableCrop;
    }

    public void setEnableCrop(boolean enableCrop) {
        isEnableCrop = enableCrop;
    }

    public void setTagView(ImageView tagView) {
        mTagView = tagView;
    }

    /**
     * Restores the saved paths and crop flag when a bundle is given, then applies the default
     * image and circle option before redrawing the tag view.
     */
    public void onCreate(Bundle savedInstanceState, int img, boolean circleCrop) {
        if (savedInstanceState != null) {
            mAvatarFile = savedInstanceState.getString(BUNDLE_PARAM_AVATARFILE);
            mMultipleFile = savedInstanceState.getStringArrayList(BUNDLE_PARAM_MULTIPLEFILE);
            isEnableCrop = savedInstanceState.getBoolean(BUNDLE_PARAM_ISENABLECROP);
        }
        imgDefault = img;
        isCircleCrop = circleCrop;
        updateTagUI();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(BUNDLE_PARAM_AVATARFILE, mAvatarFile);
            // The list is stored only when present, so on restore a missing key leaves
            // mMultipleFile null.
            if (mMultipleFile != null) {
                outState.putStringArrayList(BUNDLE_PARAM_MULTIPLEFILE, mMultipleFile);
            }
            outState.putBoolean(BUNDLE_PARAM_ISENABLECROP, isEnableCrop);
        }
    }

    public void onDestroy() {
        mActivity = null;
        mTagView = null;
    }

    public String getAvatarFile() {
        return mAvatarFile;
    }

    public ArrayList<String> getMultipleFile() {
        return mMultipleFile;
    }

    /**
     * 相册的方式获取图片
     */
    public void getPicFromPhoto(Activity mActivity) {
        getPicFromPhoto(mActivity, isEnableCrop());
    }

    /**
     * 相册的方式获取图片
     */
    public void getPicFromPhoto(Activity mActivity, boolean isCrop) {
        if (mActivity != null) {
            // select mode 2: single image
            ImageSelectorActivity.start(mActivity, 1, 2, false, true, isCrop, 0);
        }
    }

    /**
     * 相册的方式获取图片
     */
    public void getMultiplePicFromPhoto(Activity mActivity, int maxSelectNum) {
        if (mActivity != null) {
            // select mode 1: multiple images
            ImageSelectorActivity.start(mActivity, maxSelectNum, 1, true, true, false, 0);
        }
    }

    /**
     * 相机的方式获取图片
     */
    public void getPicFromCamera(CheckPermissionsActivity mActivity) {
        // Only asks the activity to check camera permissions; the camera itself is opened by
        // startCamera.
        mActivity.checkPermissions(CheckPermissionsActivity.needCameraPermissions);
    }


    public final void startCamera(Activity mActivity, boolean isCrop) {
        if (mActivity != null) {
            isEnableCrop = isCrop;
            // The returned path is kept so that a later result can show, crop or delete that file.
            mAvatarFile = ImageSelectorActivity.startCamera(mActivity, false, 0);
        }
    }


    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        switch (requestCode) {
            // images picked from the album
            case 66:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> mImgs = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // A missing SelectMode counts as single mode 2, where the first path replaces
                    // mAvatarFile and is shown. Multiple mode appends instead, so picks of 3 and
                    // then 2 images leave 5 paths.
                    int mode = data.getIntExtra("SelectMode", 2);
                    if (mode == 2) {
                        mAvatarFile = mImgs.get(0);
                        updateTagUI();
                    } else if (mMultipleFile == null) {
                        mMultipleFile = mImgs;
                    } else {
                        mMultipleFile.addAll(mImgs);
                    }
                    result = true;
                }
                break;
            // photo taken with the camera
            case 67:
                if (resultCode == Activity.RESULT_OK) {
                    // With cropping on, the shot goes to the cropper and is shown only after the
                    // crop result arrives.
                    if (isEnableCrop) {
                        ImageSelectorActivity.startCrop(mActivity, mAvatarFile);
                    } else {
                        updateTagUI();
                    }
                    result = true;
                    break;
                } else {
                    // A cancelled or failed shot deletes the file the camera path pointed to and
                    // clears the crop flag.
                    resetCameraData();
                }
                break;
            // image cropped
            case 69:
                if (resultCode == Activity.RESULT_OK) {
                    mAvatarFile = data.getStringExtra("outputPath");
                    updateTagUI();
                    result = true;
                    break;
                } else {
                    // A failed crop also discards the camera file; execution then reaches default
                    // and breaks.
                    resetCameraData();
                }
            default:
                break;
        }
        return result;
    }

    public void updateTagUI(ImageView imageView, String filePath) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            imageView.setImageResource(imgDefault);
        } else {
            // The listener is told only after a non-empty path is loaded, and it receives 0 and
            // that path.
            if (mRequestManager != null) {
                RequestOptions requestOptions = new RequestOptions();
                if(isCircleCrop)
                {
                    requestOptions.centerCrop()
                            .circleCrop()
                            .placeholder(imgDefault)
                            .error(imgDefault);
                }else {
                    requestOptions.centerCrop()
                            .placeholder(imgDefault)
                            .error(imgDefault);
                }

                mRequestManager.load(filePath)
                        .apply(requestOptions)
                        .into(imageView);
                if (imageChoiceListener != null) {
                    imageChoiceListener.onSuccess(0, filePath);
                }
            }
        }
    }

    private void updateTagUI() {
        updateTagUI(mTagView, mAvatarFile);
    }

    private void resetCameraData() {
        if (!TextUtils.isEmpty(mAvatarFile)) {
            File file = new File(mAvatarFile);
            if (file.exists()) {
                file.delete();
            }
        }
        isEnableCrop = false;
        mAvatarFile = null;
    }


    public void getImageChoiceListener(OnSuccessListener imageChoiceListener) {
        this.imageChoiceListener = imageChoiceListener;
    }
}
