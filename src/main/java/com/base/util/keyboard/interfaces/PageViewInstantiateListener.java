/*
 * Callback that builds and returns the view for one pager page from its container, position and
 * PageEntity subtype.
 */
package com.base.util.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.base.util.keyboard.data.PageEntity;

/**
 *
 * page实例化数据的接口
 */
public interface PageViewInstantiateListener<T extends PageEntity>{

    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
