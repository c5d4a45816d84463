/*
 * Creates a UnionPay order for a case by posting the user token and case name, then gives the raw
 * HTTP result to onResult on the UI thread. It follows the same doInBackground-to-onPostExecute
 * flow as the other order tasks but sends only two fields, with no invoice details. A null result
 * means the request or an argument read threw.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;
import android.util.Log;

import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class UnionpayOrderTask extends AsyncTask<String, Void, Object> {

    public abstract void onResult(HttpUtil.HttpResult httpResult);

    protected HttpUtil.HttpResult fetchInBackground(String... args) {

        HttpUtil.HttpResult httpResult = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Only the first two arguments are read; any extra ones are ignored.
            params.put("userToken", args[0]);
            params.put("caseName", args[1]);

            String uri = Const.API_NEW_UNIONPAY_ORDER_URL;
            httpResult = HttpUtil.postForm(uri, params);


            Log.i("data", httpResult.body);
        } catch (Exception ex) {
            ex.printStackTrace();
            httpResult = null;
        }

        return httpResult;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        onResult(httpResult);
    }

    @Override
    protected Object doInBackground(String[] objects) {
        return fetchInBackground(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((HttpUtil.HttpResult) o);
    }
}
