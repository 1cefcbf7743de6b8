/*
 * Callback for an emoticon item tap, passing the item, an action type and a delete-button flag.
 */
package com.base.util.keyboard.interfaces;

/**
 *
 * 表情item的点击事件
 */
public interface EmoticonClickListener<T> {

    void onEmoticonClick(T t, int actionType, boolean isDelBtn);
}
