package com.valtavan.telemed.entity;

/** Answer of the new-UnionPay-order API. */
public class UnionpayOrder {
    public String status;
    public String tn;
}
