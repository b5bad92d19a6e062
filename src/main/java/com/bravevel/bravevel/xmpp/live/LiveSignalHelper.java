/*
 * Turns incoming signalling JSON into local database rows. handleData gets an ORMLite helper,
 * reads post_id, post_type and discuss_type from the sigbody object, and hands its nested data
 * object to one private handler per discuss type; the helper is released in finally. Most handlers
 * follow one path: upsert the acting person, refresh the post from the embedded post_body through
 * PostDB, work out whether the current user created the post, then insert a PostsNotific row. The
 * update, delete and withdraw handlers instead rewrite stored PostsInfo copies. Every handler
 * rethrows, so handleData is the one place where errors are logged and swallowed.
 */
package com.bravevel.bravevel.xmpp.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

public class LiveSignalHelper {

    /**
     * Log tag passed to Debuger, both for the raw signal and for errors caught in handleData.
     */
    public static final String TAG = "YH-LiveSignalHelper";
    /**
     * Values of sigbody.discuss_type that handleData switches on; a value not listed here matches
     * no case, so the signal is logged and nothing is written.
     */
    public static final int DISCUSS_TYPE_LIKE_NOTE = 0;
    public static final int DISCUSS_TYPE_COMMENT_NOTE = 1;
    public static final int DISCUSS_TYPE_PUBLISH_HUO = 3;
    public static final int DISCUSS_TYPE_APPLY_HUO = 4;
    public static final int DISCUSS_TYPE_INVITE_HUO = 5;
    public static final int DISCUSS_TYPE_WORK_TOGETHER_HUO = 6;
    public static final int DISCUSS_TYPE_COMPLETE_HUO = 7;
    public static final int DISCUSS_TYPE_UPDATE_NOTE = 8;
    public static final int DISCUSS_TYPE_DELETE_NOTE = 9;
    public static final int DISCUSS_TYPE_WITHDRAW_NOTE = 10;
    public static final int DISCUSS_TYPE_APPLY_COMPLETE_NOTE = 11;

    /**
     * Handles one signal, which must hold data.sigbody with post_id, post_type, discuss_type and a
     * data object. fastjson's getLong and getInteger return null for missing keys, and unboxing
     * that null throws NullPointerException, which ends in the catch below.
     */
    public static void handleData(JSONObject data) {
        DatabaseHelper dbHelper;

        try {
            // OpenHelperManager counts users of the shared helper, so this getHelper is paired
            // with the releaseHelper in finally whatever happens in between.
            dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

            // The raw payload is logged before any field is read, so a malformed signal still
            // shows up in the log.
            Debuger.printfLog(TAG, "收到信令-->" + data.toString());
            JSONObject sigbody = data.getJSONObject("sigbody");
            long postId = sigbody.getLong("post_id");
            int post_type = sigbody.getInteger("post_type");

            int discuss_type = sigbody.getInteger("discuss_type");

            // Only this nested object reaches the handlers; post_id, post_type and discuss_type
            // are passed separately as already unboxed values.
            JSONObject sigbodyData = sigbody.getJSONObject("data");

            // Exactly one handler runs per signal, and each gets the same five arguments even
            // where it reads only some of them.
            switch (discuss_type) {
                case DISCUSS_TYPE_LIKE_NOTE:
                    // 点赞提醒
                    likeNote(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_COMMENT_NOTE:
                    // 评论提醒
                    commentNote(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                // A publish signal whose post_type is neither 1 nor 2 falls through both branches
                // and writes nothing.
                case DISCUSS_TYPE_PUBLISH_HUO:
                    // 发布活儿的信令，可能是内部员工，也可能供求大厅
                    if (post_type == 1) {
                        // 发布新的内部员工动态
                        publishNote(postId, post_type, discuss_type, sigbodyData, dbHelper);

                    } else if (post_type == 2) {
                        // 发布新的供求大厅的活
                        publishHuo(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    }
                    break;
                case DISCUSS_TYPE_APPLY_HUO:
                    // 应征活
                    applyHuo(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_INVITE_HUO:
                    // 邀请TA
                    inviteTa(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_WORK_TOGETHER_HUO:
                    // 合作
                    worktogetherHuo(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_COMPLETE_HUO:
                    // 完成
                    completeHuo(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_UPDATE_NOTE:
                    //修改任务
                    updateNote(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_DELETE_NOTE:
                    //删除任务
                    deleteNote(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_WITHDRAW_NOTE:
                    //撤消任务
                    withdrawNote(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
                case DISCUSS_TYPE_APPLY_COMPLETE_NOTE:
                    // 成员申请完成常规任务
                    applyCompleteNote(postId, post_type, discuss_type, sigbodyData, dbHelper);
                    break;
            }
        } catch (Exception e) {
            // Every handler rethrows, so any JSON, parsing or database failure ends here: it is
            // printed and logged, and the signal is dropped with no retry.
            e.printStackTrace();
            Debuger.printfError(TAG, e.getMessage());
        } finally {
            // Runs on success and failure alike, balancing the getHelper call above.
            OpenHelperManager.releaseHelper();
        }
    }

    //修改
    private static void updateNote(long postId, int post_type, int discuss_type,
                                   JSONObject sigbodyData, DatabaseHelper dbHelper) throws Exception {
        // Unlike the notification handlers, this parses the whole data object as a PostsInfoModel
        // and wraps it in a PostsInfo; it does not read post_body and writes no PostsNotific row.
        try {

            PostsInfoModel pim = JSON.parseObject(sigbodyData.toString(), PostsInfoModel.class);
            PostsInfo info = new PostsInfo(pim);

            // The same non-zero status check guards all three writes below, so a post with status
            // 0 leaves every stored copy untouched.
            if (info.getPostStatus() != 0) {
                // The current user id is read from shared preferences on each call and is used as
                // the label of the first PostsInfoLogic copy.
                String me_user_id = AgentSharedPreferences.getUserInfo(
                        YHApplication.get()).getUser_id();
                PostsInfoLogic postsInfoLogic = new PostsInfoLogic(dbHelper, me_user_id);
                postsInfoLogic.createOrUpdate(info);
            }

            if (info.getPostStatus() != 0) {
                // A second copy of the same PostsInfo is upserted through a PostsInfoLogic built
                // with the label "live".
                PostsInfoLogic liveLogic = new PostsInfoLogic(dbHelper,
                        "live");
                liveLogic.createOrUpdate(info);
            }


            // 如果是供求大厅的任务，另外存一份
            if (post_type == 2) {
                /**
                 * 供求大厅的活动列表
                 */
                if (info.getPostStatus() != 0) {
                    PostsInfoLogic huoLogic = new PostsInfoLogic(dbHelper,
                            "huo");
                    huoLogic.createOrUpdate(info);
                }

            }
        } catch (Exception e) {
            // Rethrown unchanged so that handleData logs it; every handler in this class does the
            // same.
            throw e;
        }
    }

    //删除
    private static void deleteNote(long postId, int post_type, int discuss_type,
                                   JSONObject sigbodyData, DatabaseHelper dbHelper) throws Exception {
        // Sets status 1 on the post in four PostsInfoLogic copies, the current user's, "live",
        // "create" and "huo", whatever the post_type, then updates the related notifications.
        // sigbodyData, post_type and discuss_type are not read.
        try {
            String me_user_id = AgentSharedPreferences.getUserInfo(
                    YHApplication.get()).getUser_id();
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(dbHelper, me_user_id);
            postsInfoLogic.updatePostInfoStatus(postId, 1);

            PostsInfoLogic liveLogic = new PostsInfoLogic(dbHelper,
                    "live");

            liveLogic.updatePostInfoStatus(postId, 1);

            PostsInfoLogic createLogic = new PostsInfoLogic(dbHelper,
                    "create");

            createLogic.updatePostInfoStatus(postId, 1);

            PostsInfoLogic postInfoLogic = new PostsInfoLogic(dbHelper, "huo");
            postInfoLogic.updatePostInfoStatus(postId, 1);

            PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);

            // The long id is cast to int, so an id above Integer.MAX_VALUE wraps: 2147483648
            // becomes -2147483648. The status is passed as the string "9", the value of
            // DISCUSS_TYPE_DELETE_NOTE.
            postsNotificLogic.updateByPosts((int)postId, "9");
        } catch (Exception e) {
            throw e;
        }
    }

    //撤消
    private static void withdrawNote(long postId, int post_type, int discuss_type,
                                     JSONObject sigbodyData, DatabaseHelper dbHelper) throws Exception {
        // Makes the same four status-1 updates as deleteNote, in the same order; only the
        // notification step at the end differs.
        try {
            String me_user_id = AgentSharedPreferences.getUserInfo(
                    YHApplication.get()).getUser_id();
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(dbHelper, me_user_id);
            postsInfoLogic.updatePostInfoStatus(postId, 1);

            PostsInfoLogic liveLogic = new PostsInfoLogic(dbHelper,
                    "live");

            liveLogic.updatePostInfoStatus(postId, 1);

            PostsInfoLogic createLogic = new PostsInfoLogic(dbHelper,
                    "create");

            createLogic.updatePostInfoStatus(postId, 1);

            PostsInfoLogic postInfoLogic = new PostsInfoLogic(dbHelper, "huo");
            postInfoLogic.updatePostInfoStatus(postId, 1);

            PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);

            // Here notifications are updated through updatePostStatus with the full long id and
            // the int 10, the value of DISCUSS_TYPE_WITHDRAW_NOTE, rather than through
            // updateByPosts.
            postsNotificLogic.updatePostStatus(postId, 10);
        } catch (Exception e) {
            throw e;
        }
    }

    private static void applyCompleteNote(long postId, int post_type, int discuss_type,
                                          JSONObject sigbodyData, DatabaseHelper dbHelper) throws Exception {
        // Takes the applicant from the nested apply object rather than the data object itself.
        // Only the apply time is copied into the notification; create time, announce time, pict
        // and content are not set.
        try {
            JSONObject apply = sigbodyData.getJSONObject("apply");
            String title = apply.getString("title");
            long user_id = apply.getLong("user_id");
            // getLongValue gives 0 when apply_time is absent, whereas a missing user_id makes
            // getLong return null and the unboxing throw.
            long apply_time = apply.getLongValue("apply_time");
            String user_name = apply.getString("user_name");
            String profile_photo = apply.getString("profile_photo");

            // Upserts the applicant's id, name and photo; this runs before post_body is parsed.
            updatePerson(user_id, user_name, profile_photo, dbHelper);

            org.json.JSONObject json;

            // The fastjson object is serialised and parsed again as an org.json object, the type
            // PostDB.updatePostInfoResult is given; org.json's getJSONObject throws JSONException
            // if post_body is missing or not an object.
            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            // Refreshes the stored post under the "huo" label from post_body and returns the model
            // used below to find the creator.
            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            // 2: 自己发布的帖子, 1: 他人发布的帖子
            int fromWhich = 0;

            // fromWhich stays 0 when there is no model or no creator. Otherwise the creator's id,
            // turned into a string, is compared with the current user's id string: creator 1001
            // with current user "1001" gives 2, and any other id gives 1.
            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            // discuss_type is stored as received, 11 on this path, and becomes the notification's
            // kind.
            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);

            pn.setActionTime(apply_time);

            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);

            // Inserts a new row with create rather than upserting.
            pnl.create(pn);
        } catch (Exception e) {
            throw e;
        }
    }

    private static void likeNote(long postId, int post_type, int discuss_type,
                                 JSONObject sigbodyData, DatabaseHelper dbHelper) throws Exception {
        try {
            // Liker fields come straight from the data object; title, name, photo, pict and
            // content are null when absent, while a missing user_id throws on unboxing.
            String title = sigbodyData.getString("title");
            long user_id = sigbodyData.getLong("user_id");
            String user_name = sigbodyData.getString("user_name");
            String profile_photo = sigbodyData.getString("profile_photo");
            // getLongValue returns 0 when like_time is absent, so such a notification gets action
            // time 0.
            long like_time = sigbodyData.getLongValue("like_time");

            String pict = sigbodyData.getString("pict");
            String content = sigbodyData.getString("content");

            // 如果包含create_time
            long create_time = 0;
            // A missing create_time or announce_time leaves the value at 0, and that 0 is what the
            // notification stores.
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            // The liker is upserted before the post is refreshed, using the id, name and photo
            // read above.
            updatePerson(user_id, user_name, profile_photo, dbHelper);
            org.json.JSONObject json;

            // Re-parsed as org.json for PostDB, as in applyCompleteNote; a missing post_body
            // throws and no notification is created.
            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            // Like every notification handler, this passes "huo" whatever the post_type, so
            // post_type 1 posts are also refreshed under that label.
            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            // 0 unless a creator is found; 2 when the creator is the current user, 1 otherwise.
            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);

            // Each handler picks its own action time: like_time here, commtent_time for comments,
            // announce_time for publishes, and apply_time, invitation_time, party_time or
            // complete_time for the others.
            pn.setActionTime(like_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);
            pn.setPict(pict);
            pn.setContent(content);

            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            // One new notification row is inserted per like signal.
            pnl.create(pn);
        } catch (Exception e) {
            throw e;
        }
    }

    private static void commentNote(long postId, int post_type,
                                    int discuss_type, JSONObject sigbodyData, DatabaseHelper dbHelper)
            throws Exception {
        // Same steps as likeNote, except that the comment time becomes the action time and the
        // comment text is stored apart from the post content.
        try {
            String title = sigbodyData.getString("title");
            long user_id = sigbodyData.getLong("user_id");
            String user_name = sigbodyData.getString("user_name");
            String profile_photo = sigbodyData.getString("profile_photo");
            // Keys are read exactly as commtent_time and commtent_content; if they are absent the
            // time is 0 and the text is null.
            long commtent_time = sigbodyData.getLongValue("commtent_time");

            String pict = sigbodyData.getString("pict");
            String content = sigbodyData.getString("content");

            String commtent_content = sigbodyData
                    .getString("commtent_content");

            // 如果包含create_time
            long create_time = 0;
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            // The commenter is upserted before the post refresh, as in the other notification
            // handlers.
            updatePerson(user_id, user_name, profile_photo, dbHelper);
            org.json.JSONObject json;

            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);

            pn.setActionTime(commtent_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);
            pn.setPict(pict);
            pn.setContent(content);
            // The post's own content stays in content, and the comment text goes into this
            // separate field.
            pn.setCommtentContent(commtent_content);

            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            pnl.create(pn);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 发布新的内部员工动态
     *
     * @param post_type
     * @param discuss_type
     * @param sigbodyData
     * @param dbHelper
     * @throws Exception
     */
    private static void publishNote(long postId, int post_type,
                                    int discuss_type, JSONObject sigbodyData, DatabaseHelper dbHelper)
            throws Exception {
        // Called for discuss type 3 with post_type 1; the publisher's fields come straight from
        // the data object, not from a nested one.
        try {
            String title = sigbodyData.getString("title");
            long user_id = sigbodyData.getLong("user_id");
            String user_name = sigbodyData.getString("user_name");
            String profile_photo = sigbodyData.getString("profile_photo");

            // 如果包含create_time
            long create_time = 0;
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            // The publisher is saved as a Person before the post is refreshed from post_body.
            updatePerson(user_id, user_name, profile_photo, dbHelper);

            org.json.JSONObject json;

            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);

            // No separate publish time is read: announce_time also serves as the action time, so a
            // payload without announce_time stores 0 for both.
            pn.setActionTime(announce_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);

            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            pnl.create(pn);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 发布新的供求大厅的活动
     *
     * @param post_type
     * @param discuss_type
     * @param sigbodyData
     * @param dbHelper
     * @throws Exception
     */
    private static void publishHuo(long postId, int post_type,
                                   int discuss_type, JSONObject sigbodyData, DatabaseHelper dbHelper)
            throws Exception {
        // Same steps as publishNote; handleData picks between the two only by post_type, 2 for
        // this one.
        try {
            String title = sigbodyData.getString("title");
            long user_id = sigbodyData.getLong("user_id");
            String user_name = sigbodyData.getString("user_name");
            String profile_photo = sigbodyData.getString("profile_photo");

            // 如果包含create_time
            long create_time = 0;
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            updatePerson(user_id, user_name, profile_photo, dbHelper);

            org.json.JSONObject json;

            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);

            // announce_time again serves as the action time, so action and announce times are
            // always equal here.
            pn.setActionTime(announce_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);

            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            pnl.create(pn);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 处理成员应征活的消息
     */
    private static void applyHuo(long postId, int post_type, int discuss_type,
                                 JSONObject sigbodyData, DatabaseHelper dbHelper) throws Exception {
        // Applicant fields come from the nested apply object, but create_time and announce_time
        // are read from the outer data object.
        try {
            JSONObject apply = sigbodyData.getJSONObject("apply");

            // apply_id is required: a missing value makes unboxing throw before anything is
            // written. It is stored as the notification's action id further down.
            long apply_id = apply.getLong("apply_id");
            String title = apply.getString("title");
            long user_id = apply.getLong("user_id");
            String user_name = apply.getString("user_name");
            String profile_photo = apply.getString("profile_photo");
            long apply_time = apply.getLongValue("apply_time");

            // 如果包含create_time
            long create_time = 0;
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            updatePerson(user_id, user_name, profile_photo, dbHelper);

            org.json.JSONObject json;

            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            // The refreshed model is used only to decide fromWhich; a null result still lets the
            // notification be created with 0.
            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);

            pn.setActionTime(apply_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);
            // The action id is the apply record's id, unlike inviteTa and worktogetherHuo, which
            // store the user id.
            pn.setActionId(apply_id);
            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            pnl.create(pn);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 邀请TA参加接受消息
     */
    private static void inviteTa(long postId, int post_type, int discuss_type,
                                 JSONObject sigbodyData, DatabaseHelper dbHelper) throws Exception {
        // Reads the invited user from a nested object named complete, as worktogetherHuo and
        // completeHuo also do; create and announce times come from the outer data object.
        try {
            JSONObject complete = sigbodyData.getJSONObject("complete");

            String title = complete.getString("title");

            long user_id = complete.getLong("user_id");

            String user_name = complete.getString("user_name");
            String profile_photo = complete.getString("profile_photo");
            // invitation_time becomes the action time, and it is 0 when absent.
            long invitation_time = complete.getLongValue("invitation_time");

            // 如果包含create_time
            long create_time = 0;
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            updatePerson(user_id, user_name, profile_photo, dbHelper);
            org.json.JSONObject json;

            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);

            pn.setActionTime(invitation_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);
            // The action id repeats the user id from complete, so notification user id and action
            // id are the same value.
            pn.setActionId(user_id);
            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            pnl.create(pn);

        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * 合作
     */
    private static void worktogetherHuo(long postId, int post_type,
                                        int discuss_type, JSONObject sigbodyData, DatabaseHelper dbHelper)
            throws Exception {
        // Same steps as inviteTa, with party_time as the action time; it also stores the user id
        // as the action id.
        try {
            JSONObject complete = sigbodyData.getJSONObject("complete");
            String title = complete.getString("title");

            long user_id = complete.getLong("user_id");

            String user_name = complete.getString("user_name");
            String profile_photo = complete.getString("profile_photo");
            long party_time = complete.getLongValue("party_time");

            // 如果包含create_time
            long create_time = 0;
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            updatePerson(user_id, user_name, profile_photo, dbHelper);
            org.json.JSONObject json;

            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            // As in the other handlers, a null model leaves fromWhich at 0 instead of failing.
            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);
            pn.setActionTime(party_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);
            pn.setActionId(user_id);
            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            pnl.create(pn);

        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * 完成
     */
    private static void completeHuo(long postId, int post_type,
                                    int discuss_type, JSONObject sigbodyData, DatabaseHelper dbHelper)
            throws Exception {
        // Same steps as worktogetherHuo, with complete_time as the action time, but no action id
        // is set on the notification.
        try {
            JSONObject complete = sigbodyData.getJSONObject("complete");
            String title = complete.getString("title");
            long user_id = complete.getLong("user_id");
            String user_name = complete.getString("user_name");
            String profile_photo = complete.getString("profile_photo");
            long complete_time = complete.getLongValue("complete_time");

            // 如果包含create_time
            long create_time = 0;
            if (sigbodyData.containsKey("create_time")) {
                create_time = sigbodyData.getLongValue("create_time");
            }
            // 如果包含announce_time
            long announce_time = 0;
            if (sigbodyData.containsKey("announce_time")) {
                announce_time = sigbodyData.getLongValue("announce_time");
            }

            updatePerson(user_id, user_name, profile_photo, dbHelper);
            org.json.JSONObject json;

            json = new org.json.JSONObject(sigbodyData.toJSONString());
            json = json.getJSONObject("post_body");

            // The post is refreshed under "huo" from post_body before the completion notification
            // is built.
            PostsInfoModel pim = PostDB.updatePostInfoResult(YHApplication.get(),
                    "huo", json, postId);

            int fromWhich = 0;

            if (pim != null) {
                if (pim.getCreater() != null) {
                    String me_user_id = AgentSharedPreferences.getUserInfo(
                            YHApplication.get()).getUser_id();
                    String creater = String.valueOf(pim.getCreater()
                            .getUser_id());
                    if (creater.equals(me_user_id)) {
                        fromWhich = 2;
                    } else {
                        fromWhich = 1;
                    }
                }
            }

            PostsNotific pn = new PostsNotific(user_id, postId, post_type,
                    discuss_type, title, fromWhich);
            pn.setActionTime(complete_time);
            pn.setCreateTime(create_time);
            pn.setAnnounceTime(announce_time);
            PostsNotificLogic pnl = new PostsNotificLogic(dbHelper);
            pnl.create(pn);

        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * 保存用户信息
     *
     * @param user_id
     * @param user_name
     * @param profile_photo
     * @param dbHelper
     * @throws Exception
     */
    private static void updatePerson(long user_id, String user_name,
                                     String profile_photo, DatabaseHelper dbHelper) throws Exception {
        // Builds a Person from only the id, name and photo and upserts it. The long id becomes its
        // decimal string, so 1001 is stored as "1001", the same form the creator comparisons build
        // with String.valueOf.
        try {
            Person person = new Person();
            person.setUserId(user_id + "");
            person.setName(user_name);
            person.setProfilephoto(profile_photo);

            PersonLogic personLogic = new PersonLogic(dbHelper);
            personLogic.createOrUpdate(person);
        } catch (Exception e) {
            throw e;
        }
    }
}
