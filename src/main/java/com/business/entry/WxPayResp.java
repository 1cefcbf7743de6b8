/*
 * Read-only holder for the six values a WeChat payment request needs; no setter or constructor
 * assigns them, so they come only from deserialisation.
 */
package com.business.entry;

/**
 * WeChat pay parameters of an order, copied into a PayReq.
 */
public class WxPayResp {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String nonceStr;
    /**
     * Kept as a string, so it is handed on as received with no numeric conversion here.
     */
    private String timeStamp;
    private String paysign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaysign() {
        return paysign;
    }
}
