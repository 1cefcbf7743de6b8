// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), written from the app's callers: the QQ share target.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    protected String name() {
        return NAME;
    }
}
