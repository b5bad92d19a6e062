/*
 * Static helpers that send requests through the application's shared AsyncHttpClient after setting
 * the current token as a "token" header. put, delete and post send a BaseForm as a UTF-8 JSON
 * body; the cache-aware post first lets its listener answer from a disk cache and may stop there.
 * getResult pulls one typed field out of a JSON response.
 */
package com.app.yunhuoer.base.http.async;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpUtils {

    public static void put(String uri, BaseForm form,
            AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("token", YHApplication.get().getToken());
        getHttpClient().put(YHApplication.get(), uri, getStringEntity(form),
                "application/json", responseHandler);
    }

    public static void delete(String uri, BaseForm form,
            AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("token", YHApplication.get().getToken());
        getHttpClient().delete(YHApplication.get(), uri, getStringEntity(form),
                "application/json", responseHandler);
    }

    public static void post(String uri, BaseForm form,
            AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("token", YHApplication.get().getToken());
        getHttpClient().post(YHApplication.get(), uri, getStringEntity(form),
                "application/json", responseHandler);
    }

    public static void post(String uri, BaseForm form,
            final JsonAsyncRespoWithCacheListener cacheResponseHandler) {
        // The key uses fastjson's defaults, which skip null fields unlike the request body, so
        // equal form contents always map to the same cache file.
        String param = JSON.toJSONString(form);
        // the cache is keyed by the url together with the serialized form
        cacheResponseHandler.setUri(uri + param);

        // An existing cache file is delivered synchronously through onGetCache before any request;
        // in GET_FROM_CACHE_ONLY mode that ends the call, otherwise the request still runs and its
        // success rewrites the file. Without a file, both modes go to the network.
        if (cacheResponseHandler.exists()) {
            cacheResponseHandler.responseCache();
            if (JsonAsyncRespoWithCacheListener.Mode.GET_FROM_CACHE_ONLY.equals(cacheResponseHandler.getMode())) {
                return;
            }
        }
        getHttpClient().addHeader("token", YHApplication.get().getToken());
        getHttpClient().post(YHApplication.get(), uri, getStringEntity(form),
                "application/json", cacheResponseHandler);
    }

    public static RequestHandle get(String uri, AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("token", YHApplication.get().getToken());
        return getHttpClient().get(uri, responseHandler);
    }

    private static StringEntity getStringEntity(final BaseForm form) {
        StringEntity se = null;
        try {
            // Nulls become defaults: a FileInfo with null file_size and record is written as
            // "file_size":0 and "record":"".
            SerializerFeature[] features = new SerializerFeature[] {
                    SerializerFeature.DisableCircularReferenceDetect,
                    SerializerFeature.WriteNullNumberAsZero,
                    SerializerFeature.WriteNonStringKeyAsString,
                    SerializerFeature.WriteNullListAsEmpty,
                    SerializerFeature.WriteNullStringAsEmpty };
            String json = JSON.toJSONString(form, features);
            se = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this is not expected to run; if it
            // did, the entity would be null.
            e.printStackTrace();
        }

        return se;
    }

    public static AsyncHttpClient getHttpClient() {
        return YHApplication.get().getHttpClient();
    }

    /**
     * Reparses the printed org.json object with fastjson so getObject can bind the "result" field
     * to clazz; an absent field gives null.
     */
    public static Object getResult(JSONObject response, Class<?> clazz) {
        com.alibaba.fastjson.JSONObject map = JSON.parseObject(response
                .toString());
        if (map == null)
            return null;
        return map.getObject("result", clazz);
    }

    /**
     * For example, obj "data" on {"data":{"id":1}} binds {"id":1} to T.
     */
    public static <T> T getResult(JSONObject response, Class<T> clazz,
            String obj) {
        com.alibaba.fastjson.JSONObject map = JSON.parseObject(response
                .toString());
        if (map == null)
            return null;
        return map.getObject(obj, clazz);
    }
}
