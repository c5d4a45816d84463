/*
 * Sends a registration form on a background thread and hands the raw HTTP result, unparsed, to the
 * subclass's onRegisterResult on the main thread. The form carries the case name, case verify
 * code, phone, SMS code and password.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;

import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class RegisterTask extends AsyncTask<String, Void, Object> {

    private HttpUtil.HttpResult result;
    private String caseName;
    private String caseVerifyCode;
    private String phone;
    private String smsCode;
    private String password;

    protected HttpUtil.HttpResult requestRegister() {
        Map<String, String> params = new HashMap<String, String>();

        String url = Const.url + Const.register;
        params.put("caseName",caseName);
        params.put("caseVerifyCode",caseVerifyCode);
        params.put("phone",phone);
        params.put("smsCode",smsCode);
        params.put("password",password);
        return HttpUtil.postForm(url, params);
    }

    protected HttpUtil.HttpResult register(final String... params) {

        try {
            // Arguments are positional in the order shown. With fewer than five, no request is
            // sent and the field result is returned, which is null unless it was set earlier.
            caseName = params[0];
            caseVerifyCode = params[1];
            phone = params[2];
            smsCode = params[3];
            password = params[4];
            result = requestRegister();
        } catch (Exception e) {
            // 参数不全时保留原结果
        }

        return result;
    }


    public abstract void onRegisterResult(HttpUtil.HttpResult response);



    /**
     * Only forwards to the abstract callback, so subclasses must handle a null result themselves.
     */
    protected void onRegisterResponse(HttpUtil.HttpResult response) {
        onRegisterResult(response);
    }

    @Override
    protected Object doInBackground(String[] params) {
        return register(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onRegisterResponse((HttpUtil.HttpResult) o);
    }
}
