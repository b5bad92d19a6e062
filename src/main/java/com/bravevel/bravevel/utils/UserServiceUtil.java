/*
 * Sends the user's service entries to the server and reads them back, handing parsed
 * UserServiceForm arrays to caller-supplied callbacks. createOrUpdateServiceToServer posts a JSON
 * array built from the forms through a Volley request on the application queue. selectMyService
 * sends a GET to the same path through HttpUtils with a listener that shows a progress bar. Each
 * call stores its callback in a field that the asynchronous response reads later, so a second call
 * made before the first answers replaces the callback that the first response reaches. Failures
 * are reported as "0" when the error text contains "No address", otherwise as "1".
 */
package com.bravevel.bravevel.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.bravevel.bravevel.form.UserServiceForm;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

public class UserServiceUtil {


    /**
     * Kept in a field so the anonymous listeners can reach it after the method has returned.
     */
    private UserServiceGetCallBack getCallBack;
    private UserSelectServiceCallBack selectCallBack;

    public void createOrUpdateServiceToServer(final UserServiceForm[] forms,final Context context, UserServiceGetCallBack callBack){

        getCallBack = callBack;

        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.SERVICE_CREATE_UPDATE(context), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                                // Expects a "data" entry holding a JSON array; each element is
                                // parsed into a UserServiceForm and kept in the same order.
                                JSONArray array = JSONArray.parseArray((response.get("data").toString()));
                                UserServiceForm[] formsResul = new UserServiceForm[array.size()];
                                for (int i = 0; i < array.size(); i++) {
                                    com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
                                    UserServiceForm form = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), UserServiceForm.class);
                                    formsResul[i] = form;
                                }
                        // Unlike the GET path, an empty array arrives here as a zero-length array,
                        // not null.
                        getCallBack.PostMyServiceResult(formsResul);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Classifies the failure by the error's text alone.
                        if (error.toString().indexOf("No address") != -1) {
                            getCallBack.PostMyServiceErro("0");
                        }else {
                            getCallBack.PostMyServiceErro("1");
                        }
                    }
                }) {

            @Override
            public byte[] getBody() {
                JSONArray array = new JSONArray();
                for(int i=0;i<forms.length;i++){
                    UserServiceForm temp = forms[i];
                    // Null entries are skipped, so forms holding one real form and one null yields
                    // a one-element array.
                    if(temp != null) {
                        JSONObject object = new JSONObject();
                        object.put("service_no", temp.getService_no());
                        object.put("tag", temp.getTag());
                        object.put("content", temp.getContent());
                        object.put("price", temp.getPrice());
                        object.put("unit", temp.getUnit());
                        // category is converted with Integer.valueOf before it is put into the
                        // JSON.
                        object.put("category", Integer.valueOf(temp.getCategory()));
                        object.put("telephone", temp.getTelephone());
                        object.put("country_code_1", temp.getCountry_code_1());
                        object.put("country_code_2", temp.getCountry_code_2());
                        object.put("area_code", temp.getArea_code());
                        object.put("mobilephone", temp.getMobilephone());
                        array.add(object);
                    }
                }
                // getBytes with no argument uses the platform default charset.
                return array.toJSONString().getBytes();
            }
        };
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }

    public void selectMyService(Context context, UserSelectServiceCallBack selectCallBack){
        this.selectCallBack = selectCallBack;

        // Same path as the create/update POST; true asks the listener to show a progress bar.
        HttpUtils.get(ServerConstants.Path.SERVICE_CREATE_UPDATE(context), new GetServiceRespoListener(context, true));

    }



    private class GetServiceRespoListener extends JsonAsyncRespoListener {



        public GetServiceRespoListener(Context context, boolean showProgressBar) {
            super(context, showProgressBar);
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
            // Lets the base listener do its own handling before the body is parsed.
            super.onSuccess(response);
            try {
                JSONArray array = JSONArray.parseArray((response.get("data").toString()));
                // An empty result is passed to the callback as null rather than as an empty array,
                // so callers must check for null.
                if (array.size() == 0) {
                    UserServiceForm[] formsResul = null;
                    selectCallBack.SelectMyServiceResult(formsResul);
                }else {
                    UserServiceForm[] formsResul = new UserServiceForm[array.size()];
                    for (int i=0;i<array.size();i++){
                        com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
                        UserServiceForm form = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(),UserServiceForm.class);
                        formsResul[i] = form;
                    }
                    selectCallBack.SelectMyServiceResult(formsResul);
                }

            } catch (Exception e) {
                // Any parse failure, such as a missing "data" key, is reported as error "1".
                e.printStackTrace();
                selectCallBack.SelectMyServiceErro("1");
            }

        }
        @Override
        public void onFailure(Throwable throwable, org.json.JSONObject errorResponse) {

            super.onFailure(throwable, errorResponse);
            // Uses the same text test as the POST error path, so both paths report "0" for this
            // case.
            if (throwable.toString().indexOf("No address") != -1) {
                selectCallBack.SelectMyServiceErro("0");
            }else {
                selectCallBack.SelectMyServiceErro("1");
            }
        }


    }


    /**
     * Receives the POST outcome; exactly one of the two methods is called for each response.
     */
    public interface UserServiceGetCallBack {

        void PostMyServiceResult(UserServiceForm[] forms);

        void PostMyServiceErro(String erro);

    }

    /**
     * Receives the GET outcome; forms is null when the server returns no entries.
     */
    public interface UserSelectServiceCallBack {

        void SelectMyServiceResult(UserServiceForm[] forms);

        void SelectMyServiceErro(String erro);

    }




}
