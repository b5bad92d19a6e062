/*
 * Fetches grade data for one user inside a job-queue job and relays each server reply over the
 * application event bus. When the job runs, loadData queues two GET requests on the shared Volley
 * request queue. One goes to a grade endpoint and the other to a grade list keyed by the user id.
 * Each reply, success or failure, becomes a PublishEvent carrying either the response JSON text or
 * the string "error". Subscribers may therefore get two events per run, in whatever order the
 * responses arrive. Cancelling the job posts a withdraw event of PublishJob's event type instead.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LevelJob extends BaseJob {

    public static final String TAG = "YH-LevelJob";
    List<RecyclerDataModel> levelInfoModelList2 = new ArrayList<>();
    /**
     * Source of the body bytes that both requests' getBody overrides return; it is read only
     * inside those overrides.
     */
    PostForm mPostForm;
    /**
     * User id placed into the grade list URL; only the public constructor sets it.
     */
    String User_id;

    protected LevelJob(Params baseParams) {
        super(baseParams);
    }

    /**
     * Public entry point whose only input is the user id, which only the second request uses.
     */
    public LevelJob(String user_id) {
        super(null);
        User_id = user_id;
    }

    /**
     * Bus event whose payload is either a response rendered with toString or the literal "error",
     * so subscribers tell the two apart by that text alone.
     */
    public static class PublishEvent extends BaseEvent {
        String JsonResult = "";

        public PublishEvent(String jsonResult) {

            JsonResult = jsonResult;
        }

        public String getJsonResult() {
            return JsonResult;
        }

        public void setJsonResult(String jsonResult) {
            JsonResult = jsonResult;
        }
    }

    public void onAdded() {
        super.onAdded();
    }

    /**
     * loadData only enqueues the requests on Volley's queue and returns, so the listeners fire
     * later on Volley's delivery side, not inside this call.
     */
    public void onRun() throws Throwable {
        super.onRun();
        loadData();
    }

    public void loadData() {
        // The grade endpoint template takes one argument, filled here with 0.
        String url = String.format(ServerConstants.Path.POST_GRADE(YHApplication.get()), 0);

        JsonObjectRequest jsObjRequest1 = new YHJsonObjectRequest(
                Request.Method.GET,
                url,

                new OnLevelInfoSuccess(),
                new OnLevelInfoSuccessError()) {

            @Override
            public byte[] getBody() {

                return mPostForm.toString().getBytes();
            }
        };

        // The list template receives the user id followed by the fixed values 0, 0, 20 and 1, in
        // that order.
        String url_2 = String.format(ServerConstants.Path.POST_GRADE_LIST(YHApplication.get()),
                User_id,
                0,
                0,
                20,
                1);
        JsonObjectRequest jsObjRequest_2 = new YHJsonObjectRequest(
                Request.Method.GET,
                url_2,

                new OnLevelInfoSuccess(),
                new OnLevelInfoSuccessError()) {

            @Override
            public byte[] getBody() {

                return mPostForm.toString().getBytes();
            }
        };
        // Both requests use the same listener types, so subscribers can tell their results apart
        // only by the JSON content.
        YHApplication.get().getRequestQueue().add(jsObjRequest1);
        YHApplication.get().getRequestQueue().add(jsObjRequest_2);
    }

    /**
     * Serialises the whole response to a string and posts it, which leaves all parsing to the
     * subscriber.
     */
    class OnLevelInfoSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {

            Debuger.printfLog(TAG, "OnLevelInfoSuccess-->" + response.toString());
            YHApplication.get().getEventBus().post(
                    new PublishEvent(response.toString())
            );
        }
    }

    private class OnLevelInfoSuccessError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Debuger.printfLog(TAG, error.toString());

            // Timeouts and all other Volley errors lead to the same "error" event, and the error
            // details reach only the log.
            if (error instanceof TimeoutError) {
                YHApplication.get().getEventBus().post(
                        new PublishEvent("error")
                );
            } else {
                YHApplication.get().getEventBus().post(
                        new PublishEvent("error")
                );
            }
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Cancellation is announced with PublishJob's event class carrying the withdraw type, not
        // with this class's PublishEvent.
        YHApplication.get().getEventBus().post(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
    }
}
