package com.valtavan.telemed.entity;

/** Answer of the new-Alipay-order API. */
public class AlipayOrder {
    public String status;
    public String errmsg;
    public String orderString;
}
