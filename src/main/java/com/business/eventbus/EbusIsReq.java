/*
 * Event holding an int code; its only constructor replaces the -1 default.
 */
package com.business.eventbus;

public class EbusIsReq {
    private int code = -1;

    public EbusIsReq(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
}
