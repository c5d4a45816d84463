/*
 * Submits a password change for the signed-in user and reports success or the server's error
 * message to the subclass. fetchInBackground must store the three arguments in fields first,
 * because sendRequest reads them from there. The result is kept in the response field and
 * returned. On the UI thread, handleResponse parses the body as ApiResp, where an empty status
 * means success.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;

import com.valtavan.telemed.entity.ApiResp;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangePasswordTask extends AsyncTask<String, Void, Object> {

    private String userToken;
    private String oldPassword;
    private String newPassword;

    private HttpUtil.HttpResult response;

    public abstract void onResult(boolean success, String errorMessage);

    protected HttpUtil.HttpResult sendRequest() {
        Map<String, String> params = new HashMap<String, String>();
        String uri = Const.API_CHANGE_PWD_URL;
        params.put("userToken", userToken);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return HttpUtil.postForm(uri, params);
    }

    protected HttpUtil.HttpResult fetchInBackground(String... args) {
        try {
            userToken = args[0];
            oldPassword = args[1];
            newPassword = args[2];

            // Any exception here is dropped, so the returned value is whatever response already
            // held, which is null on a first run.
            response = sendRequest();
        } catch (Exception ex) {
        }
        return response;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            ApiResp resp = gson.fromJson(httpResult.body, ApiResp.class);
            if ("".equalsIgnoreCase(resp.status)) {
                onResult(true, "");
            } else {
                // A non-empty status passes the server's errmsg through unchanged, and that errmsg
                // may itself be null.
                onResult(false, resp.errmsg);
            }
        } catch (Exception ex) {
            // A null result also ends here, since reading its body throws; failure is then
            // reported with an empty message.
            onResult(false, "");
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
