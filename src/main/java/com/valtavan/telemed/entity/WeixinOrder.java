package com.valtavan.telemed.entity;

/** Answer of the new-WeChat-order API; the fields fill a WeChat PayReq. */
public class WeixinOrder {
    public String status;
    public String errmsg;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
