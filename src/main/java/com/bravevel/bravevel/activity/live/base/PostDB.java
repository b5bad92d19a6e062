/*
 * Mirrors server responses and local user actions about posts into on-device ORMLite stores
 * through static helpers. The helpers keep no state of their own beyond the fixed suffix list in
 * table. Post rows sit in one PostsInfoLogic store per suffix. Most post updates walk that list,
 * resolve the "%s" entry to a caller-supplied suffix or user id, and change only rows already
 * stored; the slide branch of updatePostInfoResult is the one exception. Comments and likes
 * (PostSocialInfo), applicants (ApplyPerson), people, tags and red-packet receipts go through
 * their own logic classes on the DatabaseHelper from OpenHelperManager, while getCommonDataResult
 * refreshes reference data through LiveDatabaseHelper. Pending comments and likes are stored with
 * needRequest 1 and a uuid so later calls can find them again.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.District2;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.dto.LogoIcon;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostSocialInfo;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.dto.RedPacketReciver;
import com.bravevel.bravevel.base.orm.dto.Sensitive;
import com.bravevel.bravevel.base.orm.dto.SysParam;
import com.bravevel.bravevel.base.orm.dto.Tag;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.base.orm.logic.District2Logic;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.base.orm.logic.LogoIconLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostSocialInfoLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.orm.logic.RedPacketReceiverLogic;
import com.bravevel.bravevel.base.orm.logic.SensitiveLogic;
import com.bravevel.bravevel.base.orm.logic.SysParamLogic;
import com.bravevel.bravevel.base.orm.logic.TagLogic;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.LivePostStatus;
import com.bravevel.bravevel.model.PostIncrementModel;
import com.bravevel.bravevel.model.PostSocialInfoModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDB {

    /**
     * Suffixes for the per-suffix post stores, visited in this order by every method that walks
     * them. "%s" is a placeholder that each method swaps for its own key (a tableSuffix, creator
     * id or user id), or skips when that key is empty, so one walk can reach up to five stores for
     * the same post.
     */
    private static String[] table = new String[]{"%s", "live", "huo"
            , "create", "slide"};

    //跟新用户信息
    public static void updatePersonDB(String userId, String Name, String profilephoto) {
        // Builds a fresh Person carrying only user id, name and photo and hands it to
        // createOrUpdate, so the row for userId is inserted or updated with these three values.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PersonLogic personLogic = new PersonLogic(helper);
        Person person = new Person();
        person.setName(Name);
        person.setProfilephoto(profilephoto);
        person.setUserId(userId);
        personLogic.createOrUpdate(person);
    }

    //推广活动跟新
    public static PostsInfoModel updatePostInfoResult(Context context, String tableSuffix, JSONObject jsonObject, long postId) {
        PostsInfoModel postModel = null;
        // Starts true and is cleared by any store whose local like state is kept back below; once
        // false it stays false, and the stored like list is then left as is at the end.
        boolean isUpdateLkie = true;
        try {
            // fastjson maps the org.json object, via its string form, onto PostsInfoModel; on any
            // failure postModel stays null, nothing is written and null is returned.
            postModel = JSON.parseObject(jsonObject.toString(), PostsInfoModel.class);
        } catch (Exception e) {
            // The toast appears only for an Activity context; other contexts get just the stack
            // trace.
            if (context instanceof Activity) {
                Toast.makeText(context, context.getString(R.string.server_data_error), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
        // Everything below runs only when parsing succeeded; all stores share one DatabaseHelper
        // and one PostSocialInfoLogic.
        if (postModel != null) {
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
            ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(dbHelper);
            // For tableSuffix "12345" the walk visits 12345, live, huo, create and slide; with an
            // empty or null tableSuffix the "%s" entry is skipped and only the four named stores
            // are visited.
            for (int i = 0; i < table.length; i++) {
                String suffix = table[i];
                if (table[i].equals("%s")) {
                    if (!TextUtils.isEmpty(tableSuffix)) {
                        suffix = tableSuffix;
                    } else {
                        continue;
                    }
                }
                // A new PostsInfo is built from the same model for each store, so the carry-over
                // of local fields below is done per store against that store's own row.
                PostsInfoLogic postsInfoLogic = new PostsInfoLogic(dbHelper, suffix);
                PostsInfo prePostInfo = postsInfoLogic.selectByPostId(postId);
                PostsInfo info = new PostsInfo(postModel);
                // Only a post already in this store is refreshed; a missing one is not inserted
                // here, except through the slide branch below.
                if (prePostInfo != null) {
                    updatePreSavePostData(prePostInfo, info);
                    // When the server's like flag differs from the stored one and
                    // selectLikeListByNeedRequest returns any record, the stored like flag and
                    // like count are kept instead of the server's.
                    if (info.getLike() != prePostInfo.getLike()) {
                        List<PostSocialInfo> likeList = postSocialInfoLogic.selectLikeListByNeedRequest();
                        if (likeList != null && likeList.size() > 0) {
                            isUpdateLkie = false;
                            info.setLike(prePostInfo.getLike());
                            info.setLikeCount(prePostInfo.getLikeCount());
                        }
                    }
                    // createOrUpdate writes the merged row back into the same store it was read
                    // from.
                    postsInfoLogic.createOrUpdate(info);
                }
                // Keyed on the literal entry, not on suffix: with tableSuffix "slide" the "%s"
                // entry also resolves to slide but never reaches here. On the literal entry the
                // row is written with announce_time2 through createOrUpdate(info, true), even when
                // no prior row existed, in which case no local fields were carried over.
                if (table[i].equals("slide")) {
                    if ("slide".equals(tableSuffix)) {
                        info.setAnnounceTime2(postModel.getAnnounce_time2());
                        postsInfoLogic.createOrUpdate(info, true);
                    }
                }
            }
            // The creator's name and photo are upserted into Person, keyed by the creator's user
            // id as a decimal string.
            if (postModel.getCreater() != null)
                updatePersonDB(String.valueOf(postModel.getCreater().getUser_id()), postModel.getCreater().getUser_name(), postModel.getCreater().getProfile_photo());
            // Stored comments (type 1) for the post are deleted before the server list is
            // inserted, so a null comment_list leaves the post with no local comments.
            List<PostSocialInfoModel> commentList = postModel.getComment_list();
            List<PostSocialInfoModel> likeList = postModel.getLike_list();
            List<ApplyPersonModel> applyPersonList = postModel.getApply_list();
            // Applicants are upserted under this post id; rows for applicants absent from
            // apply_list are not removed.
            if (applyPersonList != null) {
                for (int i = 0; i < applyPersonList.size(); i++) {
                    ApplyPersonModel applyPersonModel = applyPersonList.get(i);
                    ApplyPerson applyPerson = new ApplyPerson(applyPersonModel);
                    applyPerson.setPostId(String.valueOf(postId));
                    applyPersonLogic.createOrUpdate(applyPerson);
                }
            }
            //类型 1：评论
            postSocialInfoLogic.deleteByPostId(String.valueOf(postId), 1);
            if (commentList != null) {
                for (int i = 0; i < commentList.size(); i++) {
                    PostSocialInfoModel postSocialInfoModel = commentList.get(i);
                    postSocialInfoModel.setPostType(1);
                    PostSocialInfo savePostsInfo = new PostSocialInfo(String.valueOf(postId), postSocialInfoModel);
                    postSocialInfoLogic.createOrUpdate(savePostsInfo);
                }
            }
            // Likes (type 0) get the same clear-and-reload only when no store kept back its local
            // like state; otherwise the stored like list is left untouched.
            if (isUpdateLkie) {
                //类型 0：点赞
                postSocialInfoLogic.deleteByPostId(String.valueOf(postId), 0);
                if (likeList != null) {
                    for (int i = 0; i < likeList.size(); i++) {
                        PostSocialInfoModel postSocialInfoModel = likeList.get(i);
                        postSocialInfoModel.setPostType(0);
                        PostSocialInfo savePostsInfo = new PostSocialInfo(String.valueOf(postId), postSocialInfoModel);
                        postSocialInfoLogic.createOrUpdate(savePostsInfo);
                    }
                }
            }
        }
        // Returned whether or not any store held the post; null only when parsing failed.
        return postModel;
    }

    /**
     * Carries local state from the stored row onto a freshly parsed one before it is saved. The
     * top, contracted, apply-ended and ended flags are copied as stored, so values set locally,
     * such as by updateToTopResult, survive a server refresh. Each of seven timestamps keeps
     * whichever of the two values is later.
     */
    private static void updatePreSavePostData(PostsInfo prePostInfo, PostsInfo info) {
        //更新置顶状态
        info.setTopFlag(prePostInfo.getTopFlag());

        //更新合约中
        info.setContracted(prePostInfo.getContracted());

        //更新申请结束
        info.setApplyedEnd(prePostInfo.getApplyedEnd());

        //更新订单完成
        info.setEnded(prePostInfo.getEnded());

        // Example: stored applyedTime 1700 and server 1200 gives 1700; server 1900 gives 1900;
        // equal values leave the server's, which is the same number.
        if (prePostInfo.getApplyedTime() > info.getApplyedTime())
            info.setApplyedTime(prePostInfo.getApplyedTime());
        if (prePostInfo.getInvitedTime() > info.getInvitedTime())
            info.setInvitedTime(prePostInfo.getInvitedTime());
        if (prePostInfo.getUpdateTime() > info.getUpdateTime())
            info.setUpdateTime(prePostInfo.getUpdateTime());
        if (prePostInfo.getSubTime() > info.getSubTime())
            info.setSubTime(prePostInfo.getSubTime());
        if (prePostInfo.getContractedTime() > info.getContractedTime())
            info.setContractedTime(prePostInfo.getContractedTime());
        if (prePostInfo.getApplyedEndTime() > info.getApplyedEndTime())
            info.setApplyedEndTime(prePostInfo.getApplyedEndTime());
        if (prePostInfo.getEndedTime() > info.getEndedTime())
            info.setEndedTime(prePostInfo.getEndedTime());
    }

    //推广活动状态跟新
    public static void updatePostStatus(long postId, long createUserId, int postStatus) {
        // The "%s" entry resolves to the creator id as a decimal string; the post status is set in
        // every store holding the post and saved with update.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                String creatorId = "" + createUserId;
                if (!TextUtils.isEmpty(creatorId)) {
                    suffix = creatorId;
                } else {
                    continue;
                }
            }
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo info = postsInfoLogic.selectByPostId(postId);
            if (info != null) {
                info.setPostStatus(postStatus);
                postsInfoLogic.update(info);
            }
        }
    }

    //推广活动评论数跟新
    public static void updatePostInfoCommentNum(long postId, String tableSuffix, boolean isAdd) {
        // Adjusts the stored comment count by exactly one in each store holding the post.
        // tableSuffix must be non-null, because equals is called on it before the empty check.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            // When tableSuffix is live, huo or create, the "%s" entry would resolve to a store the
            // walk already visits, so it is skipped and that store changes once. When tableSuffix
            // is slide, every entry is skipped and nothing changes. Example: "huo" touches live,
            // huo, create and slide; "12345" touches those four plus 12345.
            if (table[i].contains("%s") && (tableSuffix.equals("live")
                    || tableSuffix.equals("huo")
                    || tableSuffix.equals("create"))) {
                continue;
            } else if (tableSuffix.equals("slide")) {
                continue;
            } else if (table[i].equals("%s")) {
                if (!TextUtils.isEmpty(tableSuffix)) {
                    suffix = tableSuffix;
                } else {
                    continue;
                }
            }
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(dbHelper, suffix);
            // Each store is looked up on its own, so a post held in only some stores changes only
            // there.
            PostsInfo prePostInfo = postsInfoLogic.selectByPostId(postId);
            if (prePostInfo != null) {
                if (isAdd)
                    prePostInfo.setCommentCount(prePostInfo.getCommentCount() + 1);
                else
                    prePostInfo.setCommentCount(prePostInfo.getCommentCount() - 1);
                postsInfoLogic.createOrUpdate(prePostInfo);
            }
        }
    }

    //推广活动更新
    public static void updatePostIncrementModel(PostIncrementModel postIncrementModel, boolean isUpdateLike, String tableSuffix) {
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostsInfoLogic postsInfoLogic = new PostsInfoLogic(dbHelper, tableSuffix);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            // Same store selection as updatePostInfoCommentNum: the "%s" entry is dropped when
            // tableSuffix names live, huo or create, and a slide suffix skips every store.
            if (table[i].contains("%s") && (tableSuffix.equals("live")
                    || tableSuffix.equals("huo")
                    || tableSuffix.equals("create"))) {
                continue;
            } else if (tableSuffix.equals("slide")) {
                continue;
            } else if (table[i].equals("%s")) {
                if (!TextUtils.isEmpty(tableSuffix)) {
                    suffix = tableSuffix;
                } else {
                    continue;
                }
            }
            postsInfoLogic = new PostsInfoLogic(dbHelper, suffix);
            // The post id comes from the increment model itself, so every visited store is
            // searched for the same post.
            PostsInfo info = postsInfoLogic.selectByPostId(postIncrementModel.getPost_id());
            if (info != null) {
                // Server status, counts and flags overwrite the stored ones; the like flag and
                // like count only when isUpdateLike, otherwise the stored like values stay.
                info.setPostStatus(postIncrementModel.getPost_status());
                info.setReadCount(postIncrementModel.getRead_count());
                if (isUpdateLike) {
                    info.setLikeCount(postIncrementModel.getLike_count());
                    info.setLike(postIncrementModel.getLike());
                }
                info.setCommentCount(postIncrementModel.getComment_count());
                info.setDpromotion(postIncrementModel.getDpromotion());
                info.setPromotion(postIncrementModel.getPromotion());
                info.setCanceled(postIncrementModel.getCanceled());
                info.setDeleted(postIncrementModel.getDeleted());
                info.setReported(postIncrementModel.getReported());
                info.setContracted(postIncrementModel.getContracted());
                info.setEnded(postIncrementModel.getEnded());
                info.setApplyedEnd(postIncrementModel.getApplyed_end());
                // A post the server marks canceled, reported or deleted is removed, and return
                // ends the whole method, so stores later in the walk keep their copy; otherwise
                // the row is saved with update.
                if (info.getCanceled() == 1 || info.getReported() == 1 || info.getDeleted() == 1) {
                    postsInfoLogic.delete(info);
                    return;
                } else {
                    postsInfoLogic.update(info);
                }

            }
        }
    }

    //推广活动点赞数跟新
    public static void updatePostInfoLikeNum(long postId, String tableSuffix, boolean isAdd) {
        // Like-count counterpart of updatePostInfoCommentNum with the same store selection, adding
        // or removing one like in each store holding the post.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].contains("%s") && (tableSuffix.equals("live")
                    || tableSuffix.equals("huo")
                    || tableSuffix.equals("create"))) {
                continue;
            } else if (tableSuffix.equals("slide")) {
                continue;
            } else if (table[i].equals("%s")) {
                if (!TextUtils.isEmpty(tableSuffix)) {
                    suffix = tableSuffix;
                } else continue;
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                if (isAdd)
                    prePostInfo.setLikeCount(prePostInfo.getLikeCount() + 1);
                else
                    prePostInfo.setLikeCount(prePostInfo.getLikeCount() - 1);
                pl.createOrUpdate(prePostInfo);
            }
        }
    }

    //推广活动分享数跟新
    public static void updatePostInfoRepostNum(long postId, String tableSuffix) {
        // Adds one to the repost count in every store holding the post; "%s" resolves to
        // tableSuffix, and a null or empty tableSuffix skips it, since TextUtils.isEmpty accepts
        // null.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                if (!TextUtils.isEmpty(tableSuffix)) {
                    suffix = tableSuffix;
                } else continue;
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                prePostInfo.setRepostCount(prePostInfo.getRepostCount() + 1);
                pl.createOrUpdate(prePostInfo);
            }
        }
    }

    //更新评价已评价
    public static void updateEvaluateResult(long postId, long userId, long applyId) {
        // Here "%s" always resolves to userId, even for 0, since String.valueOf of a long is never
        // empty; every store holding the post gets estimated 1.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                prePostInfo.setEstimated(1);
                pl.update(prePostInfo);
            }
        }
        // The applicant row is the one selectByUserId returns for this post and applyId; if found
        // it is marked with estimate 1.
        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(dbHelper);
        ApplyPerson applyPerson = applyPersonLogic.selectByUserId(String.valueOf(postId), String.valueOf(applyId));
        if (applyPerson != null) {
            applyPerson.setEstimate(1);
            applyPersonLogic.update(applyPerson);
        }
    }

    //更新评价已评价，批量
    public static void updateEvaluateResult(long postId, long[] applyId) {
        // Batch form: each applyId is looked up with selectByApplyId under this post and marked
        // estimate 1; a null array does nothing, and ids with no row are skipped.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        if (applyId != null) {
            for (int i = 0; i < applyId.length; i++) {
                ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(dbHelper);
                ApplyPerson applyPerson = applyPersonLogic.selectByApplyId(String.valueOf(postId), String.valueOf(applyId[i]));
                if (applyPerson != null) {
                    applyPerson.setEstimate(1);
                    applyPersonLogic.update(applyPerson);
                }
            }
        }
    }

    //更新确认申请结果
    public static void updateApplyConfirmResult(long postId, long[] userId) {
        // Marks each listed user's application on this post as status 1 and stamps handledTime
        // with the current epoch milliseconds; a null array or an unknown user is a no-op.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        if (userId != null) {
            for (int i = 0; i < userId.length; i++) {
                ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(dbHelper);
                ApplyPerson applyPerson = applyPersonLogic.selectByUserId(String.valueOf(postId), String.valueOf(userId[i]));
                if (applyPerson != null) {
                    applyPerson.setStatus(1);
                    applyPerson.setHandledTime(new Date().getTime());
                    applyPersonLogic.update(applyPerson);
                }
            }
        }
    }

    //更新申请活动结果
    public static void updateApplyHuoResult(long postId, long userId) {
        // Sets post status 2 in every store holding the post, with "%s" resolved to userId.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                prePostInfo.setPostStatus(2);
                pl.update(prePostInfo);
            }
        }
    }

    //更新申请结束结果
    public static void updateConfirmApplyResult(long postId, long applyId) {
        // Marks one application as apply-ended (applyEndStatus 1) with the current time in
        // milliseconds, but only if selectByApplyId finds it.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(dbHelper);
        ApplyPerson applyPerson = applyPersonLogic.selectByApplyId(String.valueOf(postId), String.valueOf(applyId));
        if (applyPerson != null) {
            applyPerson.setApplyEndStatus(1);
            applyPerson.setApplyEndTime(new Date().getTime());
            applyPersonLogic.update(applyPerson);
        }
    }

    //更新确认完成结果
    public static void updateConfirmCompleteResult(long postId, long[] applyId) {
        // For each applyId, marks the application ended (endStatus 1) and stamps endTime with the
        // current time; a null array does nothing.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        if (applyId != null) {
            for (int i = 0; i < applyId.length; i++) {
                ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(dbHelper);
                ApplyPerson applyPerson = applyPersonLogic.selectByApplyId(String.valueOf(postId), String.valueOf(applyId[i]));
                if (applyPerson != null) {
                    applyPerson.setEndStatus(1);
                    applyPerson.setEndTime(new Date().getTime());
                    applyPersonLogic.update(applyPerson);
                }
            }
        }
    }

    //更新置顶结果
    public static void updateToTopResult(long postId, long userId) {
        // Sets topFlag to 1 in each store holding the post; because updatePreSavePostData copies
        // topFlag from stored rows, this value survives later refreshes through
        // updatePostInfoResult.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                prePostInfo.setTopFlag(1);
                pl.update(prePostInfo);
            }
        }
    }

    //更新取消置顶
    public static void updateCancelTopResult(long postId, long userId) {
        // Clears topFlag to 0 in each store holding the post, the reverse of updateToTopResult,
        // with "%s" resolved to userId.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                prePostInfo.setTopFlag(0);
                pl.update(prePostInfo);
            }
        }
    }

    //更新订单完成结果
    public static void updateCompletionResult(long postId, long userId) {
        // Sets post status 6 in each store holding the post, with "%s" resolved to userId.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                prePostInfo.setPostStatus(6);
                pl.update(prePostInfo);
            }
        }
    }

    //更新评价结果
    public static void updateEstimateResult(long postId, List<Long> userIdList) {
        // Matches by user id rather than apply id: applicants come from selectEndByPostId for this
        // post, and each one whose user id string equals an id in userIdList gets estimate 1.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(dbHelper);
        List<ApplyPerson> applyPersonList = applyPersonLogic.selectEndByPostId(String.valueOf(postId));

        // Either list null or empty makes this a no-op; the nested loops compare every pair, so an
        // applicant matching a repeated user id is updated once per repeat.
        if (userIdList != null && userIdList.size() > 0)
            if (applyPersonList != null && applyPersonList.size() > 0)
                for (long userId : userIdList)
                    for (ApplyPerson applyPerson : applyPersonList) {
                        if (String.valueOf(userId).equals(applyPerson.getUserId())) {
                            applyPerson.setEstimate(1);
                            applyPersonLogic.update(applyPerson);
                        }
                    }
    }

    //更新取消活动结果
    public static void updateCancelPostResult(long postId, long userId) {
        // Removes the post from every store holding it, with "%s" resolved to userId; the row is
        // deleted rather than kept as a marked row.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                prePostInfo.setCreateTime(System.currentTimeMillis());
                prePostInfo.setPostStatus(0);
                prePostInfo.setDeleted(1);
                pl.delete(prePostInfo);
            }
        }
    }

    //更新删除活动结果
    public static void updateDeletePostResult(long postId, long userId) {
        // Removes the post from each store that holds it; the post's comments and likes are not
        // touched here (deletePostSocial does that).
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo postsInfo = pl.selectByPostId(postId);
            if (postsInfo != null) {
                pl.delete(postsInfo);
            }
        }
    }

    //保存点赞活动结果
    public static void saveLikePostResult(long postId, String uuid) {
        // Queues a like that still has to be sent: type COMMENT_TYPE_LIKE_URL, needRequest 1 and
        // the caller's uuid, with no user fields set, inserted through create.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        PostSocialInfo postSocialInfo = new PostSocialInfo();
        //类型 11：待上传的点赞
        postSocialInfo.setType(LivePostStatus.COMMENT_TYPE_LIKE_URL);
        postSocialInfo.setNeedRequest(1);
        postSocialInfo.setUuid(uuid);
        postSocialInfo.setPostId(String.valueOf(postId));
        postSocialInfo.setCreateTime(new Date().getTime());
        postSocialInfoLogic.create(postSocialInfo);
    }

    //删除点赞活动结果
    public static void deleteLikePostResult(PostSocialInfo postSocialInfo) {
        // Deletes exactly the record passed in.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        postSocialInfoLogic.delete(postSocialInfo);
    }

    //更新点赞活动结果
    public static void updateLikePostResult(long postId, long responseUserId, long userId) {
        // Toggles the like flag in each store holding the post, with "%s" resolved to userId: 1
        // becomes 0 and anything else becomes 1. flag keeps the value set in the last store that
        // held the post and drives the social-record step below; if no store holds the post it
        // stays 0.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        int flag = 0;
        for (int i = 0; i < table.length; i++) {
            String suffix = table[i];
            if (table[i].equals("%s")) {
                suffix = String.valueOf(userId);
            }
            PostsInfoLogic pl = new PostsInfoLogic(dbHelper, suffix);
            PostsInfo prePostInfo = pl.selectByPostId(postId);
            if (prePostInfo != null) {
                // Example: stored like 0 in live and slide gives 1 in both and flag 1; stored 1 in
                // both gives 0 and flag 0.
                if (prePostInfo.getLike() == 1) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                prePostInfo.setLike(flag);
                pl.update(prePostInfo);
            }
        }


        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        // The current app user comes from AgentSharedPreferences; a like record is added under
        // that id when flag is 1, otherwise the first like (type 0) by that user on this post is
        // deleted.
        String appUserId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        if (flag == 1) {
            PersonLogic personLogic = new PersonLogic(dbHelper);
            // The app user's Person row must exist, since its name and photo are read without a
            // null check.
            Person person = personLogic.selectByUserId(appUserId);
            PostSocialInfo postSocialInfo = new PostSocialInfo();
            postSocialInfo.setType(LivePostStatus.COMMENT_TYPE_LIKE);
            postSocialInfo.setUserId(appUserId);
            postSocialInfo.setPostId(String.valueOf(postId));
            postSocialInfo.setUserName(person.getName());
            postSocialInfo.setProfilePhoto(person.getProfilephoto());
            postSocialInfo.setCreateTime(new Date().getTime());
            postSocialInfoLogic.create(postSocialInfo);
        } else {
            // selectByPostIdAndUserId must return a list, not null, because size is called on it
            // directly.
            List<PostSocialInfo> socialInfoList = postSocialInfoLogic.selectByPostIdAndUserId(String.valueOf(postId), appUserId, 0);
            if (socialInfoList.size() > 0) {
                postSocialInfoLogic.delete(socialInfoList.get(0));
            }
        }
    }

    /**
     * Upserts each server comment as a type-1 record of this post without clearing existing ones,
     * so this merges rather than replaces; the list must be non-null.
     */
    public static void updateCommentListResult(long postId, List<PostSocialInfoModel> postSocialInfoList) {
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        for (int i = 0; i < postSocialInfoList.size(); i++) {
            PostSocialInfoModel postSocialInfoModel = postSocialInfoList.get(i);
            postSocialInfoModel.setPostType(1);
            PostSocialInfo postsInfo = new PostSocialInfo(String.valueOf(postId), postSocialInfoModel);
            postSocialInfoLogic.createOrUpdate(postsInfo);
        }
    }

    //更新评论删除结果
    public static void updateCommentDeleteResult(long postId, long deleteCommentId) {
        // Deletes the first stored comment (type 1) whose comment id matches under this post; any
        // further matches stay, and the list must not be null.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        List<PostSocialInfo> socialInfoList = postSocialInfoLogic.selectByPostIdAndCommentId(String.valueOf(postId), String.valueOf(deleteCommentId), 1);
        if (socialInfoList.size() > 0) {
            postSocialInfoLogic.delete(socialInfoList.get(0));
        }
    }

    // 写入本地数据
    public static int addCommentLocal(String postId, String post_comment, long repliedUserId, String replyUserName) {
        // Creates a pending comment for the app user with needRequest 1 and placeholder comment id
        // "0"; the reply target id and name are stored as given.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        PersonLogic personLogic = new PersonLogic(dbHelper);
        String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        // The app user's Person row must exist, since its name and photo are read without a null
        // check.
        Person person = personLogic.getByUserId(userId);
        PostSocialInfo postSocialInfo = new PostSocialInfo();
        postSocialInfo.setCreateTime(new Date().getTime());
        postSocialInfo.setReplayUserId(repliedUserId);
        postSocialInfo.setReplyUserName(replyUserName);
        postSocialInfo.setPostId(postId);
        postSocialInfo.setComment(post_comment);
        postSocialInfo.setUserId(userId);
        postSocialInfo.setUserName(person.getName());
        postSocialInfo.setProfilePhoto(person.getProfilephoto());
        postSocialInfo.setType(LivePostStatus.COMMENT_TYPE_COMMENT);
        postSocialInfo.setCommentId("0");
        // Dashes are stripped, so a random UUID becomes 32 hex characters; deleteUploadComment and
        // deleteFailComment use this value to find the record again.
        postSocialInfo.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
        postSocialInfo.setNeedRequest(1);

        // Returns whatever PostSocialInfoLogic.create returns for the insert.
        return postSocialInfoLogic.create(postSocialInfo);
    }

    //更新已上传的评论
    public static void deleteUploadComment(String uuid, long create_time, String commentId) {
        // Keeps and confirms the record: the first one selectByNeedRequest finds for the uuid
        // takes the server create time and comment id, is set to needRequest 0 and is saved with
        // update; no match does nothing.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        List<PostSocialInfo> socialInfos = postSocialInfoLogic.selectByNeedRequest(uuid);
        if (socialInfos != null && socialInfos.size() > 0) {
            PostSocialInfo socialInfo = socialInfos.get(0);
            socialInfo.setCreateTime(create_time);
            socialInfo.setCommentId(commentId);
            socialInfo.setNeedRequest(0);
            postSocialInfoLogic.update(socialInfo);
        }
    }

    //删除失败评论
    public static void deleteFailComment(String uuid) {
        // Removes the record or records with this uuid through deleteByUUid.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        postSocialInfoLogic.deleteByUUid(uuid);
    }

    //删除某个活动的点赞评论
    public static void deletePostSocial(long postsId) {
        // Removes the post's social records through deleteByPostId with no type argument, unlike
        // the typed deletes in updatePostInfoResult.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(dbHelper);
        postSocialInfoLogic.deleteByPostId(String.valueOf(postsId));
    }

    //处理推广领取记录
    public static void resolvePromotionRed(long promotionId, long receive_time) {
        // Saves a receipt holding only the promotion id and receive time through
        // saveRedReceiverLogic.
        RedPacketReciver redReceiver = new RedPacketReciver();
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        RedPacketReceiverLogic redPacketReceiverLogic = new RedPacketReceiverLogic(dbHelper);
        redReceiver.setDpromotion_id(promotionId);
        redReceiver.setReceive_time(receive_time);
        redPacketReceiverLogic.saveRedReceiverLogic(redReceiver);
    }

    //处理用户标签
    public static void resolveUserTag(String user_id, com.alibaba.fastjson.JSONObject jSONObject) {
        // Replaces the user's tags: old ones are removed via deleteById, and the Person's focustag
        // is cleared and saved before parsing, so an empty data string leaves focustag empty while
        // tag keeps its old value.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        TagLogic logic = new TagLogic(dbHelper);
        logic.deleteById(user_id);
        // data must be present, since length is called on the string without a null check.
        String dataStr = jSONObject.getString("data");
        PersonLogic logicPer = new PersonLogic(dbHelper);
        Person dto = logicPer.getByUserId(user_id);
        if (dto != null) {
            dto.setFocustag("");
            logicPer.update(dto);
        }
        if (dataStr.length() != 0) {
            com.alibaba.fastjson.JSONObject dataObj = com.alibaba.fastjson.JSONObject.parseObject(dataStr);
            JSONArray officalTags;
            JSONArray customTags;
            String my_tag_string = "";
            String focus_string = "";

            //我的官方标签
            if (dataObj.containsKey("offical_tags")) {
                // Four arrays map to tagtype/tagsubtype pairs: offical_tags 1/1, custom_tags 2/1,
                // focus_offical_tags 1/2, focus_custom_tags 2/2; only the official ones carry
                // tag_code and parent_code. Names from the first two build my_tag_string, the last
                // two focus_string.
                officalTags = JSONArray.parseArray(dataObj.getString("offical_tags"));
                for (int i = 0; i < officalTags.size(); i++) {
                    com.alibaba.fastjson.JSONObject temp = officalTags.getJSONObject(i);
                    Tag tag = new Tag();
                    tag.setUserid(user_id);
                    // index must be a numeric string, or Integer.parseInt throws and the remaining
                    // tags are not saved.
                    tag.setIndex(Integer.parseInt(temp.getString("index")));
                    tag.setTagtype(1);
                    tag.setTagsubtype(1);
                    tag.setContent(temp.getString("tag_name"));
                    tag.setTagcode(temp.getString("tag_code"));
                    tag.setTagparentcode(temp.getString("parent_code"));
                    logic.create(tag);
                    // Each name is appended with a trailing comma, which is trimmed once all four
                    // arrays are read.
                    my_tag_string = my_tag_string + tag.getContent() + ",";
                }
            }
            //我的自定义标签
            if (dataObj.containsKey("custom_tags")) {
                customTags = JSONArray.parseArray(dataObj.getString("custom_tags"));
                for (int i = 0; i < customTags.size(); i++) {
                    com.alibaba.fastjson.JSONObject temp = customTags.getJSONObject(i);
                    Tag tag = new Tag();
                    tag.setUserid(user_id);
                    tag.setIndex(Integer.parseInt(temp.getString("index")));
                    tag.setTagtype(2);
                    tag.setTagsubtype(1);
                    tag.setContent(temp.getString("tag_name"));
                    logic.create(tag);
                    my_tag_string = my_tag_string + tag.getContent() + ",";
                }
            }
            //我所关注的的官方标签
            if (dataObj.containsKey("focus_offical_tags")) {
                JSONArray focus_offical_tags = JSONArray.parseArray(dataObj.getString("focus_offical_tags"));
                for (int i = 0; i < focus_offical_tags.size(); i++) {
                    com.alibaba.fastjson.JSONObject temp = focus_offical_tags.getJSONObject(i);
                    Tag tag = new Tag();
                    tag.setUserid(user_id);
                    tag.setIndex(Integer.parseInt(temp.getString("index")));
                    tag.setTagtype(1);
                    tag.setTagsubtype(2);
                    tag.setContent(temp.getString("tag_name"));
                    tag.setTagcode(temp.getString("tag_code"));
                    tag.setTagparentcode(temp.getString("parent_code"));
                    logic.create(tag);
                    focus_string = focus_string + tag.getContent() + ",";
                }
            }
            //我所关注的的自定义标签
            if (dataObj.containsKey("focus_custom_tags")) {
                customTags = JSONArray.parseArray(dataObj.getString("focus_custom_tags"));
                for (int i = 0; i < customTags.size(); i++) {
                    com.alibaba.fastjson.JSONObject temp = customTags.getJSONObject(i);
                    Tag tag = new Tag();
                    tag.setUserid(user_id);
                    tag.setIndex(Integer.parseInt(temp.getString("index")));
                    tag.setTagtype(2);
                    tag.setTagsubtype(2);
                    tag.setContent(temp.getString("tag_name"));
                    logic.create(tag);
                    focus_string = focus_string + tag.getContent() + ",";
                }
            }
            // Example: tags A and B give "A,B," and dropping the last character leaves "A,B".
            // Without a Person row the tags are still saved, but no summary strings are stored.
            if (dto != null) {
                if (!AgentUtils.isBlank(my_tag_string))
                    my_tag_string = my_tag_string.substring(0, my_tag_string.length() - 1);
                if (!AgentUtils.isBlank(focus_string))
                    focus_string = focus_string.substring(0, focus_string.length() - 1);
                dto.setTag(my_tag_string);
                dto.setFocustag(focus_string);
                logicPer.update(dto);
            }
        }
    }

    //处理下载共有数据
    public static void getCommonDataResult(JSONObject result) {
        // Reference data is written through LiveDatabaseHelper, not the DatabaseHelper used for
        // posts.
        LiveDatabaseHelper dbHelper = LiveDatabaseHelper.getHelper(YHApplication.get());


        try {
            // Most sections follow one pattern: read the timestamp, build the logic for that
            // timestamp, parse list, and only for a non-empty list delete all rows and insert the
            // new ones. A section that is missing or null in result is skipped.
            if (!result.isNull("district") && !result.getJSONObject("district").isNull("list")) {
                long timeStamp = result.getJSONObject("district").getLong("timestamp");
                DistrictLogic newDistrictLogicLogic = new DistrictLogic(dbHelper, timeStamp + "");
                List<DistrictModel> districtModelList = JSON.parseArray(result.getJSONObject("district").get("list").toString(), DistrictModel.class);
                if (districtModelList != null && districtModelList.size() > 0) {
                    newDistrictLogicLogic.deleteAll();
                    for (int i = 0; i < districtModelList.size(); i++) {
                        DistrictModel districtModel = districtModelList.get(i);
                        District district = new District(districtModel);
                        newDistrictLogicLogic.create(district);
                        // The timestamp is saved only after the last item is created, so an empty
                        // list saves nothing and the old rows and timestamp stay; industry and
                        // sensitive work the same way.
                        if (i == districtModelList.size() - 1) {
                            district.setTimestamp(timeStamp);
                            DistrictLogic.saveTimeStamp(timeStamp);
                        }
                    }
                }
            }
            if (!result.isNull("industry") && !result.getJSONObject("industry").isNull("list")) {
                long timeStamp = result.getJSONObject("industry").getLong("timestamp");
                IndustryLogic newIndustryLogic = new IndustryLogic(dbHelper,timeStamp+"");
                List<IndustryModel> industryLogicModelList = JSON.parseArray(result.getJSONObject("industry").get("list").toString(), IndustryModel.class);
                if (industryLogicModelList != null&&industryLogicModelList.size()>0){
                    newIndustryLogic.deleteAll();
                    for (int i=0;i<industryLogicModelList.size();i++){
                        IndustryModel industryModel = industryLogicModelList.get(i);
                        Industry industry = new Industry(industryModel);
                        newIndustryLogic.create(industry);
                        if (i==industryLogicModelList.size()-1){
                            industry.setTimeStamp(timeStamp);
                            IndustryLogic.saveTimeStamp(timeStamp);
                        }
                    }

                }
            }
            if (!result.isNull("sensitive") && !result.getJSONObject("sensitive").isNull("list")) {
                long timeStamp = result.getJSONObject("sensitive").getLong("timestamp");
                SensitiveLogic newSensitiveLogicLogic = new SensitiveLogic(dbHelper,timeStamp+"");
                List<String> sensitiveModelList = JSON.parseArray(result.getJSONObject("sensitive").get("list").toString(),String.class);
                if (sensitiveModelList != null&&sensitiveModelList.size()>0){
                    newSensitiveLogicLogic.deleteAll();
                    for (int i =0 ;i<sensitiveModelList.size(); i++){
                        String model = sensitiveModelList.get(i);
                        Sensitive sensitive = new Sensitive();
                        sensitive.setName(model);
                        newSensitiveLogicLogic.create(sensitive);
                        if (i==sensitiveModelList.size()-1){
                            sensitive.setTimeStamp(timeStamp);
                            SensitiveLogic.saveTimeStamp(timeStamp);
                        }

                    }

                }
            }
            if (!result.isNull("icon")) {
                // The icon section has no list check: the whole icon object is parsed into one
                // LogoIcon that replaces the stored one, and its timestamp is saved only when
                // parsing yields an object.
                long timeStamp = result.getJSONObject("icon").getLong("timestamp");
                LogoIconLogic newLogoIconLogic = new LogoIconLogic(dbHelper,timeStamp+"");
                LogoIcon logoIcon = JSON.parseObject( result.getJSONObject("icon").toString(),LogoIcon.class);
                if (logoIcon!=null){
                    newLogoIconLogic.deleteAll();
                    newLogoIconLogic.create(logoIcon);
                    LogoIconLogic.saveTimeStamp(timeStamp);
                }

            }
            if (!result.isNull("sysparam") && !result.getJSONObject("sysparam").isNull("list")) {
                long timeStamp = result.getJSONObject("sysparam").getLong("timestamp");
                SysParamLogic newSysParamLogic = new SysParamLogic(dbHelper,timeStamp+"");
                List<SysParam> sysParamList = JSON.parseArray(result.getJSONObject("sysparam").get("list").toString(), SysParam.class);
                if (sysParamList!=null&&sysParamList.size()>0){
                    newSysParamLogic.deleteAll();
                    for (int i =0;i<sysParamList.size();i++){
                        SysParam sysParam = sysParamList.get(i);
                        newSysParamLogic.create(sysParam);
                    }

                }
                // Unlike district, industry and sensitive, sysparam saves its timestamp even when
                // the list is empty, in which case the stored rows are not cleared.
                SysParamLogic.saveTimeStamp(timeStamp);
            }
            if (!result.isNull("district2") && !result.getJSONObject("district2").isNull("list")) {
                long timeStamp = result.getJSONObject("district2").getLong("timestamp");
                District2Logic newDistrict2Logic = new District2Logic(dbHelper,timeStamp+"");
                List<District2> district2List = JSON.parseArray(result.getJSONObject("district2").get("list").toString(),District2.class);
                if (district2List!=null&&district2List.size()>0){
                    newDistrict2Logic.deleteAll();
                    for (int i = 0; i<district2List.size();i++){
                        District2 district2 = district2List.get(i);
                        newDistrict2Logic.create(district2);
                    }

                }
                // As with sysparam, the timestamp is saved whether or not any rows were replaced.
                District2Logic.saveTimeStamp(timeStamp);
            }
        } catch (JSONException e) {
            // An org.json error, such as a missing timestamp, ends the method: sections already
            // written stay and later ones are skipped. fastjson's own exception type is not caught
            // here.
            e.printStackTrace();
        }
    }
}
