// Stand-in for the UnionPay SDK's CommonUtils (com.unionpay.mobile.android.utils): the pieces of
// the query HttpRequest.buildQuery builds, "?" + head + "&0," + context + "&" + tail, each a
// URL-encoded name=value pair, e.g. "?appId=A&0,package=com.x&tn=T".
package com.unionpay.mobile.android.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonUtils {

    public static String formatQueryHead(String appId) {
        return "appId=" + encode(appId);
    }

    public static String getQueryContext(Context context) {
        return "package=" + encode(context.getPackageName());
    }

    public static String formatQueryTail(String tn) {
        return "tn=" + encode(tn);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
