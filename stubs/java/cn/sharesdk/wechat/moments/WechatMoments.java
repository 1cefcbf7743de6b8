// Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), written from the app's callers: the 微信朋友圈 share target.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    protected String name() {
        return NAME;
    }
}
