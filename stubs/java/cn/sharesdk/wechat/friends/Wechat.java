// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), written from the app's callers: the 微信好友 share target.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    protected String name() {
        return NAME;
    }
}
