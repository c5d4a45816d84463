/*
 * Fetches the experts for a hospital and subspecialty and passes them, or an error, to the
 * subclass's onResult. fetchInBackground copies the three arguments into fields, which sendRequest
 * then reads to build the form. On success, handleResponse reads status and the list from a
 * GetExpertsResponse. On failure it parses the body a second time as a string map to get errmsg.
 * The error text is the server's errmsg, the status code as text, or empty when a null result or
 * bad body throws.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;
import android.util.Log;

import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Expert;
import com.valtavan.telemed.entity.GetExpertsResponse;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ExpertListTask extends AsyncTask<String, Void, Object> {

    private String userToken;
    private String hospital;
    private String subspecialty;

    private ArrayList<Expert> experts;

    private HttpUtil.HttpResult response;

    public abstract void onResult(boolean success, ArrayList<Expert> experts,
                                  String errorMessage);

    protected HttpUtil.HttpResult sendRequest() {
        Log.i("hospital_us", hospital);
        Log.i("subspecialty", subspecialty);
        Map<String, String> params = new HashMap<String, String>();
        String uri = Const.url + Const.getExpertList;
        params.put("userToken", userToken);
        // The hospital argument goes out under the hospital_us key.
        params.put("hospital_us", hospital);
        params.put("subspecialty", subspecialty);
        return HttpUtil.postForm(uri, params);

    }

    protected HttpUtil.HttpResult fetchInBackground(String... args) {
        try {
            userToken = args[0];
            hospital = args[1];
            subspecialty = args[2];
            // If anything throws, the exception is dropped and the previously held response,
            // initially null, is returned.
            response = sendRequest();
        } catch (Exception ex) {
        }
        return response;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        try {
            int code = httpResult.statusCode;
            String data = httpResult.body;
            Log.i("data", data);

            if (code == HttpURLConnection.HTTP_OK)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<GetExpertsResponse>() {
                }.getType();

                GetExpertsResponse expertsResponse = gson.fromJson(data, type);
                String status = expertsResponse.status;
                Log.i("status", status);

                if ("".equals(status)) {
                    // The list is kept in the experts field as well as passed to onResult.
                    experts = expertsResponse.experts;
                    onResult(true, experts, "");
                    Log.i("msg", "success");

                } else {
                    type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    // This second parse reads errmsg as a plain string. A top-level value that is
                    // not a string makes it throw, which lands in the catch with an empty message.
                    Map<String, String> map = gson.fromJson(data, type);
                    String msg = map.get("errmsg");
                    onResult(false, null, msg);
                }
            } else {
                // The status code becomes the message text; for example, a 500 reply gives
                // errorMessage "500".
                onResult(false, null, code + "");
            }

        } catch (Exception ex) {
            // A null result or an unparsable body ends here with an empty message and a null list.
            onResult(false, null, "");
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
