/*
 * Volley error listener that only logs each error's toString at error level under a fixed tag.
 */
package com.app.yunhuoer.base.http.volley;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DefaultErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("bravevel", error.toString());
    }
}
