package com.bravevel.bravevel.job.download;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.model.AdvertisingModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;

import org.apache.http.Header;

/**
 * Fetches the start-screen advert. When the server names one, its picture is downloaded into the
 * image cache and its id, link, picture, display seconds ("interval") and local path are saved, so
 * that WelcomeActivity shows it with its countdown at the next start. When it names none, the
 * saved path is cleared and the next start shows the logo.
 */
public class AdvertisementDownLoadJob extends BaseJob {

    private String url;

    private String link;

    private int interval;

    protected AdvertisementDownLoadJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * @param url the screen-advert address with its query (os, channel, client_ver, model)
     */
    public AdvertisementDownLoadJob(String url) {
        super(null);
        this.url = url;
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        JsonObjectRequest request = new YHJsonObjectRequest(JsonObjectRequest.Method.GET, url,
                new OnGetAdvertisementSuccess(), new OnGetAdvertisementError());
        YHApplication.get().getRequestQueue().add(request);
    }

    private class OnGetAdvertisementSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            JSONObject data = response.getJSONObject("data");
            AdvertisingModel model = data == null ? null
                    : JSON.parseObject(data.toJSONString(), AdvertisingModel.class);
            if (model == null || AgentUtils.isBlank(model.getImage())) {
                AgentSharedPreferences.setAdvertisementPath(YHApplication.get(), "");
                return;
            }
            String id = String.valueOf(model.getId());
            link = model.getLink();
            interval = data.getIntValue("interval");

            // The same advert already on disk is not fetched again.
            String path = AgentSharedPreferences.getAdvertisementPath(YHApplication.get());
            if (id.equals(AgentSharedPreferences.getAdvertisementId(YHApplication.get()))
                    && model.getImage().equals(AgentSharedPreferences.getAdvertisementImage(YHApplication.get()))
                    && !AgentUtils.isBlank(path) && new File(path).exists()) {
                AgentSharedPreferences.setAdvertisementLink(YHApplication.get(), link);
                AgentSharedPreferences.setAdvertisementInterval(YHApplication.get(), interval);
                return;
            }
            downloadImage(id, model.getImage());
        }
    }

    /** Failures leave the saved advert as it was. */
    private class OnGetAdvertisementError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    private void downloadImage(final String id, final String image) {
        File file = new File(AgentUtils.getImageCachePath(), "advertisement_" + id);
        HttpUtils.get(image, new FileAsyncHttpResponseHandler(file, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                AgentSharedPreferences.setAdvertisementId(YHApplication.get(), id);
                AgentSharedPreferences.setAdvertisementImage(YHApplication.get(), image);
                AgentSharedPreferences.setAdvertisementPath(YHApplication.get(), file.getPath());
                AgentSharedPreferences.setAdvertisementLink(YHApplication.get(), link);
                AgentSharedPreferences.setAdvertisementInterval(YHApplication.get(), interval);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            }
        });
    }
}
