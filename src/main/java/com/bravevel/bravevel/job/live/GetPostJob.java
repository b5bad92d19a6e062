/*
 * Asks the server for a page of posts built from a count, a draft number and a type, and stores in
 * the local database only the posts created by the signed-in user. onRun calls loadPost, which
 * queues a Volley GET request. OnPostSuccess then parses the reply's "data" array into
 * PostsInfoModel objects and creates or updates a PostsInfo row for each post whose creator id
 * matches the stored user id. Errors from the request are received by OnPostError, which takes no
 * action.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.List;

/**
 * 已废弃
 * 初始化主动获取消息
 */
@Deprecated
public class GetPostJob extends BaseJob {
    public final static String TAG = "YH-GetPostJob";

    //一般显示10条
    int mCount = 10;

    //已知的草稿数量
    int mDraft = 0;

    //需要显示的类型
    int mType = 0;


    /**
     * Database helper shared by the PersonLogic and PostsInfoLogic built in OnPostSuccess; it is
     * set only by the four-argument constructor.
     */
    DatabaseHelper mHelper;

    /**
     * Leaves mCount at 10, mDraft and mType at 0, and mHelper null.
     */
    protected GetPostJob(Params pJobParams) {
        super(pJobParams);
    }

    public GetPostJob(DatabaseHelper helper, int pCount, int pDraft, int pType) {
        super(null);

        this.mHelper = helper;
        this.mCount = pCount;
        this.mDraft = pDraft;
        this.mType = pType;
    }


    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        this.loadPost();
    }

    /**
     * 开始加载数据
     */
    private void loadPost() {
        // The three values fill the server path template in order (count, draft, type); for
        // example count 10, draft 0, type 0 gives the path with 10, 0, 0 substituted.
        String url = String.format(ServerConstants.Path.GET_POST(YHApplication.get()), mCount, mDraft, mType);

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, new OnPostSuccess(), new OnPostError()) {};
        // The tag lets the Volley queue cancel this request by tag.
        request.setTag("GetPostJob");

        YHApplication.get().getRequestQueue().add(request);
    }


    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private class OnPostError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError pVolleyError) {

        }
    }


    private class OnPostSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject pJsonObject) {
            Debuger.printfLog(TAG, pJsonObject.toString());

            try {
                String dataText = pJsonObject.getString("data");

                // "data" is read in its string form and then parsed as an array of PostsInfoModel.
                List<PostsInfoModel> postsInfoModelList = JSON.parseArray(dataText, PostsInfoModel.class);

                String uid = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();

                PersonLogic personLogic = new PersonLogic(mHelper);

                personLogic.getByUserId(uid);

                // One PostsInfoLogic is built for the whole loop and scoped to the current user
                // id.
                PostsInfoLogic postsInfoLogic = new PostsInfoLogic(mHelper, uid);
                for (int i = 0; i < postsInfoModelList.size(); i++) {
                    PostsInfoModel p = postsInfoModelList.get(i);
                    PostsInfoModel.PostCreater pc = p.getCreater();

                    // The stored uid is a string, so it is parsed to a long before comparing with
                    // the creator's numeric id; posts with no creator are skipped. Only
                    // JSONException is caught below, so a non-numeric uid would escape as a
                    // NumberFormatException.
                    if (pc != null && pc.getUser_id() == Long.parseLong(uid)) {
                        PostsInfo pi = new PostsInfo(p);
                        Debuger.printfLog(TAG, "save to db--->" + pi.getPostId());

                        postsInfoLogic.createOrUpdate(pi);
                    }
                }

            } catch (JSONException pE) {
                pE.printStackTrace();
            }
        }
    }
}
