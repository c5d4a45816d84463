/*
 * Registers the device's push token for a user with the server, always sending the type Android.
 * Unlike the abstract tasks, it reports through the Handler passed to the constructor. A 200 reply
 * whose JSON status is empty sends message 1; every other outcome sends nothing. fetchInBackground
 * fills the token fields before sendRequest reads them, and handleResponse runs on the UI thread
 * from onPostExecute.
 */
package com.valtavan.telemed.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DeviceTokenTask extends AsyncTask<String, Void, Object> {

    private String userToken;
    private String deviceToken;
    /**
     * Sent unchanged with every request as the deviceTokenType parameter.
     */
    private String deviceTokenType = "Android";

    private Context context;

    private Handler handler;

    private HttpUtil.HttpResult response;


    public DeviceTokenTask(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }

    protected HttpUtil.HttpResult sendRequest() {
        Map<String, String> params = new HashMap<String, String>();
        String uri = Const.url + Const.deviceToken;
        params.put("userToken", userToken);
        params.put("deviceToken", deviceToken);
        params.put("deviceTokenType", deviceTokenType);
        return HttpUtil.postForm(uri, params);
    }


    protected HttpUtil.HttpResult fetchInBackground(String... args) {
        try {
            userToken = args[0];
            deviceToken = args[1];
            // Exceptions are swallowed, and the returned value is then whatever response already
            // held.
            response = sendRequest();
        } catch (Exception ex) {
        }
        return response;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        try {
            // A null result throws here and is caught below, so the handler receives no message.
            int code = httpResult.statusCode;
            String data = httpResult.body;
            Log.i("data", data);

            if (code == HttpURLConnection.HTTP_OK)
            {
                Gson gson = new Gson();
                // The body is read as a flat string-to-string map, so only the top-level status
                // and errmsg keys are looked at.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();

                Map<String, String> map = gson.fromJson(data, type);
                String status = map.get("status");
                Log.i("postDeviceTokenStatus", status);

                if ("".equals(status)) {
                    // Message 1 is the only signal this task sends. Errors and non-200 codes leave
                    // the handler silent.
                    handler.sendEmptyMessage(1);
                } else {
                    String msg = map.get("errmsg");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(String[] params) {
        return fetchInBackground(params);

    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((HttpUtil.HttpResult) o);
    }

}
