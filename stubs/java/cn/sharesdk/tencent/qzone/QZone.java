// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), written from the app's callers: the QQ空间 share target.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    protected String name() {
        return NAME;
    }
}
