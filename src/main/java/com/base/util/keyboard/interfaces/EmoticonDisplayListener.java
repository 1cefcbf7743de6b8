package com.base.util.keyboard.interfaces;

import android.view.ViewGroup;

import com.base.util.keyboard.adpater.EmoticonsAdapter;

/**
 *
 *
 * 表情气泡显示接口
 */
public interface EmoticonDisplayListener<T> {
    /**
     * 表情气泡显示
     * @param viewHolder
     * @param o
     * @param isDelBtn
     */
    public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T o, final boolean isDelBtn);
}
