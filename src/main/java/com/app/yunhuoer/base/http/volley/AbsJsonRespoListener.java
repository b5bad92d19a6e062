/*
 * Abstract Volley listener receiving a fastjson JSONArray; subclasses implement onResponse.
 */
package com.app.yunhuoer.base.http.volley;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;

public abstract class AbsJsonRespoListener implements Response.Listener<JSONArray> {
}
