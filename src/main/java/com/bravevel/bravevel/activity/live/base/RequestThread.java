/*
 * Runs a background loop that, while isRun is true and the network is up, takes pending comment
 * and like records from the database and sends them to the server one at a time. isRequested marks
 * a request in flight and blocks the next one; it is cleared by the response handlers or, after
 * ten seconds, by a delayed message on mHandler carrying the request's id from RequestUuidByKnow.
 * Comments go through the shared responseHttpHandler, likes through a fresh
 * ResponseLikeHttpHandler posted to mHandler's thread. Successful responses are passed to PostDB
 * and announced with events on the application event bus, and the database helper is reopened
 * whenever it is found closed.
 */
package com.bravevel.bravevel.activity.live.base;

import android.os.Handler;
import android.os.Message;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostSocialInfo;
import com.bravevel.bravevel.base.orm.logic.PostSocialInfoLogic;
import com.bravevel.bravevel.form.CommentForm;
import com.bravevel.bravevel.fragment.live.GetPostDetailEvent;
import com.bravevel.bravevel.model.LivePostStatus;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestThread extends Thread {

    final static public String TAG = "RequestThread";

    /**
     * Set after each send and read by the loop; volatile because it is also cleared from the
     * handler and http callbacks on another thread.
     */
    private volatile boolean isRequested = false;

    /**
     * Id of the newest request; answers or timeouts carrying an older id leave isRequested alone.
     */
    private volatile String RequestUuidByKnow = "";

    public volatile boolean isRun = false;

    /**
     * Created with the looper of the thread that constructs this object, not this thread; its
     * messages are the ten-second timeouts sent at the end of each request.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String uuid = (String) msg.obj;
            // Only the timeout for the current request may clear the flag, so a stale timeout from
            // an earlier request cannot release a newer one early.
            if (isRequested && uuid.equals(RequestUuidByKnow))
            {
                isRequested = false;
            }
        }
    };

    ResponseHttpHandler responseHttpHandler = new ResponseHttpHandler();

    ResponseLikeHttpHandler responseLikeHttpHandler = new ResponseLikeHttpHandler();

    private DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

    private PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(helper);

    //设置循环的起和停
    public boolean isRun() {
        return isRun;
    }

    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
    }

    @Override
    public void run() {
        // Clearing isRun ends the loop after the current pass.
        while(isRun){

            safeCheck();

            if (AgentUtils.isNetworkAvailable(YHApplication.get()))
            {
                try {

                    if (postSocialInfoLogic != null && isRequested == false){

                        safeCheck();

                        if (helper != null && helper.isOpen()){


                            safeCheck();
                            List<PostSocialInfo> list = postSocialInfoLogic.selectByNeedRequest();

                            if (list != null && list.size() > 0){
                                String reUUID = UUID.randomUUID().toString();
                                RequestUuidByKnow = reUUID;
                                // Only the first pending record decides the request type each
                                // pass; the rest wait for later passes.
                                PostSocialInfo postSocialInfo = list.get(0);

                                if (postSocialInfo.getType() == LivePostStatus.COMMENT_TYPE_COMMENT){//评论请求

                                    String url = String.format(ServerConstants.Path.COMMENT_POST(YHApplication.get()), postSocialInfo.getPostId());
                                    CommentForm postForm = new CommentForm();
                                    postForm.setAnonymous(0);
                                    postForm.setComment(postSocialInfo.getComment());
                                    postForm.setReply_user_id(postSocialInfo.getReplayUserId());
                                    postForm.setUuid(postSocialInfo.getUuid());

                                    HttpUtils.post(url, postForm, responseHttpHandler);

                                }else if (postSocialInfo.getType() == LivePostStatus.COMMENT_TYPE_LIKE_URL){//点赞请求

                                    safeCheck();
                                    List<PostSocialInfo> postSocialList = postSocialInfoLogic.selectLikeListByNeedRequest();

                                    if (postSocialList != null){

                                        int size = postSocialList.size();

                                        // Pending likes are reduced by count: an even number, such
                                        // as 4, deletes all and sends nothing; an odd number, such
                                        // as 3, deletes the first two and sends the last.
                                        if (size > 1){

                                            if (size%2 == 0){

                                                for(int i =0;i<size;i++){
                                                    PostSocialInfo tmp = postSocialList.get(i);
                                                    postSocialInfoLogic.delete(tmp);
                                                }

                                                // continue skips both the in-flight flag and the
                                                // two-second sleep, so the next pass starts at once.
                                                continue;
                                            }else{
                                                for(int i =0;i<size-1;i++){
                                                    PostSocialInfo tmp = postSocialList.get(i);
                                                    postSocialInfoLogic.delete(tmp);
                                                }

                                                postSocialInfo = postSocialList.get(size-1);
                                            }

                                        }

                                    }

                                    // A new handler instance per like request, holding its own
                                    // record and the id of the request it answers. It is built on
                                    // mHandler's looper: this thread has none, and the http client
                                    // refuses a handler made here.
                                    final PostSocialInfo likeInfo = postSocialInfo;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            responseLikeHttpHandler = new ResponseLikeHttpHandler();
                                            responseLikeHttpHandler.requestUuid = reUUID;
                                            responseLikeHttpHandler.setPostSocialInfo(likeInfo);

                                            HttpUtils.post(likeInfo.getUuid(), null, responseLikeHttpHandler);
                                        }
                                    });
                                }

                                // Set for every record that reaches here; the even-like case never
                                // does, as it leaves via continue.
                                isRequested = true;

                                Message message = new Message();
                                message.obj = reUUID;
                                // If no response handler has cleared the flag within ten seconds,
                                // this message clears it for the same id.
                                mHandler.sendMessageDelayed(message, 10 * 1000);
                            }
                        }
                    }

                    Thread.sleep(2000);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    // 线程里的候选请求队列会自动在数据库关闭后重新打开数据库，产生新的HELPER
    private void safeCheck() {
        // A fresh PostSocialInfoLogic is built with the new helper so later queries use the
        // reopened database.
        if (helper == null || (helper != null && helper.isOpen() == false)){
            helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            postSocialInfoLogic = new PostSocialInfoLogic(helper);
        }
    }

    /**
     * Event sent to the post detail screen after a comment upload; error code and tip default to 0
     * and an empty string.
     */
    public static class CommentPushEvent extends PostDetailRecyclerActivity.PostDetailEvent
    {

        private int errorCode = 0;

        private String errorTip = "";

        public CommentPushEvent()
        {

            super(PostDetailRecyclerActivity.PostDetailEventType.commentPush);

        }


        public int getErrorCode()
        {
            return errorCode;
        }

        public void setErrorCode(int errorCode)
        {
            this.errorCode = errorCode;
        }

        public String getErrorTip()
        {
            return errorTip;
        }

        public void setErrorTip(String errorTip)
        {
            this.errorTip = errorTip;
        }

    }

    /**
     * Shared by every comment request and answered without checking the request id, so any comment
     * response clears isRequested.
     */
    public class ResponseHttpHandler extends TextHttpResponseHandler
    {
        private PostSocialInfo postSocialInfo;

        public void setPostSocialInfo(PostSocialInfo postSocialInfo) {
            this.postSocialInfo = postSocialInfo;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (responseString != null && responseString.length() > 0){
                try {
                    JSONObject respone = new JSONObject(responseString);

                    if (respone != null && ! respone.isNull("error")) {
                        JSONObject error = respone.getJSONObject("error");

                        if (! error.isNull("code") && ! error.isNull("description")) {
                            String description = error.getString("description");
                            // The text after the first '#' is taken as the failed comment's uuid;
                            // for "a#b#c" the uuid passed on is "b".
                            if (description.contains("#")) {
                                String [] s = description.split("#");
                                if (s.length > 1) {
                                    String uuid = description.split("#")[1];
                                    PostDB.deleteFailComment(uuid);
                                }
                            }
                        }
                    }
                    PostApi.onFailInfoResolve(null, respone, "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared even when the body is empty or unparseable, so the loop moves on.
            isRequested = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            try {
                JSONObject jsonObject = new JSONObject(responseString);
                if (! jsonObject.isNull("data"))
                {
                    JSONObject Js = jsonObject.getJSONObject("data");
                    // A missing create_time, comment_id or uuid throws JSONException, which skips
                    // both the PostDB call and the event; the flag is still cleared below.
                    long create_time = Js.getLong("create_time");
                    long comment_id = Js.getLong("comment_id");
                    String uuid = Js.getString("uuid");
                    PostDB.deleteUploadComment(uuid,create_time,String.valueOf(comment_id));

                    CommentPushEvent commentItemOnClickEvent = new CommentPushEvent();

                    YHApplication.get().getEventBus().post(commentItemOnClickEvent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            isRequested = false;
        }
    }

    /**
     * Built per like request; requestUuid ties its callbacks to the request that made it.
     */
    public class ResponseLikeHttpHandler extends TextHttpResponseHandler
    {
        private PostSocialInfo postSocialInfo;

        private String requestUuid = "";

        public void setPostSocialInfo(PostSocialInfo postSocialInfo) {
            this.postSocialInfo = postSocialInfo;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A late failure for a timed-out request leaves the current one in flight.
            if (requestUuid.equals(RequestUuidByKnow)) {
                isRequested = false;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            // The post id is stored as text and must parse as a long, or this throws before PostDB
            // is called.
            GetPostDetailEvent getPostDetailEvent = new GetPostDetailEvent(Long.parseLong(postSocialInfo.getPostId()));

            getPostDetailEvent.setEventType(3);

            YHApplication.get().getEventBus().post(getPostDetailEvent);

            PostDB.deleteLikePostResult(postSocialInfo);

            if (requestUuid.equals(RequestUuidByKnow)) {
                isRequested = false;
            }
        }
    }

}
