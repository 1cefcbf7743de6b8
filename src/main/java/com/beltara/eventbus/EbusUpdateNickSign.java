/*
 * Event that carries a new personal signature, which receivers read through getSign.
 */
package com.beltara.eventbus;

/**
 * 更改个人签名
 */
public class EbusUpdateNickSign {
    private String sign;

    public EbusUpdateNickSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
