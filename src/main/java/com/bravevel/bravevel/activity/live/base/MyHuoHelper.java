/*
 * Fetches the current user's received and published posts, each post's progress status and a
 * post's applicant list over the Volley request queue, and builds ordered step rows from a status
 * model for display. Results go through one of three callback interfaces, and each constructor
 * fills only one callback field, so an instance should be built with the callback that matches the
 * requests it will make. Post pages are parsed on a new worker thread, which drops deleted posts,
 * flags unread ones from the local notification table and picks a display name from the remark
 * map. The two resolve methods run a chain of step helpers in which each level first finishes
 * every earlier step, then mark the step the status reached as the last finished one.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.datepicker.DateTimeHelper;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.HuoPublishStatusModel;
import com.bravevel.bravevel.model.HuoReceivedStatusModel;
import com.bravevel.bravevel.model.HuoStatesModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Description   我的活
 */

public class MyHuoHelper {
    //    我的活数据请求回调
    public interface MyHuoDataCallback {
        /**
         * Called with hasMoreData true only when the server returned exactly pageSize posts; an
         * empty page arrives as an empty list with false. The success path calls this from the
         * worker thread started in getMyHuoData.
         */
        void onGetMyHuoData(List<VarietyPostModel> varietyPostModels, boolean hasMoreData);

        /**
         * Receives either the parse exception's message, which Java allows to be null, or the
         * VolleyError's string form.
         */
        void onGetMyHuoError(String error);
    }

    //    我的活状态请求的回调
    public interface MyHuoStatusCallback {
        /**
         * Called only when the "data" object parsed to a non-null model; otherwise neither this
         * nor the error method is called.
         */
        void onGetReceiveHuoStatus(HuoReceivedStatusModel huoreceivedStatusModel);

        /**
         * Same rule as the received case: a null parse result produces no callback at all.
         */
        void onGetPublishHuoStatus(HuoPublishStatusModel publishStatusModel);

        /**
         * Shared by both status requests for parse failures and network errors.
         */
        void onGetDataError(String error);
    }

    //申请列表的请求回调
    public interface MyHuoApplyListCallback {
        /**
         * Gets the list exactly as fastjson parsed it from the "data" array, so an empty array
         * gives an empty list.
         */
        void onGetApplyList(List<ApplyPersonModel> applyPersonModels);

        void onGetApplyListErr(String error);
    }

    /**
     * Read by the list listeners only when a response arrives, not when the request is built.
     */
    private MyHuoDataCallback myHuoDataCallback;

    /**
     * Used only by getReceiveHuoStatus and getPublishHuoStatus.
     */
    private MyHuoStatusCallback myHuoStatusCallback;

    /**
     * Used only by getHuoApplyList.
     */
    private MyHuoApplyListCallback myHuoApplyListCallback;


    /**
     * Because the listeners read the field when a response arrives, swapping it also redirects the
     * results of requests that are still in flight.
     */
    public void setMyHuoDataCallback(MyHuoDataCallback myHuoDataCallback) {
        this.myHuoDataCallback = myHuoDataCallback;
    }

    /**
     * Fills only the list callback, for getMyHuoReceive and getMyHuoPublish.
     */
    public MyHuoHelper(MyHuoDataCallback myHuoDataCallback) {
        this.myHuoDataCallback = myHuoDataCallback;
    }

    /**
     * Fills only the status callback, for the two status requests.
     */
    public MyHuoHelper(MyHuoStatusCallback myHuoStatusCallback) {
        this.myHuoStatusCallback = myHuoStatusCallback;
    }

    /**
     * Fills only the apply-list callback, for getHuoApplyList.
     */
    public MyHuoHelper(MyHuoApplyListCallback myHuoApplyListCallback) {
        this.myHuoApplyListCallback = myHuoApplyListCallback;
    }

    /**
     * 获取自己接受的活
     */
    public JsonObjectRequest getMyHuoReceive(int status, long startTime, long endTime, int pageSize, int page) {
        // The five arguments fill the path template's placeholders in this fixed order: status,
        // startTime, endTime, pageSize, page.
        String requestUrl = String.format(ServerConstants.Path.MY_HUO_RECEIVE(YHApplication.get()), status, startTime, endTime, pageSize, page);
        // pageSize goes to the parser as well, so it can tell a full page from the final partial
        // one.
        JsonObjectRequest jsonObjectRequest = getMyHuoData(requestUrl, pageSize);
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
        // The request is returned after it is queued, so the caller keeps a handle to the request
        // in flight.
        return jsonObjectRequest;
    }


    /**
     * 获取自己发布的活
     */
    public JsonObjectRequest getMyHuoPublish(int status, long startTime, long endTime, int pageSize, int page) {
        String requestUrl = String.format(ServerConstants.Path.MY_HUO_PUBLISH(YHApplication.get()), status, startTime, endTime, pageSize, page);
        JsonObjectRequest jsonObjectRequest = getMyHuoData(requestUrl, pageSize);
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
        return jsonObjectRequest;
    }

    /**
     * 请求--我接收的活--活的状态流程，返回给调用者处理
     */
    public void getReceiveHuoStatus(long postId) {

        // postId is the only value formatted into the status path.
        String requestUrl = String.format(ServerConstants.Path.MY_HUO_RECEIVE_STATUS(YHApplication.get()), postId);
        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.GET, requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If "data" is absent the JSON library gives null, the toString call below
                    // then throws, and the catch reports it through onGetDataError.
                    JSONObject jsonObject = response.getJSONObject("data");
                    HuoReceivedStatusModel huoReceivedStatusModel = JSON.parseObject(jsonObject.toString(),
                            HuoReceivedStatusModel.class);
                    // A null model ends the response silently, with no success or error callback.
                    if (huoReceivedStatusModel != null)
                        myHuoStatusCallback.onGetReceiveHuoStatus(huoReceivedStatusModel);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown during parsing, including a missing or malformed "data"
                    // object, is reported here.
                    myHuoStatusCallback.onGetDataError(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors arrive here as the VolleyError's string form, not as a
                // message.
                myHuoStatusCallback.onGetDataError(error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * 请求--我发布的活--活的状态流程，返回给调用者处理
     */
    public void getPublishHuoStatus(long postId) {

        // Same flow as the received status request, but against the published-post status path and
        // model.
        String requestUrl = String.format(ServerConstants.Path.MY_HUO_PUBLISH_STATUS(YHApplication.get()), postId);
        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.GET, requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // As in the received case, a missing "data" object surfaces as an exception
                    // caught below.
                    JSONObject jsonObject = response.getJSONObject("data");
                    HuoPublishStatusModel publishStatusModel = JSON.parseObject(jsonObject.toJSONString(),
                            HuoPublishStatusModel.class);
                    if (publishStatusModel != null)
                        myHuoStatusCallback.onGetPublishHuoStatus(publishStatusModel);

                } catch (Exception e) {
                    e.printStackTrace();
                    myHuoStatusCallback.onGetDataError(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myHuoStatusCallback.onGetDataError(error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Requests the applicants of one post, with postId and timestamp formatted into the path in
     * that order; results go only to the apply-list callback.
     */
    public void getHuoApplyList(long postId, long timestamp) {

        String requestUrl = String.format(ServerConstants.Path.POST_APPLY(YHApplication.get()), postId, timestamp);
        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.GET, requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "data" array makes the next line throw, which reports through
                    // onGetApplyListErr instead of delivering a list.
                    JSONArray jsonArray = response.getJSONArray("data");
                    List<ApplyPersonModel> applyPersonModels = JSON.parseArray(jsonArray.toString(), ApplyPersonModel.class);
                    myHuoApplyListCallback.onGetApplyList(applyPersonModels);

                } catch (Exception e) {
                    e.printStackTrace();
                    myHuoApplyListCallback.onGetApplyListErr(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myHuoApplyListCallback.onGetApplyListErr(error.toString());
            }
        });
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }

    @NonNull
    private JsonObjectRequest getMyHuoData(String requestUrl, final int pageSize) {
        // Builds the GET request shared by both list endpoints; only the listener's work differs
        // from the status requests.
        return new YHJsonObjectRequest(Request.Method.GET, requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Parsing and the database query run on a new thread per response, so the
                // callbacks below run on that thread and not on the thread that delivered the
                // response.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray jsonArray;
                        List<PostsInfoModel> postsInfoModelList;
                        try {
                            jsonArray = response.getJSONArray("data");
                            postsInfoModelList = JSON.parseArray(jsonArray.toString(), PostsInfoModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            myHuoDataCallback.onGetMyHuoError(e.getMessage());
                            // After a parse failure nothing else runs, so the caller gets the
                            // error callback and no data callback.
                            return;
                        }

                        // A null or empty parse result skips all enrichment and sends an empty
                        // list with hasMoreData false.
                        if (postsInfoModelList != null && postsInfoModelList.size() > 0) {
                            boolean hasMoreData;
                            // The page size is compared before deleted posts are removed. With
                            // pageSize 10 and 10 posts, 2 of them deleted, this reports more data
                            // and delivers 8 items; with 7 posts it reports false.
                            if (pageSize == postsInfoModelList.size()) {
                                hasMoreData = true;
                            } else {
                                hasMoreData = false;
                            }
                            ListIterator<PostsInfoModel> listIterator = postsInfoModelList.listIterator();
                            // Remark names keyed by user id, looked up once per page instead of
                            // once per post.
                            Map<Long, String> remarkMap = PostHelper.getAllRemakName();
                            // The helper is released in the finally block, so the reference taken
                            // here is given back even if the unread query throws.
                            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                            PostsNotificLogic postsNotificLogic = new PostsNotificLogic(databaseHelper);
                            List<PostsNotific> postsNotifics;
                            try {
                                // Loads the unread-notification rows once; the loop below matches
                                // every post against this same list.
                                postsNotifics = postsNotificLogic.selectUnReadMyHuoPost();
                            } finally {
                                OpenHelperManager.releaseHelper();
                            }
                            // Removal goes through the iterator so the list can shrink while it is
                            // being walked.
                            while (listIterator.hasNext()) {
                                PostsInfoModel postsInfoModel = listIterator.next();
                                if (postsInfoModel.getDeleted() == 1) {
                                    // The rest of the loop body still runs for a removed post, but
                                    // it no longer affects the result because the post is no
                                    // longer in the list.
                                    listIterator.remove();
                                }

                                //未读
                                for (PostsNotific postsNotific : postsNotifics) {
                                    if (postsInfoModel.getPost_id() == (postsNotific.getPostId())) {
                                        if (postsNotific.getIsRead() == 0) {
                                            postsInfoModel.setUnRead(true);
                                        }
                                        break;
                                    }
                                }

                                PostsInfoModel.PostCreater creater = postsInfoModel.getCreater();
                                // Posts without a creator keep whatever remark name the parsed
                                // model already had.
                                if (creater != null) {
                                    // Name rule: a non-empty remark wins; a missing entry or an
                                    // empty remark falls back to the creator's user_name. For
                                    // example, a remark "" gives user_name, and a remark "A" gives
                                    // "A".
                                    String remarkName = remarkMap.get(creater.getUser_id());
                                    if (remarkName != null) {
                                        if ("".equals(remarkName)) {
                                            postsInfoModel.setRemarkName(creater.getUser_name());
                                        } else {
                                            postsInfoModel.setRemarkName(remarkName);
                                        }
                                    } else {
                                        postsInfoModel.setRemarkName(creater.getUser_name());
                                    }
                                }

                            }

                            // Each surviving post is wrapped with the my-huo item layout, so the
                            // adapter can inflate the right row without inspecting the post.
                            List<VarietyPostModel> varietyPostModels = new ArrayList<>();

                            for (PostsInfoModel data : postsInfoModelList) {
                                VarietyPostModel varietyPostModel = new VarietyPostModel(data);
                                varietyPostModel.setLayoutId(R.layout.layout_my_huo_item);
                                varietyPostModels.add(varietyPostModel);
                            }

                            myHuoDataCallback.onGetMyHuoData(varietyPostModels, hasMoreData);
                        } else {
                            // An empty result is still delivered through the success callback, not
                            // the error callback.
                            myHuoDataCallback.onGetMyHuoData(new ArrayList<VarietyPostModel>(), false);
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures of either list endpoint arrive here, on the thread Volley uses
                // for delivery rather than the worker thread.
                myHuoDataCallback.onGetMyHuoError(error.toString());
            }
        });
    }


    /**
     * 解析在"流程中"--"接收的活"
     */

    public List<HuoStatesModel> resolveHuoReceivedStatusModel(HuoReceivedStatusModel huoReceivedStatusModel,
                                                              Context context) {
        // apply_status 0 to 4 decides how far the received flow has reached; any other value
        // leaves all seven steps unfinished, with none marked last.
        int hoStatus = huoReceivedStatusModel.getApply_status();
        List<HuoStatesModel> huoStatesBeen = new ArrayList<>();

        HuoReceivedStatusModel.ApplyInfo applyInfo = huoReceivedStatusModel.getApply_info();
        // All seven step rows are created with titles first, so every status returns the same rows
        // and only their finished flags and fields differ.
        HuoStatesModel applyHuo = new HuoStatesModel();
        applyHuo.setTitle("申请接活");

        HuoReceivedStatusModel.ComfirmApplyInfo comfirmApplyInfo = huoReceivedStatusModel.getComfirm_apply_info();
        HuoStatesModel confirmApplyHuo = new HuoStatesModel();
        confirmApplyHuo.setTitle("已被确认发活");

        HuoStatesModel offline = new HuoStatesModel();
        offline.setTitle("线下沟通");

        HuoReceivedStatusModel.ApplyEndInfo applyEndInfo = huoReceivedStatusModel.getApply_end_info();
        HuoStatesModel applyEndHuo = new HuoStatesModel();
        applyEndHuo.setTitle("申请完成");

        HuoReceivedStatusModel.ComfirmEndInfo comfirmEndInfo = huoReceivedStatusModel.getComfirm_end_info();
        HuoStatesModel confirmEndHuo = new HuoStatesModel();
        confirmEndHuo.setTitle("已被确认完成");

        HuoReceivedStatusModel.EstimateInfo estimateInfo = huoReceivedStatusModel.getEstimate_info();
        HuoStatesModel estimateHuo = new HuoStatesModel();
        estimateHuo.setTitle("评价");

        HuoStatesModel allFinish = new HuoStatesModel();
        allFinish.setTitle("合作愉快");
        // lastData marks this row as the end of the step list, whatever the status.
        allFinish.setLastData(true);

        // Each case calls the helper for its level, which finishes every earlier step too. For
        // example, status 2 runs applyStatus2, then applyStatus1, then applyStatus0, finishing
        // apply, confirm-apply, offline and apply-end, and marks apply-end as the last finished
        // row.
        switch (hoStatus) {
            case 0 /*申请接活*/:
                applyStatus0(applyInfo, applyHuo);
                applyHuo.setLastFinish(true);
                //结束
                break;
            case 1 /*已被确认发活*/:
                // At status 1 the offline step, not the confirm-apply row, is marked last, because
                // applyStatus1 finishes offline together with the confirmation.
                applyStatus1(applyInfo, applyHuo, comfirmApplyInfo, confirmApplyHuo, offline);
                offline.setLastFinish(true);
                break;
            case 2/*申请完成*/:
                applyStatus2(applyInfo, applyHuo, comfirmApplyInfo, confirmApplyHuo, offline, applyEndInfo, applyEndHuo);
                applyEndHuo.setLastFinish(true);
                break;
            case 3 /*已被确认完成*/:
                applyStatus3(applyInfo, applyHuo, comfirmApplyInfo, confirmApplyHuo, offline, applyEndInfo, applyEndHuo, comfirmEndInfo, confirmEndHuo);
                confirmEndHuo.setLastFinish(true);
                break;
            case 4 /*评价*/:
                // Status 4 has no helper of its own: it reuses the status 3 chain, then finishes
                // the estimate and closing rows and marks the closing row, not the estimate, as
                // last.
                applyStatus3(applyInfo, applyHuo, comfirmApplyInfo, confirmApplyHuo, offline, applyEndInfo, applyEndHuo, comfirmEndInfo, confirmEndHuo);
                if (estimateInfo != null) {
                    huoStatusFinish(estimateHuo, estimateInfo.getUser_name(), DateTimeHelper.parseDate(estimateInfo.getEstimate_time()));
                } else {
                    huoStatusFinish(estimateHuo, "", "");
                }
                huoStatusFinish(allFinish, "", "");
                allFinish.setLastFinish(true);
                break;
        }

        // The rows are added in a fixed flow order, independent of the status.
        huoStatesBeen.add(applyHuo);
        huoStatesBeen.add(confirmApplyHuo);
        huoStatesBeen.add(offline);
        huoStatesBeen.add(applyEndHuo);
        huoStatesBeen.add(confirmEndHuo);
        huoStatesBeen.add(estimateHuo);
        huoStatesBeen.add(allFinish);
        return huoStatesBeen;
    }

    /**
     * Finishes steps up to the apply-end step through applyStatus2, then the confirm-end step; a
     * null info still finishes the step, with an empty name and time.
     */
    private void applyStatus3(HuoReceivedStatusModel.ApplyInfo applyInfo, HuoStatesModel applyHuo,
                              HuoReceivedStatusModel.ComfirmApplyInfo comfirmApplyInfo,
                              HuoStatesModel confirmApplyHuo,
                              HuoStatesModel offline,
                              HuoReceivedStatusModel.ApplyEndInfo applyEndInfo,
                              HuoStatesModel applyEndHuo,
                              HuoReceivedStatusModel.ComfirmEndInfo comfirmEndInfo,
                              HuoStatesModel confirmEndHuo) {

        applyStatus2(applyInfo, applyHuo, comfirmApplyInfo, confirmApplyHuo, offline, applyEndInfo, applyEndHuo);

        if (comfirmEndInfo != null) {
            huoStatusFinish(confirmEndHuo, comfirmEndInfo.getUser_name(),
                    DateTimeHelper.parseDate(comfirmEndInfo.getComfirm_end_time()));
        } else {
            huoStatusFinish(confirmEndHuo, "", "");
        }

    }

    /**
     * Finishes steps up to offline through applyStatus1, then the apply-end step, with empty
     * fields when its info is null.
     */
    private void applyStatus2(HuoReceivedStatusModel.ApplyInfo applyInfo,
                              HuoStatesModel applyHuo,
                              HuoReceivedStatusModel.ComfirmApplyInfo comfirmApplyInfo,
                              HuoStatesModel confirmApplyHuo,
                              HuoStatesModel offline,
                              HuoReceivedStatusModel.ApplyEndInfo applyEndInfo,
                              HuoStatesModel applyEndHuo) {

        applyStatus1(applyInfo, applyHuo, comfirmApplyInfo, confirmApplyHuo, offline);

        if (applyEndInfo != null) {
            huoStatusFinish(applyEndHuo, applyEndInfo.getUser_name(),
                    DateTimeHelper.parseDate(applyEndInfo.getApply_end_time()));
        } else {
            huoStatusFinish(applyEndHuo, "", "");
        }
    }

    /**
     * Finishes the apply step, then the confirm-apply step, then the offline step; the offline
     * step never carries a name or time.
     */
    private void applyStatus1(HuoReceivedStatusModel.ApplyInfo applyInfo,
                              HuoStatesModel applyHuo,
                              HuoReceivedStatusModel.ComfirmApplyInfo comfirmApplyInfo,
                              HuoStatesModel confirmApplyHuo,
                              HuoStatesModel offline) {

        applyStatus0(applyInfo, applyHuo);

        if (comfirmApplyInfo != null) {
            huoStatusFinish(confirmApplyHuo, comfirmApplyInfo.getUser_name(),
                    DateTimeHelper.parseDate(comfirmApplyInfo.getComfirm_apply_time()));
        } else {
            huoStatusFinish(confirmApplyHuo, "", "");
        }
        //线下沟通
        huoStatusFinish(offline, "", "");
    }

    /**
     * Base of the received chain: the apply step is always finished, carrying the applicant's name
     * and parsed time when the info exists.
     */
    private void applyStatus0(HuoReceivedStatusModel.ApplyInfo applyInfo, HuoStatesModel applyHuo) {
        if (applyInfo != null) {
            huoStatusFinish(applyHuo, applyInfo.getUser_name(),
                    DateTimeHelper.parseDate(applyInfo.getApply_time()));
        } else {
            huoStatusFinish(applyHuo, "", "");
        }
    }

    /**
     * Used both for real entries and with empty strings as a blank placeholder; either way the row
     * ends up finished.
     */
    private void huoStatusFinish(HuoStatesModel applyHuo, String user_name, String time) {

        applyHuo.setName(user_name);
        applyHuo.setTime(time);
        applyHuo.setFinish(true);
    }

    /**
     * 解析在"流程中"--"发布的活"
     */

    public List<HuoStatesModel> resolveHuoPublishStatusModel(HuoPublishStatusModel huoPublishStatusModel,
                                                             Context context) {
        // apply_status 0 to 6 decides how far the published flow has reached; other values leave
        // the step rows unfinished, apart from any sublists filled by resolveAllList.
        int hoStatus = huoPublishStatusModel.getApply_status();
        List<HuoStatesModel> huoStatesModels = new ArrayList<>();

        HuoPublishStatusModel.AnnounceInfo announceInfo = huoPublishStatusModel.getAnnounce_info();
        HuoStatesModel announceHuo = new HuoStatesModel();
        announceHuo.setTitle("发布活");

        // The published side gets lists, one entry per person, instead of single objects, because
        // several people can apply to one post.
        List<HuoPublishStatusModel.ApplyInfo> applyInfos = huoPublishStatusModel.getApply_info();
        // This row is titled as the "applied for" step and is given the apply_info list in
        // resolveAllList.
        HuoStatesModel confirmApplyHuo = new HuoStatesModel();
        confirmApplyHuo.setTitle("已被申请接活");

        List<HuoPublishStatusModel.ComfirmApplyInfo> comfirmApplyInfos = huoPublishStatusModel.getComfirm_apply_info();
        // This row is titled as the confirm-publish step and is given the comfirm_apply_info list.
        HuoStatesModel applyEndHuo = new HuoStatesModel();
        applyEndHuo.setTitle("确认发活");

        HuoStatesModel offline = new HuoStatesModel();
        offline.setTitle("线下沟通");

        List<HuoPublishStatusModel.ApplyEndInfo> applyEndInfos = huoPublishStatusModel.getApply_end_info();
        // This row is given the apply_end_info list and is finished only from status 3 onward.
        HuoStatesModel confirmCompleted = new HuoStatesModel();
        confirmCompleted.setTitle("已被申请完成");

        List<HuoPublishStatusModel.ComfirmEndInfo> comfirmEndInfos = huoPublishStatusModel.getComfirm_end_info();
        HuoStatesModel confirmEndHuo = new HuoStatesModel();
        confirmEndHuo.setTitle("确认完成");

        List<HuoPublishStatusModel.EstimateInfo> estimateInfos = huoPublishStatusModel.getEstimate_info();
        HuoStatesModel estimateHuo = new HuoStatesModel();
        estimateHuo.setTitle("评价");

        HuoStatesModel allFinish = new HuoStatesModel();
        allFinish.setTitle("合作愉快");
        allFinish.setLastData(true);

        // The per-person sublists are filled before the switch and regardless of status, so a row
        // can show entries even while it is still unfinished.
        resolveAllList(applyInfos, confirmApplyHuo, comfirmApplyInfos, applyEndHuo, applyEndInfos, confirmCompleted, comfirmEndInfos, confirmEndHuo, estimateInfos, estimateHuo);
        switch (hoStatus) {
            case 0:
                publishStep0(announceInfo, announceHuo);
                announceHuo.setLastFinish(true);
                //结束
                break;
            case 1:
                publishStep2(announceInfo, announceHuo, applyInfos,
                        confirmApplyHuo, comfirmApplyInfos, applyEndHuo, offline);
                // publishStep2 finishes the apply-end and offline rows, so status 1 clears both
                // flags again, leaving only announce and apply finished, with the apply row marked
                // last. The empty name and time set by the helper stay on these rows.
                applyEndHuo.setFinish(false);
                offline.setFinish(false);
                confirmApplyHuo.setLastFinish(true);
                break;
            case 2:
                publishStep2(announceInfo, announceHuo, applyInfos, confirmApplyHuo,
                        comfirmApplyInfos, applyEndHuo, offline);
                // At status 2 the offline row is marked last, even though the apply-end row was
                // finished in the same step.
                offline.setLastFinish(true);
                break;
            case 3:
                publishStep3(announceInfo, announceHuo, applyInfos, confirmApplyHuo, comfirmApplyInfos,
                        applyEndHuo, offline, applyEndInfos, confirmCompleted);

                // Status 3 marks the completion-request row last and keeps the confirm-end row
                // unfinished.
                confirmCompleted.setLastFinish(true);

                confirmEndHuo.setFinish(false);
                break;

            case 4:
                //确认完成
                publishStep3(announceInfo, announceHuo, applyInfos, confirmApplyHuo, comfirmApplyInfos,
                        applyEndHuo, offline, applyEndInfos, confirmCompleted);
                // Status 4 finishes the confirm-end row directly, since publishStep3 stops before
                // it.
                confirmEndHuo.setFinish(true);
                confirmEndHuo.setLastFinish(true);
                break;

            case 5:
                //评价
                publishStep3(announceInfo, announceHuo, applyInfos, confirmApplyHuo, comfirmApplyInfos,
                        applyEndHuo, offline, applyEndInfos, confirmCompleted);
                // publishStep5 finishes confirm-end and estimate; here the estimate row is marked
                // last and the closing row stays unfinished.
                publishStep5(confirmEndHuo, estimateInfos, estimateHuo, allFinish);
                estimateHuo.setLastFinish(true);
                break;
            case 6:
                //合作愉快
                publishStep3(announceInfo, announceHuo, applyInfos, confirmApplyHuo, comfirmApplyInfos,
                        applyEndHuo, offline, applyEndInfos, confirmCompleted);
                publishStep5(confirmEndHuo, estimateInfos, estimateHuo, allFinish);
                // Status 6 is the only case that finishes the closing row, which it then marks
                // last.
                huoStatusFinish(allFinish, "", "");
                allFinish.setLastFinish(true);
                break;
        }

        // Eight rows in fixed order; note that applyEndHuo comes before offline here, matching the
        // flow of the published side.
        huoStatesModels.add(announceHuo);
        huoStatesModels.add(confirmApplyHuo);
        huoStatesModels.add(applyEndHuo);
        huoStatesModels.add(offline);
        huoStatesModels.add(confirmCompleted);
        huoStatesModels.add(confirmEndHuo);
        huoStatesModels.add(estimateHuo);
        huoStatesModels.add(allFinish);

        return huoStatesModels;
    }

    /**
     * Always finishes both confirm-end and estimate. With estimate entries only the flag is set,
     * so the row keeps the sublist from resolveAllList; without entries it gets a blank name and
     * time.
     */
    private void publishStep5(HuoStatesModel confirmEndHuo,
                              List<HuoPublishStatusModel.EstimateInfo> estimateInfos,
                              HuoStatesModel estimateHuo, HuoStatesModel allFinish) {
        confirmEndHuo.setFinish(true);

        if (estimateInfos != null && estimateInfos.size() > 0) {
            estimateHuo.setFinish(true);
        } else {
            huoStatusFinish(estimateHuo, "", "");
        }
    }

    /**
     * Only builds the per-person sublist for the confirm-end row from comfirm_end_info; it sets no
     * finished flag on the row itself. It is called from resolveAllList, not from the status
     * switch.
     */
    private void publishStep4(List<HuoPublishStatusModel.ComfirmEndInfo> comfirmEndInfos, HuoStatesModel confirmEndHuo) {
        if (comfirmEndInfos != null && comfirmEndInfos.size() > 0) {
            List<HuoStatesModel> datas = new ArrayList<>();
            for (HuoPublishStatusModel.ComfirmEndInfo comfirmApplyInfo : comfirmEndInfos) {
                HuoStatesModel huoStatesModel = new HuoStatesModel();
                huoStatusFinish(huoStatesModel, comfirmApplyInfo.getUser_name(),
                        DateTimeHelper.parseDate(comfirmApplyInfo.getComfirm_end_time()));
                datas.add(huoStatesModel);
            }
            confirmEndHuo.setDataList(datas);
        }
    }


    /**
     * Runs publishStep2, then finishes the completion-request row: with entries only the flag
     * changes, and without entries the row also gets a blank name and time.
     */
    private void publishStep3(HuoPublishStatusModel.AnnounceInfo announceInfo,
                              HuoStatesModel announceHuo,
                              List<HuoPublishStatusModel.ApplyInfo> applyInfos,
                              HuoStatesModel confirmApplyHuo,
                              List<HuoPublishStatusModel.ComfirmApplyInfo> comfirmApplyInfos,
                              HuoStatesModel applyEndHuo,
                              HuoStatesModel offline,
                              List<HuoPublishStatusModel.ApplyEndInfo> applyEndInfos,
                              HuoStatesModel confirmCompleted) {
        publishStep2(announceInfo, announceHuo, applyInfos, confirmApplyHuo, comfirmApplyInfos,
                applyEndHuo, offline);
        if (applyEndInfos != null && applyEndInfos.size() > 0) {
            confirmCompleted.setFinish(true);
        } else {
            huoStatusFinish(confirmCompleted, "", "");
        }
    }

    /**
     * Runs publishStep1, then finishes the confirm-publish row the same way, and always finishes
     * the offline row with blank fields.
     */
    private void publishStep2(HuoPublishStatusModel.AnnounceInfo announceInfo,
                              HuoStatesModel announceHuo,
                              List<HuoPublishStatusModel.ApplyInfo> applyInfos,
                              HuoStatesModel confirmApplyHuo,
                              List<HuoPublishStatusModel.ComfirmApplyInfo> comfirmApplyInfos,
                              HuoStatesModel applyEndHuo,
                              HuoStatesModel offline) {

        publishStep1(announceInfo, announceHuo, applyInfos, confirmApplyHuo);

        if (comfirmApplyInfos != null && comfirmApplyInfos.size() > 0) {
            applyEndHuo.setFinish(true);
        } else {
            huoStatusFinish(applyEndHuo, "", "");
        }

        huoStatusFinish(offline, "", "");

    }

    /**
     * Runs publishStep0, then finishes the apply row; a non-empty apply list changes only the
     * flag, so the names come from the sublist.
     */
    private void publishStep1(HuoPublishStatusModel.AnnounceInfo announceInfo,
                              HuoStatesModel announceHuo,
                              List<HuoPublishStatusModel.ApplyInfo> applyInfos,
                              HuoStatesModel confirmApplyHuo) {

        publishStep0(announceInfo, announceHuo);

        if (applyInfos != null && applyInfos.size() > 0) {
            confirmApplyHuo.setFinish(true);

        } else {
            huoStatusFinish(confirmApplyHuo, "", "");

        }
    }

    /**
     * Base of the published chain: the announce row is always finished, carrying the announcer's
     * name and parsed time when the info exists.
     */
    private void publishStep0(HuoPublishStatusModel.AnnounceInfo announceInfo, HuoStatesModel announceHuo) {
        if (announceInfo != null) {
            huoStatusFinish(announceHuo, announceInfo.getUser_name(),
                    DateTimeHelper.parseDate(announceInfo.getAnnounce_time()));
        } else {
            huoStatusFinish(announceHuo, "", "");

        }
    }

    //将这些接口返回的数据数据集合或对象简化成一个通用模型
    //这样以便于Adapter中进行处理
    private void resolveAllList(List<HuoPublishStatusModel.ApplyInfo> applyInfos,
                                HuoStatesModel confirmApplyHuo,
                                List<HuoPublishStatusModel.ComfirmApplyInfo> comfirmApplyInfos,
                                HuoStatesModel applyEndHuo,
                                List<HuoPublishStatusModel.ApplyEndInfo> applyEndInfos,
                                HuoStatesModel confirmCompleted,
                                List<HuoPublishStatusModel.ComfirmEndInfo> comfirmEndInfos,
                                HuoStatesModel confirmEndHuo,
                                List<HuoPublishStatusModel.EstimateInfo> estimateInfos,
                                HuoStatesModel estimateHuo) {
        // Each non-empty list becomes a sublist of finished rows, one per person, holding that
        // person's name and parsed time. A null or empty list leaves the row's data list unset
        // rather than empty.
        if (applyInfos != null && applyInfos.size() > 0) {
            List<HuoStatesModel> datas = new ArrayList<>();
            for (HuoPublishStatusModel.ApplyInfo applyInfo : applyInfos) {
                HuoStatesModel huoStatesModel = new HuoStatesModel();
                huoStatusFinish(huoStatesModel, applyInfo.getUser_name(),
                        DateTimeHelper.parseDate(applyInfo.getApply_time()));
                datas.add(huoStatesModel);
            }
            confirmApplyHuo.setDataList(datas);
        }

        if (comfirmApplyInfos != null && comfirmApplyInfos.size() > 0) {
            List<HuoStatesModel> datas = new ArrayList<>();
            for (HuoPublishStatusModel.ComfirmApplyInfo comfirmApplyInfo : comfirmApplyInfos) {
                HuoStatesModel huoStatesModel = new HuoStatesModel();
                huoStatusFinish(huoStatesModel, comfirmApplyInfo.getUser_name(),
                        DateTimeHelper.parseDate(comfirmApplyInfo.getComfirm_apply_time()));
                datas.add(huoStatesModel);
            }
            applyEndHuo.setDataList(datas);
        }

        if (applyEndInfos != null && applyEndInfos.size() > 0) {
            List<HuoStatesModel> datas = new ArrayList<>();
            for (HuoPublishStatusModel.ApplyEndInfo comfirmApplyInfo : applyEndInfos) {
                HuoStatesModel huoStatesModel = new HuoStatesModel();
                huoStatusFinish(huoStatesModel, comfirmApplyInfo.getUser_name(),
                        DateTimeHelper.parseDate(comfirmApplyInfo.getApply_end_time()));
                datas.add(huoStatesModel);
            }
            confirmCompleted.setDataList(datas);
        }

        // The confirm-end sublist is built by publishStep4 with the same per-entry rule as the
        // blocks around it.
        publishStep4(comfirmEndInfos, confirmEndHuo);

        // Estimate entries use estimate_time, so each reviewer appears with the time of their
        // review.
        if (estimateInfos != null && estimateInfos.size() > 0) {
            List<HuoStatesModel> datas = new ArrayList<>();
            for (HuoPublishStatusModel.EstimateInfo comfirmApplyInfo : estimateInfos) {
                HuoStatesModel huoStatesModel = new HuoStatesModel();
                huoStatusFinish(huoStatesModel, comfirmApplyInfo.getUser_name(),
                        DateTimeHelper.parseDate(comfirmApplyInfo.getEstimate_time()));
                datas.add(huoStatesModel);
            }
            estimateHuo.setDataList(datas);
        }
    }

}
