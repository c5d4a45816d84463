/*
 * Supplies d with the version "5.0.0" and the JSON that d.a builds from "sdkConfig" and "obtain".
 */
package com.alipay.sdk.e.a;

import com.alipay.sdk.e.d;
import org.json.JSONObject;

public final class b extends d {

    @Override
    protected final String b() {
        return "5.0.0";
    }

    @Override
    protected final JSONObject a() {
        return d.a("sdkConfig", "obtain");
    }
}
