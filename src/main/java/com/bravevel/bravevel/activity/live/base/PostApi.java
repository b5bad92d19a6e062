/*
 * Static helpers that send post-related requests to paths from ServerConstants and mirror accepted
 * results into local storage through PostDB. These cover fetching a post, applying, granting,
 * completing, cancelling, deleting, pinning, commenting, liking, favoriting, sharing, claiming red
 * packets, user info and tags, nearby tags, map search and common dictionary data. Many methods
 * format a URL from a post id, send it through HttpUtils with an anonymous handler, update PostDB
 * on success and only then notify one of the two listener interfaces at the bottom. Failures
 * mostly go through onFailResolve, which shows a network-failure toast and fires whichever
 * listener is non-null, while onFailInfoResolve handles one server error code separately.
 * getCommonData reads local tables on a worker thread and then hands the request URL to a Handler
 * on the calling thread.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.widget.CustomToast;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.District2;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.dto.LogoIcon;
import com.bravevel.bravevel.base.orm.dto.PostSocialInfo;
import com.bravevel.bravevel.base.orm.dto.Sensitive;
import com.bravevel.bravevel.base.orm.dto.SysParam;
import com.bravevel.bravevel.base.orm.logic.District2Logic;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.base.orm.logic.LogoIconLogic;
import com.bravevel.bravevel.base.orm.logic.PostSocialInfoLogic;
import com.bravevel.bravevel.base.orm.logic.SensitiveLogic;
import com.bravevel.bravevel.base.orm.logic.SysParamLogic;
import com.bravevel.bravevel.form.AssignNoteForm;
import com.bravevel.bravevel.form.CommentForm;
import com.bravevel.bravevel.form.CompleteHuoForm;
import com.bravevel.bravevel.form.ConfirmHuoForm;
import com.bravevel.bravevel.form.FavoriteAttachments;
import com.bravevel.bravevel.form.FavoriteForm;
import com.bravevel.bravevel.form.ReceiveRedForm;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.NearbyHotTagsModel;
import com.bravevel.bravevel.model.PostSocialInfoModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.TagNearByHotModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Huo相关的逻辑处理
 */
public class PostApi {
    public static final int INFO_ERROR_CODE = 6;
    /**
     * Huo详情
     *
     * @param postId
     * @param suffix
     * @param promotionId
     * @param postApiRespostDataListener
     * @param isLoading
     */
    public static void getPostInfo(
            final Context context, final long postId, final String suffix, final long promotionId,
            final PostApiRespostDataListener postApiRespostDataListener, boolean isLoading
            , final boolean isShowFailTip
    ) {
        // The post path is formatted with postId, and like, comment, apply and att are each sent
        // as 1; the base therefore already holds a '?', so later parameters must be joined with
        // '&'.
        final String url = String.format(ServerConstants.Path.POST_GET(context),
                postId) + "?like=1&comment=1&apply=1&att=1";
        String infoUrl = url;
        // promotion_id is added only for a positive promotionId, so 0 or a negative value leaves
        // the URL unchanged; for example promotionId 5 adds &promotion_id=5.
        if (promotionId > 0) {
            infoUrl = infoUrl + "&promotion_id=" + promotionId;
        }
        HttpUtils.get(infoUrl, new JsonAsyncRespoListener(context, isLoading) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject dataJSON;
                try {
                    // A missing data key throws JSONException and lands in the server-data-error
                    // toast below, so in that case the listener is never called, neither OnSuccess
                    // nor OnFailure.
                    dataJSON = response.getJSONObject("data");
                    // PostDB.updatePostInfoResult gets suffix, the data object and postId, and the
                    // model it returns is what the listener receives as its Object payload.
                    PostsInfoModel postsInfoModel = PostDB.updatePostInfoResult(context,
                            suffix, dataJSON, postId);
                    if (postApiRespostDataListener != null) {
                        postApiRespostDataListener.OnSuccess(postsInfoModel);
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, context.getString(R.string.server_data_error), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // When isShowFailTip is false a failed fetch is silent: no toast is shown and the
                // listener's OnFailure is not called, so callers that wait on OnFailure must pass
                // true.
                if(isShowFailTip) {
                    onFailResolve(context, postApiRespostDataListener, null);
                }
            }
        });
    }

    /**
     * 用户接受Huo
     *
     * @param postId           postId
     * @param applyUserId      接受Huo人的userId
     * @param ApplyId
     * @param postApiRespoListener
     */
    public static void applyConfirm(final long postId,
                                    final long applyUserId, long ApplyId,
                                    final PostApiRespostListener postApiRespoListener) {
        // The confirm path takes two format arguments, postId first and ApplyId second; swapping
        // them would address a different resource.
        String url = String.format(ServerConstants.Path.CONFIRM_APPLY(YHApplication.get()), postId
                , ApplyId);
        // The single applicant id is wrapped in a one-element array so the same
        // PostDB.updateApplyConfirmResult taking a long[] that sendOrEndHuo uses can record it.
        final long[] id = {applyUserId};
        // A plain TextHttpResponseHandler is used, so no progress dialog or failure toast appears;
        // only the listener learns of a failure, and the local record changes only on success.
        HttpUtils.put(url, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PostDB.updateApplyConfirmResult(postId, id);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }
        });
    }

    /**
     * 申请发Huo
     *
     * @param postId
     * @param userId
     */
    public static void applyHuo(final Context context, final long postId,
                                final long userId, final PostApiRespostListener postApiRespoListener) {
        String url = String.format(ServerConstants.Path.APPLY_HUO(context), postId);
        // The doing_request text is handed to JsonAsyncRespoListener as its progress message; the
        // local post is marked as applied by userId before the listener hears of success.
        HttpUtils.post(url, null, new JsonAsyncRespoListener(context,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                PostDB.updateApplyHuoResult(postId, userId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // The listener goes in the third argument because it is a PostApiRespostListener;
                // the data-listener slot stays null.
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * 发放Huo机会
     *
     * @param applyId
     * @param userId
     * @param postId
     * @param isOk
     */
    public static void sendOrEndHuo(long[] applyId, final long[] userId,
                                    final long postId, int isOk, final PostApiRespostListener
                                            postApiRespoListener) {
        //所有发放的Huo的Id
        ConfirmHuoForm confirmHuoForm = new ConfirmHuoForm();
        // applyId lists every application being granted in this one request, and isOk is sent
        // alongside as the over flag.
        confirmHuoForm.setApply_ids(applyId);
        //是否发放
        confirmHuoForm.setOver(isOk);
        String url = String.format(ServerConstants.Path.MORE_CONFIRM_APPLY(YHApplication
                .get()), postId);
        // The form travels as the PUT body; on success the userId array, not applyId, is written
        // locally, so applyId only reaches the server.
        HttpUtils.put(url, confirmHuoForm, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PostDB.updateApplyConfirmResult(postId, userId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }
        });
    }

    /**
     * Pins a post with a POST to TOP_POST, recording the pin locally for userId only after the
     * server accepts it; the request shows no progress dialog or toast.
     */
    public static void topPost(final long postId, final long userId, final
    PostApiRespostListener
            postApiRespoListener) {
        String url = String.format(ServerConstants.Path.TOP_POST(YHApplication.get()), postId);
        HttpUtils.post(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                PostDB.updateToTopResult(postId, userId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s,
                                  Throwable throwable) {

                if (postApiRespoListener != null) {
                    postApiRespoListener.OnFailure();
                }
            }
        });
    }

    //取消置顶
    public static void cancelTopPost(final long postId, final long userId, final
    PostApiRespostListener
            postApiRespoListener) {
        String url = String.format(ServerConstants.Path.TOP_POST(YHApplication.get())
                , postId);
        // Unpinning uses the same TOP_POST path as topPost but sends a DELETE through the raw
        // client; the HTTP verb alone tells the two actions apart.
        HttpUtils.getHttpClient().delete(url,null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s,
                                  Throwable throwable) {
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnFailure();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The local pin flag is cleared only after the server agrees, so a failed DELETE
                // leaves the post shown as pinned.
                PostDB.updateCancelTopResult(postId, userId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }
        });
    }

    /**
     * 完成Huo
     *
     * @param context
     * @param postId
     * @param userId
     * @param postApiRespoListener
     */
    public static void completionHuo(final Context context, final long postId, final long userId,
                                     final PostApiRespostListener
                                             postApiRespoListener
    ) {
        // Completion is POSTed with no body; on success it is recorded locally for userId before
        // the listener is notified.
        String url = String.format(ServerConstants.Path.COMPLETION_HUO(context), postId);
        HttpUtils.post(url, null, new JsonAsyncRespoListener(context,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                PostDB.updateCompletionResult(postId, userId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * Huo已取消
     *
     * @param context
     * @param postId
     * @param postApiRespoListener
     */
    public static void updatePost(final Context context, final long postId,
                                  final PostApiRespostListener
                                          postApiRespoListener) {
        // The current user id is read from saved preferences before the request and later parsed
        // with Long.parseLong, so it must be a numeric string.
        final String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        // Cancelling and deleting share the cancel path and differ only in this delete flag, 0
        // here and 1 in deletePost, and in which PostDB update runs afterwards.
        String url = String.format(ServerConstants.Path.POST_DELETE(context), postId) +
                "/cancel" + "?delete=0";
        HttpUtils.getHttpClient().post(url, new JsonAsyncRespoListener(context,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // After the post is marked cancelled its cached social rows are also removed, so
                // likes and comments stored for it disappear locally.
                PostDB.updateCancelPostResult(postId, Long.parseLong(userId));
                PostDB.deletePostSocial(postId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // An error body is decoded as ResultModel from its error field; for code 50003 the
                // server's own description is toasted and the method returns early, so neither the
                // generic toast nor OnFailure runs.
                if(errorResponse != null){
                    ResultModel errorResult = HttpUtils.getResult(errorResponse, ResultModel.class,
                            "error");
                    if("50003".equals(errorResult.getCode())){
                        Toast.makeText(context, errorResult.getDescription(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * Deletes a post by hitting the cancel path with delete=1; on success it marks the post
     * deleted for userId and drops its cached social rows, in that order, before notifying the
     * listener.
     */
    public static void deletePost(final Context context, final long postId, final long userId,
                                  final PostApiRespostListener
                                          postApiRespoListener
    ) {
        String url = String.format(ServerConstants.Path.POST_DELETE(context), postId) +
                "/cancel" + "?delete=1";
        HttpUtils.getHttpClient().post(url, new JsonAsyncRespoListener(context, context.getString(R
                .string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                PostDB.updateDeletePostResult(postId, userId);
                PostDB.deletePostSocial(postId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * 确认完成Huo
     *
     * @param applyId
     * @param userId
     * @param postId
     * @param isOk
     */
    public static void completionHuo(long[] applyId, final long[] userId,
                                     final long postId, int isOk, final PostApiRespostListener
                                             postApiRespoListener) {
        //所有发放的Huo的Id
        CompleteHuoForm confirmHuoForm = new CompleteHuoForm();
        // Unlike sendOrEndHuo, which records user ids, this overload writes the apply ids to
        // PostDB.updateConfirmCompleteResult on success.
        confirmHuoForm.setApply_ids(applyId);
        confirmHuoForm.setOver(isOk);

        // The batch completion path is formatted with postId only; the individual applications
        // travel in the form body.
        String url = String.format(ServerConstants.Path.MORE_COMPLETION_HUO(YHApplication
                .get()), postId);
        HttpUtils.put(url, confirmHuoForm, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PostDB.updateConfirmCompleteResult(postId, applyId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }
        });
    }

    /**
     * 申请完成
     *
     * @param context
     * @param postId
     * @param applyId
     * @param postApiRespoListener
     */
    public static void applyCompletePost(final Context context, final long postId, final long
            applyId,
                                         final PostApiRespostListener
                                                 postApiRespoListener
    ) {
        // The apply-completion path takes postId and applyId in that order.
        String url = String.format(ServerConstants.Path.APPLY_COMPLETION_HUO(context), postId,
                applyId);

        HttpUtils.getHttpClient().post(url, new JsonAsyncRespoListener(context,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The application is marked locally through updateConfirmApplyResult before
                // OnSuccess, so a listener that reloads from PostDB sees the new state.
                PostDB.updateConfirmApplyResult(postId, applyId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }

            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * 获取Huo的estimate用户列表
     *
     * @param context
     * @param postId
     * @param postApiRespoListener
     */
    public static void updatePostApplyEstimate(final Context context, final long postId,
                                               final PostApiRespostListener
                                                       postApiRespoListener
    ) {
        // Fetches the estimate user list for a post silently, since false is passed in place of a
        // progress message.
        String url = String.format(ServerConstants.Path.GET_POST_ESTIMATE(context), postId);
        HttpUtils.getHttpClient().get(url, new
                JsonAsyncRespoListener(context, false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // users is read only when both data and data.users are present;
                            // otherwise nothing is stored, yet OnSuccess below still fires.
                            if (!response.isNull("data") && !response.getJSONObject("data")
                                    .isNull("users")) {
                                // fastjson parses the array text into Long values, for example
                                // [3,7] becomes a two-item list holding 3 and 7.
                                List<Long> userList = JSON.parseArray(response.getJSONObject
                                        ("data").getJSONArray("users").toString(), Long.class);
                                PostDB.updateEstimateResult(postId, userList);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The listener is notified even after a parse exception, so OnSuccess does
                        // not prove the estimate list was stored.
                        if (postApiRespoListener != null) {
                            postApiRespoListener.OnSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(throwable, errorResponse);
                        onFailResolve(context, null, postApiRespoListener);
                    }
                });
    }

    /**
     * Posts a comment, then on success re-fetches the whole comment list through getCommentList;
     * that second request is what finally calls the listener, so a failed refresh reaches the
     * caller as OnFailure.
     */
    public static void commentPost(final Context context, final long postId, final long
            commentUserId, String comment, int isAnonymous,final PostApiRespostListener
                                           postApiRespoListener
    ) {
        String url = String.format(ServerConstants.Path.COMMENT_POST(context), postId);
        CommentForm postForm = new CommentForm();
        // commentUserId goes into reply_user_id, and isAnonymous is an int flag sent unchanged.
        postForm.setAnonymous(isAnonymous);
        postForm.setComment(comment);
        postForm.setReply_user_id(commentUserId);
        HttpUtils.post(url, postForm, new JsonAsyncRespoListener(context, context.getString(R
                .string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The same listener is passed on, so the caller sees a single success only after
                // the refreshed list has been stored.
                getCommentList(context, postId, postApiRespoListener);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * Sends nothing here: the like is applied to local storage for userId and postUserId, the
     * formatted LIKE_POST URL is stored with the post through saveLikePostResult, and OnSuccess
     * fires at once.
     */
    public static void likePost(final long postId, final long userId, final long postUserId, final
    PostApiRespostListener postApiRespoListener) {
        final String url = String.format(ServerConstants.Path.LIKE_POST(YHApplication
                .get()), postId);
        //update the post and last like info
        PostDB.updateLikePostResult(postId, userId, postUserId);
        PostDB.saveLikePostResult(postId, url);
        if (postApiRespoListener != null) {
            postApiRespoListener.OnSuccess();
        }
    }

    /**
     * Loads the comment list silently and hands it to PostDB; the listener is notified only after
     * storage.
     */
    public static void getCommentList(final Context context, final long postId, final
    PostApiRespostListener
                                              postApiRespoListener) {
        String url = String.format(ServerConstants.Path.COMMENT_POST(context), postId);
        HttpUtils.get(url, new JsonAsyncRespoListener(context, false) {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray dataJSON;
                super.onSuccess(response);
                try {
                    // data must be an array here; an object or missing key throws JSONException,
                    // after which only a stack trace is printed and the listener is never called.
                    dataJSON = response.getJSONArray("data");
                    List<PostSocialInfoModel> commentList = JSON.parseArray(dataJSON.toString(),
                            PostSocialInfoModel.class);
                    PostDB.updateCommentListResult(postId, commentList);
                    if (postApiRespoListener != null) {
                        postApiRespoListener.OnSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    public static void deleteComment(final Context context, final long postId, final long
            commentId, final
                                     PostApiRespostListener
                                             postApiRespoListener) {
        // The comment id is appended to the post's comment path after a '/', so commentId 15
        // addresses that path followed by /15.
        String url = String.format(ServerConstants.Path.COMMENT_POST(context), postId) +
                "/" + commentId;
        HttpUtils.getHttpClient().delete(url, new JsonAsyncRespoListener(context,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The comment is removed locally only after the server confirms, keeping the cache
                // in step with the server.
                PostDB.updateCommentDeleteResult(postId, commentId);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    public static void getLikeList(final Context context, final long postId, final
    PostApiRespostListener
                                           postApiRespoListener) {
        String url = String.format(ServerConstants.Path.LIKE_POST(context), postId);
        HttpUtils.get(url, new JsonAsyncRespoListener(context, false) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONArray likeArray;
                // The helper obtained here must be released once per acquisition, which the
                // finally block does even when parsing throws.
                DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),
                        DatabaseHelper.class);
                try {
                    // Likers are read from data.liker; each becomes a PostSocialInfoModel with
                    // postType 0 and only photo, id and name set, stored under the post id in text
                    // form.
                    likeArray = response.getJSONObject("data").getJSONArray("liker");
                    PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(helper);
                    for (int i = 0; i < likeArray.length(); i++) {
                        JSONObject jsonObject = likeArray.getJSONObject(i);
                        PostSocialInfoModel postSocialInfoModel = new PostSocialInfoModel();
                        postSocialInfoModel.setPostType(0);
                        postSocialInfoModel.setProfile_photo(jsonObject.getString("profile_photo"));
                        postSocialInfoModel.setUser_id(jsonObject.getLong("user_id"));
                        postSocialInfoModel.setUser_name(jsonObject.getString("user_name"));
                        PostSocialInfo postSocialInformation = new PostSocialInfo(String.valueOf
                                (postId), postSocialInfoModel);
                        postSocialInfoLogic.createOrUpdate(postSocialInformation);
                    }
                    // OnSuccess runs only after every liker is stored; a parse error part way
                    // through leaves earlier rows stored and skips the listener.
                    if (postApiRespoListener != null) {
                        postApiRespoListener.OnSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * The read mark is POSTed with a bare JsonHttpResponseHandler, so neither success nor failure
     * is observed or reported.
     */
    public static void readPost(final long postId) {
        String url = String.format(ServerConstants.Path.READ_POST(YHApplication.get()), postId);
        HttpUtils.post(url, null, new JsonHttpResponseHandler());
    }

    public static void sendHuo(final Context context, final long postId, final long userId, final
    PostApiRespostListener postApiRespoListener) {
        // The single userId is wrapped as a one-item list of strings in push_user_ids; success
        // updates nothing locally.
        String url = String.format(ServerConstants.Path.POST_SEND_NOTE_LIST(context), postId);
        AssignNoteForm assignNoteForm = new AssignNoteForm();
        List<String> userList = new ArrayList<>();
        userList.add(String.valueOf(userId));
        assignNoteForm.setPush_user_ids(userList);
        HttpUtils.post(url, assignNoteForm, new JsonAsyncRespoListener(context,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, null, postApiRespoListener);
            }
        });
    }

    /**
     * 加入我的收藏
     *
     * @param form
     * @param context
     * @param postApiRespoListener
     */
    public static void addMyFavorite(FavoriteForm form, final Context context,
                                     final PostApiRespostListener
                                             postApiRespoListener) {
        // With false passed in place of a progress message, the favorite is saved with no progress
        // dialog.
        HttpUtils.post(ServerConstants.Path.FAVORITE(context), form, new
                JsonAsyncRespoListener(context, false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (postApiRespoListener != null) {
                            postApiRespoListener.OnSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject errorResponse)
                    {
                        super.onFailure(throwable, errorResponse);
                        // onFailResolve runs only when a listener was given, so with a null
                        // listener a failure shows no toast at all.
                        if (postApiRespoListener != null) {
                            onFailResolve(context, null, postApiRespoListener);
                        }
                    }
                });
    }

    /**
     * 加入我的收藏
     *
     * @param postsInfoModel
     * @param context
     * @param postApiRespoListener
     */
    public static void addMyFavorite(PostsInfoModel postsInfoModel, final Context context,
                                     final PostApiRespostListener
                                             postApiRespoListener) {
        FavoriteForm form = new FavoriteForm();
        // logo carries the creator's user id as text, and sender below carries the creator's name.
        form.setLogo(String.valueOf(postsInfoModel.getCreater().getUser_id()));
        form.setTopic(postsInfoModel.getTitle());
        // If the amount is a floating value the cast drops its fraction, for example 12.9 is sent
        // as "12".
        int money = (int) postsInfoModel.getIntent_amount();
        form.setMoney("" + money);
        form.setSender(String.valueOf(postsInfoModel.getCreater().getUser_name()));
        form.setDate(PostHelper.getHuoTimeToString(context, postsInfoModel.getIntent_start_date(),
                postsInfoModel.getIntent_end_date()));
        try {
            // The promotion and directed-promotion values are packed into a JSON object stored as
            // remark text; if that fails, remark stays unset and only log lines are written.
            JSONObject object = new JSONObject();
            //定向推广属性
            object.put("dpromotion", postsInfoModel.getDpromotion());
            //推广属性
            object.put("promotion", postsInfoModel.getPromotion());
            form.setRemark(object.toString());
        } catch (Exception e) {
            Log.e("promotion", "定向推广组装失败");
            Log.e("Dpromotion", "共享贴组装失败");
        }
        // Only the first content item's text becomes the favorite text; with no content the field
        // is left unset.
        if (postsInfoModel.getContent() != null && postsInfoModel.getContent().size() > 0) {
            form.setText(postsInfoModel.getContent().get(0).getText());
        }
        // post_type 2 maps to type "7" with category 3 and post_type 1 to type "8" with category
        // 4; any other type leaves both unset.
        if (postsInfoModel.getPost_type() == 2) {
            form.setType("7");
            form.setCategory(3);
        } else if (postsInfoModel.getPost_type() == 1) {
            form.setType("8");
            form.setCategory(4);
        }
        form.setUnits(postsInfoModel.getIntent_amount_units());
        form.setSource(String.valueOf(postsInfoModel.getPost_id()));
        //设置图片
        if (postsInfoModel.getPictures() != null &&
                postsInfoModel.getPictures().size() > 0) {
            // Only the first picture becomes an attachment: its url is used as the file key, its
            // key as the file name, and the bucket is a fixed literal.
            FavoriteAttachments[] attachment = {new FavoriteAttachments()};
            attachment[0].setBucket("云圈");
            attachment[0].setFile_key(postsInfoModel.getPictures().get(0).getUrl());
            attachment[0].setFile_name(postsInfoModel.getPictures().get(0).getKey());
            // Height and width are taken from the first content item rather than from the picture
            // itself.
            attachment[0].setHeight(String.valueOf(postsInfoModel.getContent().get(0).getHeight()));
            attachment[0].setWidth(String.valueOf(postsInfoModel.getContent().get(0).getWidth()));
            form.setAttachments(attachment);
        }
        // The wrapper listener is never null, so the form overload's null check always passes and
        // a failure shows the toast even when the caller passed null.
        addMyFavorite(form, context, new PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnSuccess();
                }
            }

            @Override
            public void OnFailure() {
                if (postApiRespoListener != null) {
                    postApiRespoListener.OnFailure();
                }
            }
        });
    }

    public static void postShare(Context context, long postId, final
    PostApiRespostDataListener postApiRespostDataListener) {
        // On success the share link from data.url is passed to OnSuccess as a String; a missing
        // field only prints a stack trace and the listener is not called.
        String url = String.format(ServerConstants.Path.POST_SHARE(context), postId);
        HttpUtils.post(url, null, new JsonAsyncRespoListener(context,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String stringUrl;
                try {
                    stringUrl = response.getJSONObject("data").getString("url");
                    postApiRespostDataListener.OnSuccess(stringUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // An error body with code 00006 is shown by onFailInfoResolve, which then skips
                // the generic toast, so OnFailure is not called in that case.
                if (!onFailInfoResolve(context, errorResponse, "")) {
                    onFailResolve(context, postApiRespostDataListener, null);
                }
            }
        });
    }

    /**
     * 广告红包的领取
     *
     * @param context
     * @param id
     * @param lat
     * @param lng
     * @param city
     * @param distances
     * @param postApiRespostDataListener
     */
    public static void getPromotionRed(final Context context, long id, String lat, String lng,
                                       String city, String distances, final PostApiRespostDataListener postApiRespostDataListener) {
        // Latitude, longitude, city and distance strings are placed into the form unchanged.
        ReceiveRedForm receiveRedForm = new ReceiveRedForm();
        receiveRedForm.setDistances(distances);
        receiveRedForm.setLocation_city(city);
        receiveRedForm.setLocation_lat(lat);
        receiveRedForm.setLocation_lng(lng);
        HttpUtils.post(String.format(ServerConstants.Path.PROMOTION_GET_RED(YHApplication.get()),
                id), receiveRedForm, new JsonAsyncRespoListener(context, false, context
                .getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // When data is present its dpromotion_id and receive_time are saved locally;
                // OnSuccess(null) follows whether or not that parsing worked.
                if (!response.isNull("data")) {
                    try {
                        long postId = response.getJSONObject("data").getLong("dpromotion_id");
                        long receiveTime = response.getJSONObject("data").getLong("receive_time");
                        PostDB.resolvePromotionRed(postId, receiveTime);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (postApiRespostDataListener != null) {
                    postApiRespostDataListener.OnSuccess(null);
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // The raw error body, possibly null, is handed to OnFailure so the caller can
                // inspect it.
                postApiRespostDataListener.OnFailure(errorResponse);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param isShowLoading
     * @param postApiRespostDataListener
     */
    public static void doUserInFo(final Context context, boolean isShowLoading,
                                  final PostApiRespostDataListener postApiRespostDataListener) {
        HttpUtils.get(ServerConstants.Path.GET_PERSON_INFO(context), new
                JsonAsyncRespoListener(context, isShowLoading, context.getString(R.string
                .doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // A parsed data object reaches the listener as a UserEditModel and returns; a
                // missing data key or parse error falls through to OnSuccess(null), so callers
                // must treat null as no profile.
                if (!response.isNull("data")) {
                    try {
                        UserEditModel userEditModel = JSON.parseObject(response.getJSONObject("data")
                                .toString(), UserEditModel.class);
                        postApiRespostDataListener.OnSuccess(userEditModel);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                postApiRespostDataListener.OnSuccess(null);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // Failures report OnFailure(null) directly without the generic network toast.
                postApiRespostDataListener.OnFailure(null);
            }
        });

    }

    /**
     * 根据userId 获取与用户感兴趣的MTag
     * @param context
     * @param userId
     * @param isShowLoading
     * @param postApiRespostDataListener
     */
    public static void getUserTag(final Context context, final String userId,
                                  boolean isShowLoading,
                                  final PostApiRespostDataListener
                                          postApiRespostDataListener){
       // The tag URL is the person-info path followed by /tag/ and the userId, so userId "9" gives
       // that path plus /tag/9.
       String url = ServerConstants.Path.GET_PERSON_INFO(context)+ "/tag/" + userId;
        HttpUtils.get(url, new JsonAsyncRespoListener(context, isShowLoading,
                context.getString(R.string.doing_request)) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (!response.isNull("data")) {
                    // The whole response, not only data, is re-parsed into a fastjson object for
                    // PostDB.resolveUserTag, while the original org.json response goes to the
                    // listener.
                    com.alibaba.fastjson.JSONObject resultResponseObject = JSON.parseObject(response.toString());
                    PostDB.resolveUserTag(userId, resultResponseObject);
                    postApiRespostDataListener.OnSuccess(response);
                } else {
                    postApiRespostDataListener.OnSuccess(null);
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                postApiRespostDataListener.OnFailure(null);
            }
        });
    }

        /**
         * 根据地址获得热门标签
         * @param context
         * @param location
         * @param type
         * @param tabPosition
         * @param postApiRespostDataListener
         */
        public static void getCloudNearByTag(final Context context, String location,
                                                 final int type,
                                                 final int tabPosition,
                                                 final PostApiRespostDataListener
                                                             postApiRespostDataListener) {
            // The near-tag path takes location and type as its two format arguments, in that
            // order.
            String url = String.format(ServerConstants.Path.FIND_NEAR_TAG(YHApplication.get()),
                    location, type);
            Debuger.printfLog("url " + url);
            // The Handler binds to the calling thread's Looper, which the thread must have;
            // results built on the worker thread below are posted back through it.
            final Handler handler = new Handler();
            HttpUtils.get(url, new JsonAsyncRespoListener(null, false) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // Parsing and model conversion run on a new thread, and every listener call is
                    // posted back through the handler rather than made from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each tag entry becomes a TagNearByHotModel with its distance as
                                // radius and its tag text as name, collected as IndustryModel
                                // items.
                                final List<NearbyHotTagsModel> dataList = JSON.parseArray(response
                                        .getJSONObject("data").getJSONArray("tags").toString(),
                                        NearbyHotTagsModel.class);
                                List<IndustryModel> industryModelList = new ArrayList<>();
                                for (int i = 0; i < dataList.size(); i++) {
                                    TagNearByHotModel tagNearByModel = new TagNearByHotModel();
                                    tagNearByModel.setRadius(dataList.get(i).getDistance());
                                    tagNearByModel.setName(dataList.get(i).getTag());
                                    industryModelList.add(tagNearByModel);
                                }
                                // tabPosition is returned next to the list so the caller can tell
                                // which tab the data belongs to, for example {tabPosition=1,
                                // data=[...]}.
                                final Map<String, Object> industryList = new HashMap<>();
                                industryList.put("tabPosition", tabPosition);
                                industryList.put("data", industryModelList);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (postApiRespostDataListener != null) {
                                            postApiRespostDataListener.OnSuccess(industryList);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is reported as OnFailure(null), also delivered
                                // on the handler's thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (postApiRespostDataListener != null) {
                                            postApiRespostDataListener.OnFailure(null);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(throwable, errorResponse);
                    onFailResolve(context, postApiRespostDataListener, null);
                }

            });
        }


    public static void cloudNearBy(final Context context, Map<String, String> searchMap,
                                   final int type,
                                   final
                                   PostApiRespostDataListener
                                           postApiRespostDataListener){
        // The nearby search path is the default; a region value that is present and non-empty
        // switches to the local search path, while an absent or empty region keeps nearby.
        String urlHead = "/geosearch/v3/nearby?";
        if(searchMap.containsKey("region"))
        {
            if(!TextUtils.isEmpty(searchMap.get("region")))
            {
                urlHead = "/geosearch/v2/local?";
            }
        }
        // The sn signature is computed over the chosen path and the same map used for the query
        // string, so both must come from this urlHead and searchMap.
        String sn = ClusterBaiduItem.SnSign(urlHead, searchMap, context);
        String url = "http://api.map.baidu.com" + urlHead + ClusterBaiduItem.UrltoQueryString(searchMap)
                + "&sn=" + sn;
        Debuger.printfLog("url " + url);
        HttpUtils.get(url, new JsonAsyncRespoListener(context,false) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                //把总数回调给调用方
                if(!response.isNull("total")){
                    try {
                        int total = response.getInt("total");
                        if(total != 0 ){
                            JSONArray dataJSON = response.getJSONArray("contents");
                            //已经到最后一页
                            if(dataJSON.length() == 0) {
                                total = 0;
                            }
                        }
                        postApiRespostDataListener.OnSuccess(total);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // CloudSearchHelper.resolveJsonData also receives the listener, so it may be
                // called again on the same response; callers should tell the Integer total apart
                // from other payloads.
                CloudSearchHelper.resolveJsonData(context, response, type, postApiRespostDataListener);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                onFailResolve(context, postApiRespostDataListener, null);
            }
        });
    }

    /**
     * 获得公共数据
     *
     * @param context
     * @param postApiRespostDataListener
     */
    public static void getCommonData(final Context context, final PostApiRespostDataListener
            postApiRespostDataListener) {
        // The worker thread below posts the built URL to this Handler, so the request itself
        // starts from the calling thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Debuger.printfLog(msg.obj.toString());
                HttpUtils.get((String) msg.obj, new JsonAsyncRespoListener(context, false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response or missing data key calls neither OnSuccess nor
                        // OnFailure, leaving the caller without any callback.
                        if (response != null && !response.isNull("data")) {
                            // Storing the dictionary data runs on another thread, so
                            // OnSuccess(null) arrives from that worker thread, not from the
                            // handler's thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = response.getJSONObject("data");
                                        PostDB.getCommonDataResult(jsonObject);
                                        Debuger.printfLog("common db data success");
                                        postApiRespostDataListener.OnSuccess(null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable,
                                          JSONObject errorResponse) {
                        // The error body goes straight to OnFailure without the generic toast.
                        postApiRespostDataListener.OnFailure(errorResponse);
                    }
                });
            }
        };

        // Reading the local tables happens off the calling thread; only the finished URL is passed
        // back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each logic object shares one helper and receives its own stored timestamp
                // string.
                LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
                IndustryLogic industryLogic = new IndustryLogic(helper, IndustryLogic.getSaveTimeStampString
                        ());
                DistrictLogic districtLogic = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString
                        ());
                SensitiveLogic sensitiveLogic = new SensitiveLogic(helper,
                        SensitiveLogic.getSaveTimeStampString());
                LogoIconLogic logoIconLogic = new LogoIconLogic(helper, LogoIconLogic
                        .getSaveTimeStampString());
                SysParamLogic sysParamLogic = new SysParamLogic(helper, SysParamLogic
                        .getSaveTimeStampString());
                District2Logic district2Logic = new District2Logic(helper,
                        District2Logic.getSaveTimeStampString());
                // These stored timestamps are what the common-list URL sends for each table unless
                // the table turns out to be empty.
                long codeIndustry = IndustryLogic.getSaveTimeStampLong();
                long codeDistrict = DistrictLogic.getSaveTimeStampLong();
                long codeSensitive = SensitiveLogic.getSaveTimeStampLong();
                long codeLogoIcon = LogoIconLogic.getSaveTimeStampLong();
                long codeSysParam = SysParamLogic.getSaveTimeStampLong();
                long codeDistrict2 = District2Logic.getSaveTimeStampLong();

                List<Industry> industries = industryLogic.selectAll();
                List<Sensitive> sensitives = sensitiveLogic.selectAll();
                List<District> districts = districtLogic.selectAll();
                List<LogoIcon> logoIcons = logoIconLogic.selectAll();
                List<SysParam> sysParams = sysParamLogic.selectAll();
                List<District2> district2s = district2Logic.selectAll();
                // A table with no rows resets its stored timestamp to 0 and sends 0 instead of the
                // earlier value, so an emptied table is never reported with a stale timestamp.
                if (industries == null || industries.size() == 0) {
                    IndustryLogic.saveTimeStamp(0);
                    codeIndustry = 0;
                }
                if (sensitives == null || sensitives.size() == 0) {
                    SensitiveLogic.saveTimeStamp(0);
                    codeSensitive = 0;
                }
                if (districts == null || districts.size() == 0) {
                    DistrictLogic.saveTimeStamp(0);
                    codeDistrict = 0;
                }
                if (logoIcons == null || logoIcons.size() == 0) {
                    LogoIconLogic.saveTimeStamp(0);
                    codeLogoIcon = 0;
                }
                if (sysParams == null || sysParams.size() == 0) {
                    SysParamLogic.saveTimeStamp(0);
                    codeSysParam = 0;
                }
                if (district2s == null || district2s.size() == 0) {
                    District2Logic.saveTimeStamp(0);
                    codeDistrict2 = 0;
                }
                // Format argument order is district, industry, sensitive, logo icon, sys param,
                // district2, which differs from the order the values were read above.
                String commonUrl = String.format(ServerConstants.Path.COMMON_LIST(YHApplication
                                .get()), codeDistrict, codeIndustry, codeSensitive, codeLogoIcon,
                        codeSysParam, codeDistrict2);

                // The URL rides in msg.obj, which handleMessage casts back to String.
                Message msg = new Message();
                msg.obj = commonUrl;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Reads an error body shaped as error.code and error.description and handles only code 00006,
     * returning true then and false for anything else, a null body, missing fields or a parse
     * error. Text from the first '#' on is dropped, so "Limit reached#42" shows as "Limit
     * reached". A live Activity gets a toast, a finishing Activity shows nothing, and a null or
     * non-Activity context gets a FailInfoEvent posted on the application event bus.
     */
    public static boolean onFailInfoResolve(final Context context, JSONObject respone, String errorTip) {
        boolean isTrue = false;
        try {
            if (respone != null && !respone.isNull("error")) {
                JSONObject errorObject = respone.getJSONObject("error");
                if (!errorObject.isNull("code") && !errorObject.isNull("description")) {
                    String code = errorObject.getString("code");
                    String description = errorObject.getString("description");
                    if(description.contains("#")){
                        description = description.split("#")[0];
                    }
                    if ("00006".equals(code)) {
                        if(context!=null && (context instanceof Activity)){
                            Activity activity = (Activity) context;
                            if(!activity.isFinishing()) {
                                Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            FailInfoEvent failInfoEvent = new FailInfoEvent();
                            failInfoEvent.setErrorTip(description);
                            YHApplication.get().getEventBus().post(failInfoEvent);
                        }
                        isTrue = true;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isTrue;
    }
    /**
     * Shows the network-failure toast unless the Activity is finishing, then calls OnFailure(null)
     * on the data listener and OnFailure() on the plain listener, each only when non-null. context
     * is cast to Activity without a check, so callers must pass an Activity.
     */
    private static void onFailResolve(final Context context,
                                      final PostApiRespostDataListener postApiRespostDataListener,
                                      final PostApiRespostListener postApiRespoListener) {
        Activity activity = (Activity) context;
        if(!activity.isFinishing()) {
            CustomToast.showToast(context, context.getString(R.string.load_net_fail), Toast
                    .LENGTH_SHORT);
        }
        if (postApiRespostDataListener != null) {
            postApiRespostDataListener.OnFailure(null);
        }
        if(postApiRespoListener != null){
            postApiRespoListener.OnFailure();
        }

    }
    /**
     * Event posted by onFailInfoResolve when no Activity context is available, carrying the
     * trimmed error description; errorTip starts as an empty string, not null.
     */
    public static class FailInfoEvent extends BaseEvent{
        private String errorTip = "";

        public String getErrorTip() {
            return errorTip;
        }

        public void setErrorTip(String errorTip) {
            this.errorTip = errorTip;
        }
    }
    /**
     * Callback for requests that only report success or failure; success generally comes after
     * PostDB has been updated.
     */
    public interface PostApiRespostListener {
        void OnSuccess();

        void OnFailure();
    }

    /**
     * Callback whose payload type depends on the method: a PostsInfoModel, a share URL String, a
     * UserEditModel, a JSONObject, a Map, an Integer total, or null, so callers must cast
     * according to the method they called.
     */
    public interface PostApiRespostDataListener {
        void OnSuccess(Object object);

        void OnFailure(Object object);
    }
}
