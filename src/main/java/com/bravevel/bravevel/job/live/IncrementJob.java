/*
 * Refreshes the counters and status flags of the posts in a shown list from the server, saves them
 * to the database, and removes posts that have become canceled, deleted or reported. onRun joins
 * the post ids into one GET request. The success listener hands the reply to a new thread, which
 * runs resolveData against the very list the caller passed in and then posts IncrementEvent on the
 * event bus. Like count and like state are overwritten only when the post's LikeToken counter,
 * which resolveLikeTokeList increments and getLikeTokenCount reads, is even.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.UpdateDbEvent;
import com.bravevel.bravevel.model.PostIncrementModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

public class IncrementJob extends BaseJob {

    /**
     * The caller's list is held by reference, so updates and removals in resolveData change it
     * directly.
     */
    private List<RecyclerDataModel> dataList;
    private String suffix;
    /**
     * Per-post like counters that decide whether server like values may overwrite local ones.
     */
    protected List<LikeToken> likeTokens = new ArrayList<LikeToken>();

    public IncrementJob(Params pJobParams) {
        super(pJobParams);
    }


    public IncrementJob(List<RecyclerDataModel> dataList, List<LikeToken> likeTokens, String suffix) {
        super(null);
        this.dataList = dataList;
        this.suffix = suffix;
        this.likeTokens = likeTokens;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // A null or empty list sends no request and posts no event.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Only PostsInfoModel items add an id; other list entries are skipped, e.g. posts 5 and 9
        // build "5,9,".
        for (RecyclerDataModel item : dataList) {
            if (item instanceof PostsInfoModel) {
                PostsInfoModel postsInfoModel = (PostsInfoModel) item;
                long post_id = postsInfoModel.getPost_id();
                stringBuilder.append(post_id).append(",");
            }
        }

        // When no item is a post, no request is made.
        if (stringBuilder.length() == 0) {
            return;
        }
        // Drops the trailing comma, turning "5,9," into "5,9".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        String url = String.format(ServerConstants.Path.NEW_MORE_INFO(YHApplication.get()), stringBuilder.toString());

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, new OnPostInfoSuccess(), new OnPostInfoSuccessError()) {
        };

        request.setRetryPolicy(PostHelper.getVolleyTimeout());
        YHApplication.get().getRequestQueue().add(request);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private class OnPostInfoSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(final JSONObject response) {
            // Parsing and database writes run off the listener's thread; IncrementEvent is posted
            // only after resolveData returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    resolveData(response);
                    YHApplication.get().getEventBus().post(new IncrementEvent());
                }
            }).start();


        }
    }

    private void resolveData(JSONObject response) {
        // An empty reply or an empty "data" array leaves the list and database untouched, yet
        // IncrementEvent is still posted.
        if (response.isEmpty() || response.getJSONArray("data").isEmpty() || response.getJSONArray("data").size() <= 0) {
            return;
        }
        List<PostIncrementModel> list = JSON.parseArray(response.getJSONArray("data").toString(), PostIncrementModel.class);
        for (PostIncrementModel postIncrementModel : list) {
            // Each increment is checked against every list entry by post id; when an entry is
            // removed, the list shrinks while this loop runs.
            for (int index = 0; index < dataList.size(); index++) {
                RecyclerDataModel rdm = dataList.get(index);
                if (rdm instanceof PostsInfoModel) {
                    PostsInfoModel postsInfoModel = (PostsInfoModel) rdm;
                    //按post_id一一对应
                    if (postsInfoModel.getPost_id() == postIncrementModel.getPost_id()) {
                        // With no token for the post the count is 0, so server like values apply.
                        int count = getLikeTokenCount(likeTokens, postsInfoModel.getPost_id());
                        boolean isUpdateLike = false;
                        postsInfoModel.setPost_status(postIncrementModel.getPost_status());
                        postsInfoModel.setRead_count(postIncrementModel.getRead_count());
                        // An even count such as 0 or 2 accepts the server's like count and like
                        // state; an odd count such as 1 keeps the local ones, and isUpdateLike
                        // tells the database write which choice was made.
                        if (count == -1 || count % 2 == 0) {
                            isUpdateLike = true;
                            postsInfoModel.setLike_count(postIncrementModel.getLike_count());
                            postsInfoModel.setLike(postIncrementModel.getLike());
                        }
                        postsInfoModel.setComment_count(postIncrementModel.getComment_count());
                        postsInfoModel.setDpromotion(postIncrementModel.getDpromotion());
                        postsInfoModel.setPromotion(postIncrementModel.getPromotion());
                        postsInfoModel.setCanceled(postIncrementModel.getCanceled());
                        postsInfoModel.setDeleted(postIncrementModel.getDeleted());
                        postsInfoModel.setReported(postIncrementModel.getReported());
                        postsInfoModel.setRepost_count(postIncrementModel.getRepost_count());
                        postsInfoModel.setContracted(postIncrementModel.getContracted());
                        postsInfoModel.setEnded(postIncrementModel.getEnded());
                        postsInfoModel.setApplyed_end(postIncrementModel.getApplyed_end());
                        PostDB.updatePostIncrementModel(postIncrementModel, isUpdateLike, suffix);
                        //活动被取消,删除,举报
                        if (postsInfoModel.getCanceled() == 1 || postsInfoModel.getDeleted() ==1 ||postsInfoModel.getReported() == 1) {
                            dataList.remove(index);
                            //发布删除事件
                            YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_delete, postsInfoModel.getPost_id()));
                            Debuger.printfError(" dataList.remove " + postsInfoModel.getFirstContent());
                            // Stepping back keeps the element that shifted into this slot from
                            // being skipped by the index++.
                            index--;
                        }
                    }
                }
            }
        }
    }

    private class OnPostInfoSuccessError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError pVolleyError) {
            Debuger.printfError(TAG, pVolleyError.toString());
        }
    }

    /**
     * 将对应PostId的点赞计数加一，没有则新建
     *
     * @return 在列表中的位置，likeTokens为null时返回-1
     */
    public static int resolveLikeTokeList(List<LikeToken> likeTokens, long id) {
        // Example: with [(5,1)], id 5 makes the count 2 and returns 0, while id 7 appends (7,1)
        // and returns 1.
        if (likeTokens != null) {
            int index = 0;
            for (LikeToken likeToken : likeTokens) {
                if (likeToken.getPostId() == id) {
                    likeToken.setCount(likeToken.getCount() + 1);
                    return index;
                }
                index++;
            }
            LikeToken likeToken = new LikeToken();
            likeToken.setCount(1);
            likeToken.setPostId(id);
            likeTokens.add(likeToken);
            index = likeTokens.size() - 1;
            return index;
        }
        return -1;
    }

    /**
     * Returns the first matching token's count, or 0 when the list is null, empty or has no token
     * for the post.
     */
    public static int getLikeTokenCount(List<LikeToken> likeTokens, long postId) {
        int count = 0;
        if (likeTokens == null || likeTokens.size() == 0) {
            return count;
        }
        for (LikeToken likeToken : likeTokens) {
            if (likeToken.getPostId() == postId) {
                count = likeToken.getCount();
                break;
            }
        }
        return count;
    }

    /**
     * Pairs a post id with how many times resolveLikeTokeList has counted it.
     */
    public static class LikeToken {
        private long postId;
        private int count;

        public LikeToken() {
        }

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Event carrying a post id together with the suffix string.
     */
    public static class LikeChangeEvent extends BaseEvent {
        private long postId;
        private String suffix;

        public LikeChangeEvent() {
        }

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

    }


    /**
     * Carries no data; it is posted after every successful reply once resolveData has finished.
     */
    public static class IncrementEvent extends BaseEvent {

    }
}
