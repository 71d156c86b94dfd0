/*
 * Holds six WeChat pay parameters as public string fields with a getter for each; timestamp is
 * kept as a String, not a number.
 */
package com.torrivel.mall.data.model;

/**
 * WeChat pay parameters from payment_getInfo, handed to PayReq by PayUtils.wechatPay.
 */
public class WxConfigResp extends BaseModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    /**
     * Passed on exactly as received; nothing in this class computes or checks it.
     */
    public String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
