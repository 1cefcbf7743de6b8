/*
 * Derives a provider authority string: the app package name followed by ".provider".
 */
package com.base.util.imagepicker.util;

import android.content.Context;

/**
 * Description 提供者工具类
 */
public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
