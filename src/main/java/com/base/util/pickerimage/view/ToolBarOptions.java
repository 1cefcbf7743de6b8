/*
 * Toolbar settings: a title resource id (0 when unset), a title string, the navigation icon, and a
 * navigation flag that is on by default.
 */
package com.base.util.pickerimage.view;

import com.zalnelix.app.R;

/**
 * toolbar配置文件
 */
public class ToolBarOptions {
    public int titleId = 0;

    public String titleString;

    public int navigateId = R.mipmap.icon_back;

    public boolean isNeedNavigate = true;

}
