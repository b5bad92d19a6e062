/*
 * Downloads the cover list and saves it locally. The constructor takes a reference-counted ORMLite
 * helper, and onRun queues a GET for the cover path. The success listener parses the body on a new
 * thread, stores a positive delay in shared preferences, and replaces the Cover rows. Each reply,
 * success or error, releases the helper once.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Cover;
import com.bravevel.bravevel.base.orm.logic.CoverLogic;
import com.bravevel.bravevel.model.CoverModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.List;

public class CommonDataJob extends BaseJob{


    public static final String TAG = "YH-BaseDataJob";

    protected CommonDataJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * Acquired in the constructor and released by whichever cover listener runs.
     */
    DatabaseHelper mHelper;

    public CommonDataJob() {
        super(null);
        this.mHelper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);
    }



    @Override
    public void onAdded() {
        super.onAdded();
    }

    /**
     * Only the cover request is started here.
     */
    @Override
    public void onRun() throws Throwable {
        super.onRun();
        loadCover();
    }

    private void loadCover() {
        String url = ServerConstants.Path.COVER(YHApplication.get());
        JsonObjectRequest request = new YHJsonObjectRequest(
                JsonObjectRequest.Method.GET,
                url,
                new OnGetCoverSuccess(),
                new OnGetCoverError()) {
        };
        YHApplication.get().getRequestQueue().add(request);
    }


    //获取敏感词汇
    private void loadSensitive() {
        // Fixed at 0 and formatted into the path template through String.format, so the template
        // needs one placeholder that accepts a long.
        long lastUpdated = 0 ;
        String url = String.format(ServerConstants.Path.COMMON_SENSITIVE(YHApplication.get()),lastUpdated);
        JsonObjectRequest request = new YHJsonObjectRequest(
                JsonObjectRequest.Method.GET,
                url,
                new OnGetSensitiveSuccess(),
                new OnGetSensitiveError()) {
        };
        YHApplication.get().getRequestQueue().add(request);
    }


    //获取全国省市区县编号信息
    private void loadDistrict() {
        //请求省市区县统计
        String url = ServerConstants.Path.COMMON_DISTRICT(YHApplication.get());
        JsonObjectRequest request = new YHJsonObjectRequest(
                JsonObjectRequest.Method.GET,
                url,
                new OnGetDistrictSuccess(),
                new OnGetDistrictError()) {
        };
        YHApplication.get().getRequestQueue().add(request);
    }


    //获取行业编号信息
    private void loadIndustry() {
        String url = ServerConstants.Path.COMMON_INDUSTRY(YHApplication.get());
        JsonObjectRequest request = new YHJsonObjectRequest(
                JsonObjectRequest.Method.GET,
                url,
                new OnGetIndustrySuccess(),
                new OnGetIndustryError()) {
        };
        YHApplication.get().getRequestQueue().add(request);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    /**
     * Parsing and database writes run on a new thread.
     */
    private class OnGetCoverSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(final JSONObject response) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    Debuger.printfLog(TAG, "轮播图-->" + response.toString());
                    try {

                        // A missing data or delay field throws here. The exception is caught
                        // below, and the stored covers stay as they were.
                        JSONObject body = response.getJSONObject("data");
                        long delay = body.getLong("delay");
                        // A delay of zero or less keeps the previously stored value.
                        if(delay > 0){

                            SharedPrefenrenceUtil.getSingleInstance(YHApplication.get())
                                    .storeLongValue("delay",delay);
                        }
                        JSONArray listArray = body.getJSONArray("list");
                        CoverLogic coverLogic = new CoverLogic(mHelper);
                        List<CoverModel> list = JSON.parseArray(listArray.toString(), CoverModel.class);
                        // Old rows are deleted only when the new list has items, so an empty list
                        // keeps the existing covers.
                        if (list != null) {
                            if (list.size() > 0) {
                                coverLogic.deleteAll();
                            }
                            for(int i =0 ; i< list.size();i++){
                                CoverModel coverModel =  list.get(i);
                                Cover cover = new Cover(coverModel);
                                coverLogic.create(cover);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or not, balancing the getHelper call in
                        // the constructor.
                        OpenHelperManager.releaseHelper();
                    }
                }
            }).start();
        }
    }

    private class OnGetCoverError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error path must release the helper too, because the success thread never runs.
            OpenHelperManager.releaseHelper();
        }
    }


    private class OnGetSensitiveSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
        }
    }

    private class OnGetSensitiveError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }


    private class OnGetDistrictSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
        }
    }

    private class OnGetDistrictError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }


    private class OnGetIndustrySuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
        }
    }

    private class OnGetIndustryError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

}
