/*
 * Asks the server to send an SMS verification code to a phone, signing the request with a SHA-1
 * hex digest. fetchInBackground builds a devId/phone/pwd query string from the two arguments plus
 * Const.P1 and salt. It hashes that string with sha1Hex and posts devId, phone and the resulting
 * sign. handleResponse reduces the reply to a single boolean for onResult: true only for HTTP 200
 * with an empty status.
 */
package com.valtavan.telemed.api;

import android.os.AsyncTask;
import android.util.Log;

import com.valtavan.telemed.entity.ApiResp;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public abstract class SendSmsTask extends AsyncTask<String, Void, Object> {

    private String salt = "";

    public abstract void onResult(boolean success);

    protected HttpUtil.HttpResult fetchInBackground(String... args) {

        HttpUtil.HttpResult httpResult = null;
        try {
            // The pwd part enters only the hashed string; it is not among the posted parameters.
            String pwdString = String.format("devId=%s&phone=%s&pwd=%s",
                    args[0], args[1], Const.P1 + salt);
            String sign = sha1Hex(pwdString);

            Map<String, String> params = new HashMap<String, String>();
            params.put("devId", args[0]);
            params.put("phone", args[1]);
            params.put("sign", sign);

            String uri = Const.API_SEND_SMS_URL;
            httpResult = HttpUtil.postForm(uri, params);


            Log.i("data", httpResult.body);
        } catch (Exception ex) {
            ex.printStackTrace();
            httpResult = null;
        }

        return httpResult;
    }

    /**
     * Lowercase hex characters, indexed by a 4-bit value from 0 to 15.
     */
    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null for null or empty input, or when SHA-1 or UTF-8 is unavailable. Otherwise it
     * returns 40 lowercase hex characters, since SHA-1 yields 20 bytes and each byte becomes two
     * characters.
     */
    public String sha1Hex(String stringToSign) {
        String strResult = null;

        if (null != stringToSign && 0 != stringToSign.length()) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.update(stringToSign.getBytes("UTF-8"));
                byte[] bytes = messageDigest.digest();
                int j = bytes.length;
                char[] cArray = new char[j * 2];
                int k = 0;

                for (byte b : bytes) {
                    // The high nibble is written first. The shift runs before the mask, and the
                    // mask discards the sign-extended bits. For example, byte 0xAB (-85) gives
                    // 'a', then 'b' from the next line.
                    cArray[k++] = hexDigits[b >>> 4 & 0xf];
                    cArray[k++] = hexDigits[b & 0xf];
                }
                strResult = new String(cArray);
            } catch (NoSuchAlgorithmException nsaex) {
                nsaex.printStackTrace();
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
        }
        return strResult;
    }

    protected void handleResponse(HttpUtil.HttpResult httpResult) {
        int responseCode = 0;
        String responseBody = null;
        if (httpResult != null) {
            responseCode = httpResult.statusCode;
            responseBody = httpResult.body;
        }

        // A null result, a non-200 code, a parse error or a non-empty status all fall through to
        // onResult(false) below.
        try {
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                Gson gson = new GsonBuilder().create();
                ApiResp resp = gson.fromJson(responseBody, ApiResp.class);
                if ("".equals(resp.status)) {
                    onResult(true);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        onResult(false);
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
