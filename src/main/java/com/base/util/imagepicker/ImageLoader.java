package com.base.util.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Implementations must be serializable, so any fields they hold must be serializable too; an
 * Activity or View must not be kept in one.
 */
public interface ImageLoader extends Serializable{
    /**
     * @param activity
     * @param path      图片路径
     * @param imageView imageView
     * @param width     预期宽（不一定所有的实现都根据这个参数来确定图片大小）
     * @param height    预期高（同上）
     */
    void displayImages(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * 清理内容缓存
     */
    void clearMemoryCache();
}
