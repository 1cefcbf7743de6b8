/*
 * Application subclass that sets up shared services when the process starts. onCreate records the
 * singleton, builds one OkHttp client wrapped in MyOkHttp, and then starts Fresco once the
 * ApplicationInfo paths it reads exist. Screens reach this object through getInstance() to share
 * the client, the main screen and the loaded categories. They also call the two lodingImage
 * methods, which send Fresco views to Fresco and every other ImageView to Glide.
 */
package com.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.home.entry.HomeCategoryResp;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;

/**
 * The application: one http client for every model, the running main screen, the categories of
 * the home page and image loading.
 */
public class BeeFrameworkApp extends Application {

    /**
     * Set in onCreate, so getInstance() returns null before the system has created the
     * Application.
     */
    private static BeeFrameworkApp instance;

    /**
     * Built once in onCreate and shared, so every request uses the same client and the same
     * timeouts.
     */
    public MyOkHttp mMyOkhttp;

    /**
     * The main screen sets itself here when it is created; BaseActivity clears it when that
     * screen is destroyed.
     */
    public MainActivity mainActivity;

    /**
     * Categories loaded by the home page; empty until then.
     */
    private List<HomeCategoryResp> categorys = new ArrayList<>();

    public static BeeFrameworkApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Connect and read limits are both 10000 ms, that is 10 seconds each.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        mMyOkhttp = new MyOkHttp(okHttpClient);
        initFresco();
    }

    /**
     * Fresco's native loader reads the native library folder and the package file of the app. An
     * installed app always has both; where one is missing (a process started without an installed
     * package) the folder is named and an empty package file is made, so that no native library is
     * found there and Fresco still starts.
     */
    private void initFresco() {
        ApplicationInfo info = getApplicationInfo();
        // getFilesDir().getParentFile() is the app's data folder, so the fallback is its lib
        // subfolder.
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(getFilesDir().getParentFile(), "lib").getPath();
        }
        // A path that is set but does not point to an existing file counts as missing too.
        if (info.sourceDir == null || !new File(info.sourceDir).isFile()) {
            File apk = new File(getCacheDir(), "empty.apk");
            try {
                // The empty package is written only once and reused from the cache folder on later
                // starts. It holds a single lib/ folder entry.
                if (!apk.isFile()) {
                    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
                    zip.putNextEntry(new ZipEntry("lib/"));
                    zip.closeEntry();
                    zip.close();
                }
                // This line runs only when the file exists or was just written. When writing
                // fails, the exception skips it and sourceDir keeps its old value.
                info.sourceDir = apk.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs last, after both paths are settled.
        Fresco.initialize(this);
    }

    /**
     * Returns the field itself, so a caller that changes the list changes what every screen sees.
     */
    public List<HomeCategoryResp> getCategorys() {
        return categorys;
    }

    /**
     * Replaces the list as a whole; passing null makes getCategorys return null.
     */
    public void setCategorys(List<HomeCategoryResp> categorys) {
        this.categorys = categorys;
    }

    /**
     * Shows url in a Fresco view: http(s), "file://" and "res://" addresses. An empty url clears
     * the view, which then shows its placeholder (the default picture unless the layout names one).
     */
    public void lodingImage(String url, SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        // The default picture is set only when the view has no placeholder, so a placeholder named
        // in the layout wins.
        if (!view.getHierarchy().hasPlaceholderImage()) {
            view.getHierarchy().setPlaceholderImage(R.mipmap.img_default);
        }
        // null and "" both clear the view instead of parsing an empty Uri.
        if (url == null || url.length() == 0) {
            view.setImageURI((Uri) null);
        } else {
            view.setImageURI(Uri.parse(url));
        }
    }

    /**
     * Shows url in any ImageView: a Fresco view goes through Fresco, a plain ImageView through
     * Glide with the default picture while loading and when the url is empty or fails.
     */
    public void lodingImage(Context context, String url, ImageView view) {
        if (view == null) {
            return;
        }
        // A SimpleDraweeView is also an ImageView, so it is checked first and handed to the Fresco
        // overload, which takes no context.
        if (view instanceof SimpleDraweeView) {
            lodingImage(url, (SimpleDraweeView) view);
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_default)
                .centerCrop();
        // A null context falls back to the Application, which ties the request to the app's
        // lifetime rather than a screen's. An empty url is passed as null, which Glide treats as a
        // failed load, so the error picture shows.
        Glide.with(context != null ? context : this)
                .load(url == null || url.length() == 0 ? null : url)
                .apply(options)
                .into(view);
    }
}
