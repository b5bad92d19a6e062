/*
 * Abstract Volley listener receiving a fastjson JSONObject; subclasses implement onResponse.
 */
package com.app.yunhuoer.base.http.volley;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

public abstract class AbsArrayRespoListener implements Response.Listener<JSONObject> {
}
