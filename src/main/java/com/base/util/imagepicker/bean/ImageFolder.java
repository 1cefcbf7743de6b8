/*
 * Serializable bean for one image folder: its name, path, cover item and contained images,
 * compared by path and name.
 */
package com.base.util.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件夹类
 */
public class ImageFolder implements Serializable {
    public String name;//当前文件夹的名字
    public String path;//当前文件夹的路径
    public ImageItem cover;//文件夹封面
    public ArrayList<ImageItem> images;//文件夹内所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            // Case is ignored in both fields, so "/DCIM/Camera" and "/dcim/camera" with equal
            // names match.
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
