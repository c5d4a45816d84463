// Stand-in for the Alipay SDK's request base class com.alipay.sdk.e.d: a request names its API
// version (b()) and builds its JSON body (a()), typically from a(type, method).
package com.alipay.sdk.e;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class d {

    protected abstract String b();

    protected abstract JSONObject a();

    // Builds {"type": type, "method": method}.
    protected static JSONObject a(String type, String method) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("method", method);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
