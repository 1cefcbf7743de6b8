/*
 * Event that carries a logout flag, which receivers read through isLoginOut.
 */
package com.beltara.eventbus;

/**
 * 用户退出登录
 */
public class EbusLoginOut {
    private boolean isLoginOut;

    public EbusLoginOut(boolean isLoginOut) {
        this.isLoginOut = isLoginOut;
    }

    public boolean isLoginOut() {
        return isLoginOut;
    }
}
