/*
 * Event carrying an int code; the only constructor overwrites the -1 default.
 */
package com.business.eventbus;

public class EbusIsBsSettled {

    private int code = -1;

    public EbusIsBsSettled(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
}
