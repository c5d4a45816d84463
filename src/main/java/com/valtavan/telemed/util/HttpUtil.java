/*
 * Small blocking HTTP client on HttpURLConnection that returns the status code and body together.
 * postForm URL-encodes a map into a form body and hands it to postRequest, while getRequest builds
 * its query with buildUrl. Both requests read the body from the input stream below status 400 and
 * from the error stream otherwise, and join its lines with no separators.
 */
package com.valtavan.telemed.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpUtil {


    /**
     * statusCode stays 0 and body stays null when postRequest fails before a response is read.
     */
    public static class HttpResult {
        public int statusCode;
        public String body;
    }

    public static HttpResult postRequest(String uri, String data) {
        HttpURLConnection conn = null;
        PrintWriter out = null;
        InputStream is = null;
        HttpResult result = new HttpResult();
        try {

            URL realUrl = new URL(uri);
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Connecting times out after 5 s and reading after 60 s. A timeout lands in the catch
            // block, and the result is returned as far as it was filled.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(60000);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Bodies from postForm are percent-encoded ASCII, so the writer's default charset does
            // not change their bytes.
            out = new PrintWriter(conn.getOutputStream());

            out.print(data);
            out.flush();

            int statusCode = conn.getResponseCode();
            result.statusCode = statusCode;
            is = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder strb = new StringBuilder();
            // If the error stream is null, building the reader throws, and the catch then leaves
            // statusCode set and body null.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // readLine drops line breaks, so a multi-line body comes back as one line.
            String line = br.readLine();
            while (line != null) {
                strb.append(line);
                line = br.readLine();
            }
            result.body = strb.toString();

        } catch (Exception e) {
            System.out.println("与[" + uri + "]通信异常,堆栈信息为");
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    System.out.println("关闭输出流时发生异常,堆栈信息如下");
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    System.out.println("关闭输入流时发生异常,堆栈信息如下");
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Returned even after an exception, unlike getRequest, which returns null in that case.
        return result;
    }

    public static HttpResult getRequest(String url, Map<String, String> params) {
        InputStream is = null;
        BufferedReader br = null;

        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;

        try {
            URL realUrl = new URL(buildUrl(url, params));
            conn = (HttpURLConnection) realUrl.openConnection();
            // 默认为GET方法,设置为POST的方法需要设置setDoOutput
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(60000);

            conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
            int statusCode = conn.getResponseCode();
            is = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder strb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(is));
            String line = br.readLine();
            while (line != null) {
                strb.append(line);
                line = br.readLine();
            }

            // Status and body are set only after the whole body is read, and any exception returns
            // null instead of a partial result.
            result.statusCode = statusCode;
            result.body = strb.toString();

        } catch (Exception e) {
            System.out.println("与[" + url + "]通信异常,堆栈信息为");
            e.printStackTrace();
            return null;
        } finally {// 只要申请了资源，最后就应该自己释放资源

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    System.out.println("关闭输入流时发生异常,堆栈信息如下");
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    System.out.println("关闭缓冲流时发生异常,堆栈信息如下");
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * 构建URL，如果角中携带参数，则自动根据参数生产请求参数
     */
    public static String buildUrl(String url, Map<String, String> param) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // A null map returns the url untouched, and an empty map appends a bare '?'. For
            // example, {a="x y"} gives url?a=x+y.
            if (param != null) {
                sb.append("?");
                for (Iterator<Map.Entry<String, String>> it = param.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> e = it.next();
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    if (it.hasNext()) {
                        sb.append('&');
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static HttpResult postForm(String uri, Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            // Entry order follows the map's iteration. For a HashMap of phone=1 and password=a&b,
            // the body is phone=1&password=a%26b, with the pairs in either order.
            sb.append(encodeFormValue(entry.getKey())).append("=").append(encodeFormValue(entry.getValue())).append("&");
        }
        if (sb.length() > 0) {
            // Drops the trailing '&'; an empty map gives an empty body.
            sb.setLength(sb.length() - 1);
        }

        return postRequest(uri, sb.toString());
    }

    private static String encodeFormValue(String value) {
        try {
            // String.valueOf turns a null value into the text "null", so null fields are sent
            // rather than skipped. UTF-8 is always supported, so the catch only wraps a checked
            // exception.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
