/*
 * Sends JSON requests that carry the app's current login token in a "token" header, added on top
 * of whatever headers the parent request already supplies; the three-argument constructor hands
 * errors to a DefaultErrorListener.
 */
package com.bravevel.bravevel.volley;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.DefaultErrorListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to the app's servers: carries the login token in the "token" header. Without an error
 * listener, errors are only logged.
 */
public class YHJsonObjectRequest extends JsonObjectRequest {

    public YHJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener) {
        this(method, url, listener, new DefaultErrorListener());
    }

    public YHJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copies the parent's headers into a new HashMap, so adding the token never writes into
        // the map the parent returned.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        String token = YHApplication.get().getToken();
        // When getToken gives null the header is left out entirely, so the request goes out with
        // only the parent's headers.
        if (token != null) {
            headers.put("token", token);
        }
        return headers;
    }
}
