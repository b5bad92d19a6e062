/*
 * Fetches full details for the posts named by an id string with a single GET request and reports
 * the outcome to a caller-supplied callback rather than the database. `run` stores the callback,
 * formats the detail URL with the ids and four flags all set to 1, and queues the request. On
 * success the "data" array is parsed into models and delivered as a `result_ok` `PostDetailEvent`;
 * a parse failure gives `withdraw`. A timeout gives `notconnected` and any other error gives
 * `withdraw`. When no callback is set, responses are dropped.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.List;

public class PostDetaiTask {

    public static final String TAG = "YH-PostDetaiTask";

    /**
     * Inserted unchanged as the first format argument of the detail URL.
     */
    private String mIds;

    public PostDetaiTask(String ids) {
        mIds = ids;
    }

    public void run(OnResponse onResponse){
        // The callback is stored before the request is queued, because both listeners read it when
        // the response arrives.
        mOnResponse = onResponse;

        try {
            int showAttention = 1 ;
            int showComments = 1 ;
            int showPartys = 1 ;
            int showAtts = 1 ;
            String url = String.format(ServerConstants.Path.POST_DETAIL_LIST(YHApplication.get()),mIds,showAttention,showComments,showPartys,showAtts);
            Debuger.printfLog(TAG, "api url--->" + url);

            JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, new OnPostInfoSuccess(), new OnPostInfoSuccessError()) {
            };
            YHApplication.get().getRequestQueue().add(request);

        } catch (Exception e) {
            // Errors while building or queueing the request go to the event bus, not to the
            // callback.
            Debuger.printfError(TAG, e.getMessage());
            YHApplication.get().getEventBus().post(new PostDetailEvent(PostEvent.EventType.withdraw));
        }
    }

    /**
     * Shared by both listeners and replaced on each `run`, so a second `run` on the same instance
     * also redirects any responses still pending.
     */
    private OnResponse mOnResponse;

    public interface OnResponse {
        public void onResponse(PostDetailEvent postDetailEvent);
    }

    private class OnPostInfoSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {

            Debuger.printfError(TAG, response.toString());

            // Without a callback the response is not parsed at all.
            if (mOnResponse == null) {
                return;
            }

            try {
                JSONArray dataJSON = response.getJSONArray("data");
                List<PostsInfoModel> postsInfoModelList = JSON.parseArray(dataJSON.toString(), PostsInfoModel.class);

                PostDetailEvent postDetailEvent = new PostDetailEvent(PostEvent.EventType.result_ok);
                postDetailEvent.setPostsInfoList(postsInfoModelList);
                mOnResponse.onResponse(postDetailEvent);
            } catch (Exception e) {
                // A missing "data" key or a parse failure is reported as `withdraw`.
                mOnResponse.onResponse(new PostDetailEvent(PostEvent.EventType.withdraw));
            }
        }
    }

    private class OnPostInfoSuccessError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Debuger.printfLog(TAG, error.toString());

            if (mOnResponse != null) {
                if (error instanceof TimeoutError) {
                    mOnResponse.onResponse(new PostDetailEvent(PostEvent.EventType.notconnected));
                } else {
                    mOnResponse.onResponse(new PostDetailEvent(PostEvent.EventType.withdraw));
                }
            }

        }
    }


    /**
     * Result handed to the callback: a `result_ok` event gets its list through `setPostsInfoList`,
     * while failure events carry only their type.
     */
    public static class PostDetailEvent extends PostEvent {
        private int count;
        List<PostsInfoModel> postsInfoList;

        public List<PostsInfoModel> getPostsInfoList() {
            return postsInfoList;
        }

        public void setPostsInfoList(List<PostsInfoModel> postsInfoList) {
            this.postsInfoList = postsInfoList;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public PostDetailEvent() {
        }

        public PostDetailEvent(EventType type) {
            super(type);
        }

        /**
         * Only this constructor sets `count`; this class never calls it.
         */
        public PostDetailEvent(EventType type, int count) {
            super(type);
            this.count = count;
        }

    }

}
