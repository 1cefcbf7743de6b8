/*
 * Implements the picker's ImageLoader contract with Glide. displayImages assembles a
 * RequestOptions with a default placeholder and error image, a 100 by 100 target size, memory
 * caching skipped and a disk cache strategy.
 */
package com.base.util.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalnelix.app.R;

/**
 * 图片加载类
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImages(Activity activity, String path, ImageView imageView, int width, int height) {
        // Glide keeps the last value given for each option, so this chain ends with centerCrop
        // rather than fitCenter, and with DiskCacheStrategy.RESOURCE rather than the earlier ALL,
        // NONE and DATA.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_default)//图片加载出来前，显示的图片
                .error(R.mipmap.img_default)//图片加载失败后，显示的图片
                .override(100, 100)
                //指定图片的缩放类型为fitCenter （等比例缩放图片，宽或者是高等于ImageView的宽或者是高。）
                .fitCenter()
                //指定图片的缩放类型为centerCrop （等比例缩放图片，直到图片的宽高都大等于ImageView的宽高，然后把ImageView超出的部分裁剪掉）
                .centerCrop()
                .skipMemoryCache(true)//禁用内存缓存功能
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                /**
                 * DiskCacheStrategy.NONE： 表示不缓存任何内容。
                 * DiskCacheStrategy.DATA： 表示只缓存原始图片。
                 * DiskCacheStrategy.RESOURCE： 表示只缓存转换过后的图片。
                 * DiskCacheStrategy.ALL ：表示既缓存原始图片，也缓存转换过后的图片。
                 */
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public void clearMemoryCache() {

    }
}
