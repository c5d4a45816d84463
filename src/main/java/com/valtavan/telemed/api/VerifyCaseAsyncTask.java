/*
 * Validates a case name against its verification code and returns the case details and charging
 * mode on success. fetchInBackground stores both arguments in package-visible fields and issues a
 * GET through sendRequest. handleResponse maps the JSON reply onto the nested VerifyResult type. A
 * missing or non-200 reply reports an empty message. A server "input is empty" reply is swapped
 * for a fixed localized message, and any other failure passes on the server's errmsg.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;

import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class VerifyCaseAsyncTask extends AsyncTask<String, Void, Object> {

    String caseName;
    String caseVerifyCode;

    HttpUtil.HttpResult response;

    /**
     * Gson target for the reply. The JSON key case is mapped to cs because case is a Java keyword.
     */
    private static class VerifyResult implements Serializable {
        public String status;
        @SerializedName("case")
        public Case cs;
        public String charging_mode;
        public String errmsg;
    }

    public abstract void onResult(boolean success, Case caseInfo,
                                  String chargingMode, String errorMessage);

    protected HttpUtil.HttpResult sendRequest() {
        String url = Const.url + Const.validateCase;
        Map<String, String> params = new HashMap<String, String>();
        params.put("caseVerifyCode", caseVerifyCode);
        params.put("caseName", caseName);
        return HttpUtil.getRequest(url, params);
    }

    protected HttpUtil.HttpResult fetchInBackground(String... args) {
        try {
            // The case name comes first and the verification code second.
            caseName = args[0];
            caseVerifyCode = args[1];
            response = sendRequest();
        } catch (Exception e) {
        }
        return response;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        if (httpResult == null || httpResult.statusCode != HttpURLConnection.HTTP_OK) {
            onResult(false, null, null, "");
            return;
        }

        // Date fields inside the reply are parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        VerifyCaseAsyncTask.VerifyResult verifyResult = gson.fromJson(httpResult.body,
                VerifyCaseAsyncTask.VerifyResult.class);
        if ("".equals(verifyResult.status)) {
            // On success errorMessage is null, while every failure branch passes a string or the
            // server's errmsg.
            onResult(true, verifyResult.cs, verifyResult.charging_mode, null);
        } else if ("one of the inputs is empty".equals(verifyResult.errmsg)) {

            onResult(false, null, null, "验证失败:请输入会诊编号和注册码");
        } else {
            onResult(false, null, null, verifyResult.errmsg);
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
