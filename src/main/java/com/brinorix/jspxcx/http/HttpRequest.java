/*
 * Sends blocking form-encoded POSTs through the shared SSLSocketClient client. httpPostForm always
 * returns a filled MyResponse. httpPost turns Object values into strings, calls it, and keeps the
 * body only for status 200. On Android, calling either on the main thread throws
 * NetworkOnMainThreadException.
 */
package com.brinorix.jspxcx.http;

import android.content.Context;

import com.brinorix.jspxcx.bean.MyResponse;
import com.brinorix.jspxcx.util.SSLSocketClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步的表单 POST 请求，调用方都在子线程中使用
 */
public class HttpRequest {

    private static HttpRequest request = null;

    public static synchronized HttpRequest getInstance() {
        if (request == null) {
            request = new HttpRequest();
        }
        return request;
    }

    /**
     * 以 application/x-www-form-urlencoded 提交表单（阻塞）。
     * 返回值不为 null：code 为 HTTP 状态码，请求失败时为 -1；content 为返回内容，失败时为 ""。
     */
    public MyResponse httpPostForm(String url, Map<String, String> params, Context context) {
        MyResponse myResponse = new MyResponse();
        myResponse.code = -1;
        myResponse.content = "";
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys are skipped and null values are sent as empty strings, so {a=null}
                // posts a=.
                if (entry.getKey() != null) {
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        Response response = null;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed address;
            // building inside the try makes that case end as code -1 too.
            Request req = new Request.Builder().url(url).post(builder.build()).build();
            response = SSLSocketClient.getHttp().newCall(req).execute();
            ResponseBody body = response.body();
            String content = body == null ? "" : body.string();
            // Every status is kept with its body, so a 500 error page comes back as code 500 here;
            // only httpPost filters to 200.
            myResponse.code = response.code();
            myResponse.content = content == null ? "" : content;
        } catch (Exception e) {
            // 网络异常、地址不合法等
            e.printStackTrace();
            myResponse.code = -1;
            myResponse.content = "";
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return myResponse;
    }

    /**
     * 提交表单（阻塞），值用 String.valueOf 转换；返回内容，失败时返回 ""
     */
    public String httpPost(String url, Map<String, Object> params, Context context) {
        Map<String, String> form = new HashMap<String, String>();
        // params is iterated directly, so unlike httpPostForm a null map throws
        // NullPointerException.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        MyResponse response = httpPostForm(url, form, context);
        // A failed request and any non-200 status both yield "", so callers cannot tell them
        // apart.
        return response.code == 200 ? response.content : "";
    }
}
