// Stand-in for the UnionPay SDK's ParamSource (com.unionpay.mobile.android.model): a key/value
// store of request parameters, implemented by JsonParamStore.
package com.unionpay.mobile.android.model;

import org.json.JSONObject;

public interface ParamSource {

    JSONObject getJsonObject(String key);

    void putValue(String key, Object value);
}
