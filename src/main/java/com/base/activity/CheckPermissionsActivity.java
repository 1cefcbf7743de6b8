/*
 * Activity base that gates actions on runtime permissions. A subclass calls checkPermissions,
 * usually with one of the static arrays. The result arrives either at once or through
 * onRequestPermissionsResult, and both paths end in onSuccPermissionsResult. A refusal clears
 * isNeedCheck and shows a toast, and every onResume hands that flag to the subclass.
 */
package com.base.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that needs runtime permissions for some of its actions. checkPermissions asks for the
 * ones not yet granted and calls onSuccPermissionsResult() once all of them are granted, at once
 * when they already are.
 */
public abstract class CheckPermissionsActivity extends BaseActivity {

    /**
     * Marks the requests made here. A reply with any other code is passed to super and otherwise
     * ignored.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * 拍照
     */
    public static String[] needCameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 选择图片
     */
    public static String[] needPicPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 定位
     */
    public static String[] needLocationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * True until the user has refused a request; handed to onResumeCheckPermission.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        // isNeedCheck is never set back to true in this class, so after one refusal every later
        // resume passes false.
        onResumeCheckPermission(isNeedCheck);
    }

    /**
     * Called on every resume with false once the user has refused a permission.
     */
    protected abstract void onResumeCheckPermission(boolean isNeedCheck);

    /**
     * Called when every permission of the last checkPermissions call is granted.
     */
    protected abstract void onSuccPermissionsResult();

    public void checkPermissions(String... permissions) {
        List<String> needRequest = findDeniedPermissions(permissions);
        // With nothing left to ask, success is reported before checkPermissions returns.
        if (needRequest.isEmpty()) {
            onSuccPermissionsResult();
        } else {
            // Only the missing permissions are requested. For example, with camera already
            // granted, needCameraPermissions asks for the two storage permissions only.
            ActivityCompat.requestPermissions(this,
                    needRequest.toArray(new String[needRequest.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequest = new ArrayList<>();
        for (String perm : permissions) {
            // Each permission is checked on its own, and the result keeps the order of the input.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(perm);
            }
        }
        return needRequest;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSON_REQUESTCODE) {
            return;
        }
        // A granted reply calls the same callback as the already-granted path, so the subclass
        // handles both alike.
        if (verifyPermissions(grantResults)) {
            onSuccPermissionsResult();
        } else {
            isNeedCheck = false;
            ToastUtil.toastShow(this, "缺少必要权限，请在设置中打开");
        }
    }

    private boolean verifyPermissions(int[] grantResults) {
        // An empty result means the request was interrupted; nothing was granted.
        if (grantResults.length == 0) {
            return false;
        }
        // One refusal among several fails the whole request; for example, [GRANTED, DENIED] gives
        // false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
