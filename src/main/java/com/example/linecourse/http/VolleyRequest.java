/*
 * Builds Volley string requests, tags them and adds them to the application's shared request
 * queue, with replies going to the listeners that a VolleyInterface supplies. Each call overwrites
 * the static stringRequest field, so it holds only the most recently built request.
 * parseVolleyCookie is a separate helper that filters a cookie string.
 */
package com.example.linecourse.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.linecourse.application.BaseApplication;

import java.util.Map;

public class VolleyRequest {
    public static Context mContext;
    public static JsonObjectRequest jsonrequest;
    public static StringRequest stringRequest;
    /**
     * Get请求
     */
    public static void RequestGet(Context mContext, String url, String tag, VolleyInterface vif){
        stringRequest = new StringRequest(Request.Method.GET, url,vif.loadingListener(), vif.errorListener());
        stringRequest.setTag(tag);
        // 10000 ms initial timeout and one retry; with a 1.0 backoff multiplier Volley grows the
        // retry's timeout to 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
        BaseApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * Post请求
     */
    public static void RequestPost(final Context mContext, String url, String tag, final Map<String, String> params, VolleyInterface vif){
        // getParams is overridden so Volley sends the given map as the form-encoded POST body.
        stringRequest = new StringRequest(Request.Method.POST, url, vif.loadingListener(),
                vif.errorListener()){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
               return params;
            }
        };
        stringRequest.setTag(tag);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
        BaseApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * Splits on ";" and then splits each piece on "/". A two-part piece keeps its second part if
     * that part contains cookieSysUserId or JSESSIONID; any other piece keeps its first part if it
     * contains cookieEmployeeId. Each kept part is followed by ";". For
     * "a/JSESSIONID=x;cookieEmployeeId=5" the result is "JSESSIONID=x;cookieEmployeeId=5;". A null
     * cookie throws NullPointerException at split.
     */
    public static String parseVolleyCookie(String cookie) {
        StringBuilder sb = new StringBuilder();
        String[] cookievalues = cookie.split(";");
        for (int j = 0; j < cookievalues.length; j++) {
            String[] keyPair = cookievalues[j].split("/");
            for (int i = 0; i < keyPair.length; i++) {
                if (keyPair.length == 2) {
                    if (keyPair[1].contains("cookieSysUserId")
                            || keyPair[1].contains("JSESSIONID")) {
                        sb.append(keyPair[1]);
                        sb.append(";");
                        // break ends the inner loop, so a piece is appended at most once.
                        break;
                    }
                } else {
                    if (keyPair[0].contains("cookieEmployeeId")) {
                        sb.append(keyPair[0]);
                        sb.append(";");
                        break;
                    }
                }
            }
        }
        return sb.toString();
    }
}
