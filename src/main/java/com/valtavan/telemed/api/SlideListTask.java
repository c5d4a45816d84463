/*
 * Loads the slide list for a case with a GET request and hands the slides or an error to onResult.
 * fetchInBackground stores caseName and userToken, in that argument order, before sendRequest
 * builds the query. It keeps the result in the response field. handleResponse reads status and the
 * files list from a GetSlidesResponse. On a non-empty status it parses the body again as a string
 * map to get errmsg.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;
import android.util.Log;

import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.GetSlidesResponse;
import com.valtavan.telemed.entity.Slide;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class SlideListTask extends AsyncTask<String, Void, Object> {

    private String userToken;
    private String caseName;

    private ArrayList<Slide> slides;

    private HttpUtil.HttpResult response;

    public abstract void onResult(boolean success, ArrayList<Slide> slides,
                                  String errorMessage);

    protected HttpUtil.HttpResult sendRequest() {
        Map<String, String> params = new HashMap<String, String>();
        String uri = Const.url + Const.getSlidesNames;
        params.put("caseName", caseName);
        params.put("userToken", userToken);

        // Unlike the form-posting tasks, the parameters go through HttpUtil.getRequest.
        return HttpUtil.getRequest(uri, params);

    }

    protected HttpUtil.HttpResult fetchInBackground(String... args) {
        try {
            // The case name comes first and the token second, the reverse of ExpertListTask's
            // order.
            caseName = args[0];
            userToken = args[1];
            // Exceptions are dropped, and the last value of response is returned, which is null if
            // it was never set.
            response = sendRequest();
        } catch (Exception ex) {
        }
        return response;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        try {
            int code = httpResult.statusCode;
            String data = httpResult.body;
            Log.i("responseCode", code + "");
            if (code == HttpURLConnection.HTTP_OK)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<GetSlidesResponse>() {
                }.getType();

                GetSlidesResponse slidesResponse = gson.fromJson(data, type);
                String status = slidesResponse.status;
                Log.i("status", status);

                if ("".equals(status)) {
                    // Slides come from the reply's files field and are also kept in the slides
                    // field.
                    slides = slidesResponse.files;
                    onResult(true, slides, "");
                } else {
                    type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = gson.fromJson(data, type);
                    String msg = map.get("errmsg");
                    onResult(false, null, msg);
                }
            } else {
                // Non-200 replies report the status code as text; for example, 404 becomes "404".
                onResult(false, null, code + "");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Here the error message is null rather than empty, so a caller sees null for a null
            // result or a bad body.
            onResult(false, null, null);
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
