/*
 * Posts a consultation request and reports success or an error message to onResult. The form
 * carries phone, SMS code, hospital, subspecialty, doctor, description, action and user token. The
 * request runs through fetchInBackground in doInBackground. onPostExecute then hands the result to
 * handleResponse, which parses the body only when the status code is HTTP 200.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;
import android.util.Log;

import com.valtavan.telemed.entity.ApiResp;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class CureTask extends AsyncTask<String, Void, Object> {

    public abstract void onResult(boolean success, String errorMessage);

    protected HttpUtil.HttpResult fetchInBackground(String... args) {

        HttpUtil.HttpResult httpResult = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Eight positional arguments are expected in exactly this order. A shorter array
            // throws, and the catch returns null.
            params.put("phone", args[0]);
            params.put("smsCode", args[1]);
            params.put("hospital_cn", args[2]);
            params.put("subspecialty", args[3]);
            params.put("doctor", args[4]);
            params.put("description", args[5]);
            params.put("action", args[6]);
            params.put("userToken", args[7]);

            String uri = Const.API_CURE_URL;
            httpResult = HttpUtil.postForm(uri, params);
            Log.i("data", httpResult.body);
        } catch (Exception ex) {
            ex.printStackTrace();
            httpResult = null;
        }

        return httpResult;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        // Starting from code 0 lets a null result fall through to the final failure call without a
        // separate branch.
        int responseCode = 0;
        String responseBody = null;
        if (httpResult != null) {
            responseCode = httpResult.statusCode;
            responseBody = httpResult.body;
        }

        if (responseCode == HttpURLConnection.HTTP_OK)
        {
            try {
                Gson gson = new GsonBuilder().create();
                ApiResp resp = gson.fromJson(responseBody, ApiResp.class);
                // An empty status string marks success. Any other value sends errmsg back to the
                // caller.
                if ("".equals(resp.status)) {
                    onResult(true, "");
                } else {
                    onResult(false, resp.errmsg);
                }
                // Returning here keeps the generic failure call below from firing after a reply
                // has already been parsed. A parse error skips this line and reaches that call.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        onResult(false, "");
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
