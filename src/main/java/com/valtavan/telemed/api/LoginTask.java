/*
 * Posts a phone and password login form on a background thread, then on the main thread parses the
 * JSON reply. On success it saves the session and case data to the app config, and when the server
 * rejects the login it clears that data. execute(phone, password) leads to doInBackground and then
 * login, which stores the credentials in fields that requestLogin reads. onPostExecute passes the
 * HTTP result to onLoginResult, and subclasses receive the outcome only through onLoginFinished.
 */
package com.valtavan.telemed.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.LoginResponse;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract so each caller supplies onLoginFinished; the context is kept for the whole task because
 * the config writes in onLoginResult need it.
 */
@SuppressLint("NewApi")
public abstract class LoginTask extends AsyncTask<String, Void, Object> {

    private Context context;
    /**
     * Set by login before the request is built, and read again in onLoginResult, where a
     * successful login saves them.
     */
    private String phone;
    private String password;

    public LoginTask(Context context) {
        this.context = context;
    }

    /**
     * Holds the last request result; login returns it even when its own request was never made.
     */
    private HttpUtil.HttpResult result;

    protected HttpUtil.HttpResult requestLogin() {
        Map<String, String> params = new HashMap<String, String>();

        String url = Const.url + Const.login;
        params.put("phone",phone);
        params.put("password",password);
        Log.e("params", params.keySet().toString());
        return HttpUtil.postForm(url, params);
    }

    protected HttpUtil.HttpResult login(final String... params) {

        try {
            // Parameters are positional: index 0 is the phone and 1 the password. With fewer than
            // two, the index error is caught and the field result is returned, which is null
            // unless it was set earlier.
            phone = params[0];
            password = params[1];
            result = requestLogin();
        } catch (Exception e) {
            // 参数不全时保留原结果
        }

        return result;
    }

    protected void onLoginResult(HttpUtil.HttpResult result) {
        // These defaults cover a null result. Status 0 never equals HTTP_OK, and Gson returns null
        // for null data, so reading errmsg below throws and the catch reports failure with a null
        // message.
        int statusCode = 0;
        String data = null;
        if (result != null) {
            statusCode = result.statusCode;
            data = result.body;
        }
        Log.e("LOGIN", statusCode + "");
        String errorMsg;
        try {
            // The same date pattern is used to parse the reply and to re-serialize the case and
            // address objects, so the stored JSON uses that format.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            LoginResponse loginResp = gson.fromJson(data, LoginResponse.class);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                if ("ok".equals(loginResp.status)) {
                    int caseCount = loginResp.caseCount;
                    String userToken = loginResp.userToken;
                    Case caseInfo = loginResp.cs;
                    String caseName = caseInfo.case_name;
                    String caseJson = gson.toJson(caseInfo);
                    String chargingMode = loginResp.charging_mode;
                    ConfigUtils.saveConfig(context,"userToken",userToken);
                    ConfigUtils.saveConfig(context,"phone",phone);
                    ConfigUtils.saveConfig(context,"password",password);
                    ConfigUtils.saveConfig(context,"caseName",caseName);
                    ConfigUtils.saveConfig(context,"case",caseJson);
                    ConfigUtils.saveConfig(context,"caseCount",caseCount);
                    ConfigUtils.saveConfig(context,"invoiceFee",loginResp.invoiceFee);
                    String patientAddressJson = gson.toJson(loginResp.patient_address);
                    ConfigUtils.saveConfig(context,"patient_address",patientAddressJson);

                    // A null charging mode leaves any earlier stored value in place, whereas a
                    // missing cure entry is removed.
                    if(chargingMode != null) {
                        ConfigUtils.saveConfig(context, "charging_mode",chargingMode );
                    }
                    if(loginResp.cure_diagnosis != null) {
                        String caseDiagnosisJson = gson.toJson(loginResp.cure_diagnosis);
                        ConfigUtils.saveConfig(context,"cure1",caseDiagnosisJson);
                    } else {
                        ConfigUtils.removeConfig(context,"cure1");
                    }

                    if(loginResp.cure_gotoAmerica != null) {
                        String caseJourneyJson = gson.toJson(loginResp.cure_gotoAmerica);
                        ConfigUtils.saveConfig(context,"cure2",caseJourneyJson);
                    } else {
                        ConfigUtils.removeConfig(context,"cure2");
                    }

                    // Returning here keeps the failure callback at the end from firing as well.
                    onLoginFinished(true, caseInfo, null);
                    return;
                } else{
                    // A 200 reply whose status is not "ok" wipes every key the success branch
                    // writes, so no stale session survives a rejected login.
                    ConfigUtils.removeConfig(context,"password");
                    ConfigUtils.removeConfig(context,"phone");
                    ConfigUtils.removeConfig(context,"userToken");
                    ConfigUtils.removeConfig(context,"case");
                    ConfigUtils.removeConfig(context,"caseName");
                    ConfigUtils.removeConfig(context, "caseCount");
                    ConfigUtils.removeConfig(context, "invoiceFee");
                    ConfigUtils.removeConfig(context, "cure1");
                    ConfigUtils.removeConfig(context, "cure2");
                    ConfigUtils.removeConfig(context, "charging_mode");
                    ConfigUtils.removeConfig(context, "patient_address");
                }
            }
            // Reached for a non-200 status or a rejected login; the server's errmsg becomes the
            // failure message.
            errorMsg = loginResp.errmsg;
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = null;
        }
        onLoginFinished(false, null, errorMsg);
    }


    /**
     * Runs on the main thread. On success caseInfo is the parsed case and errorMsg is null; on
     * failure caseInfo is null and errorMsg may be null.
     */
    public abstract void onLoginFinished(boolean success, Case caseInfo, String errorMsg);

    @Override
    protected Object doInBackground(String[] params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onLoginResult((HttpUtil.HttpResult) o);
    }
}
