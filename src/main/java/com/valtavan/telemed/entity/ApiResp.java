package com.valtavan.telemed.entity;

/** Plain status answer of the server. */
public class ApiResp {
    public String status;
    public String errmsg;
}
