/*
 * Builds explicit Intents for many screens of the app, fills each one with the extras that screen
 * reads, and starts it. Each helper chooses between startActivity and startActivityForResult with
 * a request code, and some add a transition animation or record an analytics event. A few helpers
 * first read the local ORM database for contacts, persons or posts, getting the DatabaseHelper
 * from OpenHelperManager with the application object. The methods share no state. Several
 * overloads only fill in default values and pass them to a fuller version, and many cast the given
 * Context to Activity, so those callers must pass an Activity.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.mapapi.model.LatLng;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.msg.body.YHMsgPost;
import com.selmera.xmpp.msg.body.YHMsgPostBody;
import com.selmera.xmpp.msg.body.YHMsgWork;
import com.selmera.xmpp.msg.body.YHMsgWorkBody;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.WalletAccountDetailActivity;
import com.bravevel.bravevel.activity.WebViewYHActivity;
import com.bravevel.bravevel.activity.live.ActivityRegisterBang;
import com.bravevel.bravevel.activity.live.ActivitySelectFile;
import com.bravevel.bravevel.activity.live.ApplicantEstimateActivity;
import com.bravevel.bravevel.activity.live.ApplicantListActivity;
import com.bravevel.bravevel.activity.live.AttachedFileListActivity;
import com.bravevel.bravevel.activity.live.CardSelectActivity;
import com.bravevel.bravevel.activity.live.CloudSearchListActivity;
import com.bravevel.bravevel.activity.live.DraftsNoteActivity;
import com.bravevel.bravevel.activity.live.EvaluateActivity;
import com.bravevel.bravevel.activity.live.EvaluateMoreActivity;
import com.bravevel.bravevel.activity.live.FindConditionsActivity;
import com.bravevel.bravevel.activity.live.ForWardActivity;
import com.bravevel.bravevel.activity.live.FragmentBackHolderActivity;
import com.bravevel.bravevel.activity.live.FragmentHolderActivity;
import com.bravevel.bravevel.activity.live.GalleryActivity;
import com.bravevel.bravevel.activity.live.HuoStatusActivity;
import com.bravevel.bravevel.activity.live.NewBaiduMapSelectPositionActivity;
import com.bravevel.bravevel.activity.live.PerfectedInfoActivity;
import com.bravevel.bravevel.activity.live.PersonSmallCardListActivity;
import com.bravevel.bravevel.activity.live.PostDetailErrorActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivityBySelect;
import com.bravevel.bravevel.activity.live.PromotionDetailActivity;
import com.bravevel.bravevel.activity.live.PromotionManagerActivity;
import com.bravevel.bravevel.activity.live.PromotionRedPacketDetailActivity;
import com.bravevel.bravevel.activity.live.PromotionRedPacketGeneralActivity;
import com.bravevel.bravevel.activity.live.PublishCampaignActivity;
import com.bravevel.bravevel.activity.live.ReportReasonActivity;
import com.bravevel.bravevel.activity.live.SelectAddressActivity;
import com.bravevel.bravevel.activity.live.SpreadRangeActivity;
import com.bravevel.bravevel.activity.live.UserFansActivity;
import com.bravevel.bravevel.activity.live.widget.ActivityForWardDialog;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.fragment.live.HomePageFragment;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.fragment.live.PublishSpreadFragment;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.RedPromotionManagerModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳转分发事件处理类
 * <ol>
 * <li>activity跳转</li>
 * </ol>
 */
public class JumpUtils {

    /**
     * Opens the image viewer at the tapped picture and fades it in. The context is cast to
     * Activity because overridePendingTransition exists only there, so any other Context throws
     * ClassCastException.
     */
    public static void goToGalleryActivity(Context context, int clickPosition, List<PhotoItemModel> data) {

        final Activity activity = (Activity) context;

        Intent intent = new Intent(context, GalleryActivity.class);

        intent.putExtra("extra_data_show_index", clickPosition);
        // The list goes in through a raw ArrayList cast, so the runtime object must really be an
        // ArrayList, or the cast fails before the screen starts.
        intent.putStringArrayListExtra("extra_data_image_uri", (ArrayList) data);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * The boolean picks the screen mode: true sends TYPE 1 and false sends TYPE 2. No result is
     * requested.
     */
    public static void goToAttachedFileListActivity(Context context, ArrayList<PostAttachmentModel> attachmentModels, boolean b) {
        Intent mIntent = new Intent(context, AttachedFileListActivity.class);
        mIntent.putExtra("ATTACHDATA", attachmentModels);
        if (b) {
            mIntent.putExtra("TYPE", 1);
        } else {
            mIntent.putExtra("TYPE", 2);
        }
        context.startActivity(mIntent);

    }

    /**
     * A requestCode of -1 means the caller wants no result, so the screen opens with plain
     * startActivity. Any other value, including 0, starts it for a result that comes back to the
     * caller's onActivityResult with that code.
     */
    public static void goToApplicantListActivity(Activity context, ArrayList<ApplyPersonModel> applyPersonModelArrayList, int requestCode, int maxcount, int status, PostsInfoModel mPostsInfoModel) {
        Intent mIntent = new Intent(context, ApplicantListActivity.class);
        mIntent.putExtra("ApplicantData", applyPersonModelArrayList);
        mIntent.putExtra("maxcount", maxcount);
        mIntent.putExtra("postStatus", status);
        mIntent.putExtra("POST_DATA", mPostsInfoModel);
        if (requestCode == -1) {
            context.startActivity(mIntent);
        } else {
            context.startActivityForResult(mIntent, requestCode);
        }
    }

    /**
     * Looks up the user in the local contacts table before opening a one-to-one chat, so it does a
     * database read on the calling thread.
     */
    public static void goToSingleChatActivity(Context context, String UserId) {
        final Intent intent = new Intent();
        intent.setClass(context, SingleChatActivity.class);
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ContactLogic contactLogic = new ContactLogic(helper);
        // The table is keyed by full JID, so the bare user id gets a fixed domain suffix here,
        // while fromJid below gets the bare id.
        Contacts contacts = contactLogic.selectByJid(UserId + "@im.example");

        // A missing contact, or one whose status is anything but 2, opens the chat as a temporary
        // chat. For example, a stored contact with status 1 gets isTempChat true, and one with
        // status 2 gets no flag at all.
        if (contacts == null || contacts.getStatus() != 2) {
            intent.putExtra("isTempChat", true);
        }

        intent.putExtra("fromJid", UserId);
        intent.putExtra("chatType", 0);
        context.startActivity(intent);
    }

    /**
     * Maps the caller's numeric-string type to a word: "1" becomes "post" and "2" becomes "user".
     * Any other value adds no type extra, and only the id is passed.
     */
    public static void gotToReportReasonActivity(Context context, String beReportId, String type) {

        Intent mIntent = new Intent(context, ReportReasonActivity.class);
        mIntent.putExtra("id", beReportId);
        if (type.equals("1")) {
            mIntent.putExtra("type", "post");
        } else if (type.equals("2")) {
            mIntent.putExtra("type", "user");
        }
        context.startActivity(mIntent);
    }

    /**
     * Opens the address picker for a result with the current district and search filter, and
     * slides it up from the bottom.
     */
    public static void goToSelectAddressActivity(Activity context, int requestCode, DistrictModel model, FindModel findModel) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("DATA", model);
        intent.putExtra("FIND_MODEL", findModel);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.push_bottom_in, R.anim.empty_anima);
    }

    /**
     * Overload that passes only a city name, for callers that have no district or filter model
     * yet.
     */
    public static void goToSelectAddressActivity(Activity context, int requestCode, String city) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("city_name", city);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.push_bottom_in, R.anim.empty_anima);
    }

    /**
     * The caller gets the edited filter back in onActivityResult under its own requestCode.
     */
    public static void gotoFindConditionsActivity(Activity context, FindModel model, int requestCode) {
        Intent intent = new Intent(context, FindConditionsActivity.class);
        intent.putExtra("find_model", model);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Does not start a dedicated activity. It starts the generic back-enabled holder and names the
     * fragment class in fragment_type, which works as an extra because Class is Serializable.
     */
    public static void gotoPublishHuo(Activity context, int requestCode) {
        Intent tIntent = new Intent(context, FragmentBackHolderActivity.class);
        tIntent.putExtra("fragment_type", PublishHuoFragment.class);
        context.startActivityForResult(tIntent, requestCode);
        context.overridePendingTransition(R.anim.push_bottom_in, R.anim.empty_anima);
    }

    /**
     * Same holder pattern as gotoPublishHuo, but with the spread fragment. It records the create
     * event after the launch call.
     */
    public static void gotoPublishSpreadNote(Activity context, int requestCode) {
        Intent tIntent = new Intent(context, FragmentBackHolderActivity.class);
        tIntent.putExtra("fragment_type", PublishSpreadFragment.class);
        context.startActivityForResult(tIntent, requestCode);
        context.overridePendingTransition(R.anim.push_bottom_in, R.anim.empty_anima);
        AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_CREATEPROJECTS, R.string.YUNQUAN2_CREATEPROJECTS_TIE);
    }

    /**
     * Uses the fixed request code 9594, so the caller's onActivityResult must check that exact
     * value to see the drafts result.
     */
    public static void gotoDraftsList(Activity context) {
        Intent tIntent = new Intent(context, DraftsNoteActivity.class);
        context.startActivityForResult(tIntent, 9594);
    }

    public static void gotoPromotionManager(Context context) {
        Intent intent = new Intent(context, PromotionManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Short form used when no extra filter data exists. It passes type 0, an empty map and a total
     * count of 0 to the full version.
     */
    public static void goToCloudSearchListActivity(Context context, FindModel findModel, ArrayList<RecyclerDataModel> model, String address, String cityName, String city, String curCity, LatLng latLng, int index) {
        goToCloudSearchListActivity(context, findModel, model, address, cityName, city, 0, new HashMap<String, String>(), 0, curCity, latLng, index);
    }

    /**
     * Full form. Every value rides in the Intent, and the filter map is wrapped in the screen's
     * own SerializableMap first, because an Intent extra cannot take a plain Map.
     */
    public static void goToCloudSearchListActivity(Context context, FindModel findModel, List<RecyclerDataModel> model, String address, String cityName, String city, int type,
                                                   Map<String, String> map, int totalCount, String curCity, LatLng latLng, int index) {
        CloudSearchListActivity.SerializableMap serializableMap = new CloudSearchListActivity.SerializableMap();
        serializableMap.setMap(map);
        Intent intent = new Intent(context, CloudSearchListActivity.class);
        intent.putExtra("FIND_MODEL", findModel);
        intent.putExtra("DATA", (ArrayList) model);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("PROVINCE", cityName);
        intent.putExtra("CITY", city);
        intent.putExtra("TYPE", type);
        intent.putExtra("MAPINFO", serializableMap);
        intent.putExtra("TOTALCOUNT", totalCount);
        intent.putExtra("CUR_CITY", curCity);
        intent.putExtra("LATLNG", latLng);
        // An index of -1 means the launch did not come from search, so from_search is left out.
        // Any other index, such as 2, is passed through.
        if (index != -1) {
            intent.putExtra("from_search", index);
        }
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.alpha_in, R.anim.empty_anima);
    }

    /**
     * Delegates with postId -1, so the detail screen receives -1 when there is no related post.
     */
    public static void goToContactDetailActivity(Context context, long UserId)
    {
        goToContactDetailActivity(context, UserId, -1);
    }

    /**
     * Reads the signed-in user from shared preferences to record whether the profile being opened
     * is the user's own.
     */
    public static void goToContactDetailActivity(Context context, long UserId, long postId) {
        UserModel userModel = AgentSharedPreferences.getUserInfo(context);
        HashMap<String, String> map = new HashMap<>();

        // Both ids go through JID.getName before comparing, so a bare id and a full JID for the
        // same user count as a match. A match logs the self label; any other id logs the others
        // label.
        if (JID.getName(userModel.getUser_id()).equals(JID.getName(String.valueOf(UserId)))) {
            AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_LEVEL_INFO, "自己");
        } else {
            AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_LEVEL_INFO, "别人");
        }
        Intent intent = new Intent(context, ContactDetailActivity.class);
        // The contact id is also passed in its JID.getName form, so the screen always gets the
        // same form the comparison used.
        intent.putExtra("contactId", JID.getName(String.valueOf(UserId)));

        intent.putExtra("postId", postId);
        context.startActivity(intent);
    }

    /**
     * Passes only the post id, under DATA, to the screen shown for a post that cannot be displayed
     * normally.
     */
    public static void goToPostDetailErrorActivity(Context context, String postId) {
        Intent intent = new Intent(context, PostDetailErrorActivity.class);
        intent.putExtra("DATA", postId);
        context.startActivity(intent);
    }

    /**
     * Opens the single-party review screen with type fixed to "B". As in
     * goToApplicantListActivity, a requestCode of -1 starts it without asking for a result.
     */
    public static void gotoEvaluateActivity(Activity context, String huoId, String userId, String fullName, int requestCode, PostsInfoModel model) {
        Intent tIntent = new Intent(context, EvaluateActivity.class);
        tIntent.putExtra("post_id", huoId);
        tIntent.putExtra("user_id", userId);
        tIntent.putExtra("model", model);
        tIntent.putExtra("party", fullName);
        tIntent.putExtra("type", "B");
        if (requestCode == -1) {
            context.startActivity(tIntent);
        } else {
            context.startActivityForResult(tIntent, requestCode);
        }

    }

    /**
     * Shows the forward dialog. The listener runs when the user picks a target, so every step
     * below runs later, on that callback, not when this method is called.
     */
    public static void showForWardDialog(final Activity context, final PostsInfoModel model_temp, final int requestCode) {

        new ActivityForWardDialog(context, new ForWardRefreshListener() {


            @Override
            public void refreshActivity(String event) {
                PostsInfoModel model;
                // A repost (reposted == 1) forwards the post it wraps rather than the repost
                // itself, so the shared card shows the source content.
                if (model_temp.getReposted() == 1) {
                    model = model_temp.getRepost_post_content();
                } else {
                    model = model_temp;
                }
                // Event "1" means forward into a chat. Any other event goes to the in-app forward
                // screen in the else branch.
                if (event.equals("1")) {
                    ChatMsgModel tMessage = new ChatMsgModel();
                    // Post type 1 is sent as a post card with message type 16. Every other post
                    // type is sent as a work card with message type 15, which carries money, date
                    // and units as well.
                    if (model.getPost_type() == 1) {
                        tMessage.setMsgType(16);
                        YHMsgPost post = new YHMsgPost();
                        YHMsgPostBody body = new YHMsgPostBody();
                        // Ids are turned into strings by concatenating with an empty string,
                        // because the message body stores text.
                        body.setId("" + model.getPost_id());
                        body.setTitle(model.getTitle());
                        body.setDesc(model.getFirstContent());
                        body.setDpromotion(model.getDpromotion() + "");
                        body.setPromotion(model.getPromotion() + "");
                        List<PostsInfoModel.PostPicture> list = model.getPictures();
                        // Only the first picture's URL goes into the card. A post with no pictures
                        // leaves the URL unset.
                        if (list.size() > 0) {
                            body.setUrl(list.get(0).getUrl());
                        }
                        post.setBody(body);
                        body.setUserId("" + model.getCreater().getUser_id());
                        tMessage.setMessage(post.toString());
                        Intent creatGroupIntent = new Intent();
                        creatGroupIntent.putExtra("message", tMessage);
                        creatGroupIntent.setClass(context, SelectChatSessionActivity.class);
                        // The prepared message goes to the chat-session picker, which does the
                        // sending. The result comes back under the caller's requestCode.
                        context.startActivityForResult(creatGroupIntent, requestCode);
                        AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_FORWARD, R.string.YUNQUAN2_FORWARD_TIE4YUNHUI);
                    } else {
                        tMessage.setMsgType(15);
                        YHMsgWork work = new YHMsgWork();
                        YHMsgWorkBody body = new YHMsgWorkBody();
                        body.setId("" + model.getPost_id());
                        body.setTitle(model.getTitle());
                        body.setSender(model.getCreater().getUser_name());
                        // The amount is rounded to the nearest whole number before being turned
                        // into text. For example 12.5 becomes "13" and 12.4 becomes "12".
                        body.setMoney(String.valueOf(Math.round(model.getIntent_amount())));
                        // The start and end dates are merged into one display string by
                        // PostHelper, in the same form the detail page uses.
                        body.setDate(PostHelper.getHuoTimeToStringForDetail(model.getIntent_start_date(), model.getIntent_end_date()));
                        body.setUserId("" + model.getCreater().getUser_id());
                        body.setUnits(model.getIntent_amount_units());
                        body.setDpromotion(model.getDpromotion() + "");
                        body.setPromotion(model.getPromotion() + "");
                        List<PostsInfoModel.PostPicture> list = model.getPictures();
                        if (list.size() > 0) {
                            body.setUrl(list.get(0).getUrl());
                        }
                        work.setBody(body);
                        tMessage.setMessage(work.toString());
                        Intent creatGroupIntent = new Intent();
                        creatGroupIntent.putExtra("message", tMessage);
                        creatGroupIntent.setClass(context, SelectChatSessionActivity.class);
                        context.startActivityForResult(creatGroupIntent, requestCode);
                        AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_FORWARD, R.string.YUNQUAN2_FORWARD_HUO4YUNHUI);
                    }
                } else {
                    // The forward screen gets the unwrapped model, so a repost is forwarded as its
                    // source post. The analytics label still depends on post type 1 or not.
                    Intent tIntent = new Intent(context, ForWardActivity.class);
                    tIntent.putExtra("model", model);
                    if (model.getPost_type() == 1) {
                        AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_FORWARD, R.string.YUNQUAN2_FORWARD_POST4YUNQUAN);
                    } else {
                        AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_FORWARD, R.string.YUNQUAN2_FORWARD_HUO4YUNQUAN);
                    }
                    context.startActivityForResult(tIntent, requestCode);

                }
            }
        }).show();
    }

    /**
     * Hands the whole promotion model to the detail screen. No result is requested.
     */
    public static void toPromotionDetail(Context context, RedPromotionManagerModel redManagerModel) {
        Intent intent = new Intent(context, PromotionDetailActivity.class);
        intent.putExtra("red_packet_model", redManagerModel);
        context.startActivity(intent);
    }

    /**
     * The caller chooses the extra name, so the same screen can be opened by different kinds of
     * identifiers. String.valueOf turns a null parameter into the text "null" instead of leaving
     * the extra empty.
     */
    public static void toRedPacketDetail(Context context, String key, String paramter, boolean sent_by_me) {
        Intent intent = new Intent(context, PromotionRedPacketDetailActivity.class);
        intent.putExtra(key, String.valueOf(paramter));
        intent.putExtra("sent_by_me", sent_by_me);
        context.startActivity(intent);
    }

    /**
     * Defaults the key to promotion_id and marks the packet as not sent by the current user.
     */
    public static void toRedPacketDetailDefault(Context context, String paramter) {
        toRedPacketDetail(context, "promotion_id", paramter, false);
    }

    /**
     * Full form of the post-detail launch. The context is cast to Activity, and the screen always
     * starts for a result with request code 0, so callers that watch results must check for 0.
     */
    public static void goToPostDetail(Context context, PostsInfoModel model, boolean isShowKeyBoard, int where, long promotionId, LatLng latLng, String city) {
        final Activity activity = (Activity) context;
        Intent intent = new Intent(context, PostDetailRecyclerActivity.class);
        intent.putExtra("PostData", model);
        intent.putExtra("show_comment", isShowKeyBoard);
        intent.putExtra("where", where);
        intent.putExtra("_LATLNG", latLng);
        intent.putExtra("CITY_", city);
        intent.putExtra("PROMOTION_ID", promotionId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Takes the promotion id from the model's promotion info when present, and uses 0 otherwise.
     * It passes where 1, no location and an empty city.
     */
    public static void goToPostDetail(Context context, PostsInfoModel model, boolean isShowKeyBoard) {
        long promotionId = 0;
        if (model.getDpromotion_info() != null) {
            promotionId = model.getDpromotion_info().getDpromotion_id();
        }
        goToPostDetail(context, model, isShowKeyBoard, 1, promotionId, null, "");
    }

    /**
     * Opens a post by id alone. It builds a model holding just the id and a helper with module 6,
     * and everything else keeps its default value.
     */
    public static void jumpToPostDetail(Context context, long postId) {
        PostsInfoModel postsInfoModel = new PostsInfoModel();
        postsInfoModel.setPost_id(postId);
        PostsHelperModel helperModel = new PostsHelperModel();
        helperModel.setModule(6);
        postsInfoModel.setHelperModel(helperModel);
        goToPostDetail(context, postsInfoModel, false);
    }

    /**
     * Banner form of the detail launch. It sets from_banner true and leaves out the where,
     * location and city extras.
     */
    public static void goToPostDetailFromBanner(Context context, PostsInfoModel model, long promotionId, boolean isShowKeyBoard) {
        final Activity activity = (Activity) context;
        Intent intent = new Intent(context, PostDetailRecyclerActivity.class);
        intent.putExtra("PostData", model);
        intent.putExtra("show_comment", isShowKeyBoard);
        intent.putExtra("PROMOTION_ID", promotionId);
        intent.putExtra("from_banner", true);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Rebuilds the post from the local database, scoped to the given user id, before opening it.
     */
    public static void goToPostDetailRecyclerActivity(Context context, long PostId, long UserId) {
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(helper, String.valueOf(UserId));
            PostsInfo postsInfo = postsInfoLogic.selectByPostId(PostId);
            // The model is built from the stored row. If the lookup, the model build or the launch
            // throws any exception, the catch ends the method quietly and nothing opens.
            PostsInfoModel postsInfoModel = new PostsInfoModel(helper, String.valueOf(UserId), postsInfo);
            Intent intent = new Intent(context, PostDetailRecyclerActivity.class);
            intent.putExtra("PostData", postsInfoModel);
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Opens the selection version of the detail screen, always with type 1 and request code 0.
     */
    public static void goToPostDetailBySelect(Context context, PostsInfoModel model, boolean isShowKeyBoard) {
        final Activity activity = (Activity) context;
        Intent intent = new Intent(context, PostDetailRecyclerActivityBySelect.class);
        intent.putExtra("PostData", model);
        intent.putExtra("show_comment", isShowKeyBoard);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Starts the card picker for the given user without asking for a result.
     */
    public static void gotoNoteSelectActivity(Context mContext, String userId) {
        Intent tIntent = new Intent(mContext, CardSelectActivity.class);
        tIntent.putExtra("user_id", userId);
        mContext.startActivity(tIntent);
    }

    /**
     * The position string is passed as the screen's type, so the caller's tab or list position
     * chooses what the fans screen shows.
     */
    public static void gotoFansActivity(Context context, String position) {
        Intent intent2 = new Intent(context, UserFansActivity.class);
        intent2.putExtra("type", position);
        context.startActivity(intent2);
    }

    /**
     * The long size goes under length and the int size under size. The result always comes back
     * with request code 4, and the context must be an Activity because of the cast.
     */
    public static void gotoSelectFile(Context mContext, int size, long sizeL) {
        Intent tIntent = new Intent(mContext, ActivitySelectFile.class);
        tIntent.putExtra("length", sizeL);
        tIntent.putExtra("size", size);

        ((Activity) mContext).startActivityForResult(tIntent, 4);
    }

    /**
     * Opens the in-app web view with the given URL. The banner version below differs only in the
     * from_banner flag.
     */
    public static void gotoWebView(Context context, String URL) {
        Intent intent2 = new Intent(context, WebViewYHActivity.class);
        intent2.putExtra("url", URL);
        context.startActivity(intent2);
    }

    public static void gotoWebViewFromBanner(Context context, String URL) {
        Intent intent2 = new Intent(context, WebViewYHActivity.class);
        intent2.putExtra("url", URL);
        intent2.putExtra("from_banner", true);
        context.startActivity(intent2);
    }

    /**
     * Hands the URL to the system as a VIEW action, so whichever app handles that URI opens it. If
     * none can, startActivity throws ActivityNotFoundException.
     */
    public static void gotoDefaultBrowser(Context context, String URL) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(URL);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * This overload opens the applicant rating list, not the single review screen, even though it
     * has the same name. Java picks it by its (String, int, int, PostsInfoModel) parameters.
     */
    public static void gotoEvaluateActivity(Activity context, String postId, int postStatus, int requestCode, PostsInfoModel model) {
        Intent tIntent = new Intent(context, ApplicantEstimateActivity.class);
        tIntent.putExtra("postid", postId);
        tIntent.putExtra("postStatus", postStatus);
        tIntent.putExtra("POST_DATA", model);
        context.startActivityForResult(tIntent, requestCode);
    }

    /**
     * Third overload with this name. It opens the batch review screen for several staff members,
     * and its result uses ApplicantEstimateActivity.REQUESTID, so that screen's result handling
     * receives it.
     */
    public static void gotoEvaluateActivity(Activity context, PostsInfoModel model, String postid, ArrayList<ApplyPersonModel> models) {
        Intent tIntent = new Intent(context, EvaluateMoreActivity.class);
        tIntent.putExtra("model", model);
        tIntent.putExtra("post_id", postid);
        tIntent.putExtra("staffMember", models);
        context.startActivityForResult(tIntent, ApplicantEstimateActivity.REQUESTID);
    }

    /**
     * Records the homepage event, then opens the user's page as a HomePageFragment inside the
     * holder, with request code 19071.
     */
    public static void gotoUserPage(Activity context, final String user_id) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YH_YUNKE_ZIJIDE, R.string.maidian_yunhui_contact_homepage);
        Bundle mBundle = new Bundle();
        PersonLogic personLogic = new PersonLogic(helper);
        // A person not yet stored locally is passed with an empty name.
        Person person = personLogic.selectByUserId(user_id);
        mBundle.putString("user_id", user_id);
        mBundle.putString("user_name", person != null ? person.getName() : "");
        Intent homeIntent = new Intent(context, FragmentHolderActivity.class);
        // The user id and name go in through a Bundle, and the fragment class is added as a
        // separate extra. The holder gets both.
        homeIntent.putExtras(mBundle);
        homeIntent.putExtra("fragment_type", HomePageFragment.class);
        context.startActivityForResult(homeIntent, 19071);
    }

    /**
     * Shortest form. It uses PerfectedInfoActivity.REQUEST_ID as the result code.
     */
    public static void gotoPerfectedInfoActivity(Activity context, String userid, boolean uType, boolean showName, boolean isBack, String flag, String title) {
        gotoPerfectedInfoActivity(context, userid, uType, showName, isBack, flag, title, PerfectedInfoActivity.REQUEST_ID);
    }

    /**
     * Passes 0 as the LOGIN value and forwards the caller's requestCode as the actual result code.
     */
    public static void gotoPerfectedInfoActivity(Activity context, String userid, boolean uType, boolean showName, boolean isBack, String flag, String title, int requestCode) {
        gotoPerfectedInfoActivity(context, userid, uType, showName, isBack, 0, flag, title, requestCode);
    }

    /**
     * In this overload and the next, the parameter named requestCode is only sent as the LOGIN
     * extra. The parameter named code is the real request code given to startActivityForResult.
     */
    public static void gotoPerfectedInfoActivity(Activity context, String userid, boolean uType, boolean showName, boolean isBack, int requestCode, String flag, String title, int code) {
        gotoPerfectedInfoActivity(context, userid, uType, showName, isBack, requestCode, flag, title, code, false);

    }

    /**
     * With single true, CLEAR_TOP and SINGLE_TOP together make Android reuse an instance of this
     * screen that is already in the task. Screens above it are cleared, and it gets the Intent
     * through onNewIntent instead of a new copy being created.
     */
    public static void gotoPerfectedInfoActivity(Activity context, String userid, boolean uType, boolean showName, boolean isBack, int requestCode, String flag, String title, int code, boolean single) {
        Intent tIntent = new Intent(context, PerfectedInfoActivity.class);
        tIntent.putExtra("userid", userid);
        tIntent.putExtra("USERTYPE", uType);
        tIntent.putExtra("Name", showName);
        tIntent.putExtra("flag", flag);
        tIntent.putExtra("TITLE", title);
        tIntent.putExtra("LOGIN", requestCode);
        tIntent.putExtra("BACK", isBack);
        if (single) {
            tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        context.startActivityForResult(tIntent, code);

    }


    /**
     * The user id is passed under the type key, and the result always comes back with request code
     * 8.
     */
    public static void gotoActivityRegisterBang(Activity context, String userid) {
        Intent mIntent = new Intent(context, ActivityRegisterBang.class);
        mIntent.putExtra("type", userid);
        context.startActivityForResult(mIntent, 8);
    }

    /**
     * The limit flag, the current coordinates string, the publish type and the address text all go
     * to the map picker. The chosen position comes back under the caller's request code.
     */
    public static void gotoBaiduMapSelectPositionActivity(Activity context, boolean limit, String ll, int type, String address, int request) {
        Intent intent = new Intent(context, NewBaiduMapSelectPositionActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("address_ll", ll);
        intent.putExtra("publish_type", type);
        intent.putExtra("address_info", address);
        context.startActivityForResult(intent, request);
    }

    /**
     * Sends the current district and radius under the keys the range screen reads, RADISU
     * included, and returns the chosen range under the caller's request code.
     */
    public static void gotoSpreadRangeActivity(Activity context, DistrictModel model, int r, int request) {
        Intent intent = new Intent(context, SpreadRangeActivity.class);
        intent.putExtra("LOCATION_DATA", model);
        intent.putExtra("RADISU", r);
        context.startActivityForResult(intent, request);

    }

    /**
     * Opens a blank campaign editor with the slide-up animation.
     */
    public static void gotoCampaignActivity(Activity context, int request) {
        Intent intent = new Intent(context, PublishCampaignActivity.class);
        context.startActivityForResult(intent, request);
        context.overridePendingTransition(R.anim.push_bottom_in, R.anim.empty_anima);
    }

    /**
     * Opens the editor filled from an existing post model. Unlike the blank form, it sets no
     * transition animation.
     */
    public static void gotoCampaignActivity(Activity context, int request, VarietyPostModel postModel) {
        Intent intent = new Intent(context, PublishCampaignActivity.class);
        intent.putExtra("YH-CardSelectCampaignActivity", postModel);
        context.startActivityForResult(intent, request);
    }

    /**
     * This helper and the three below share one screen and differ only in type: 0 here, 1 for sent
     * packets, 3 for wallet sent and 2 for wallet received.
     */
    public static void goReceivedRedPacketActivity(Context context) {
        Intent intent = new Intent(context, PromotionRedPacketGeneralActivity.class);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    public static void goSentRedPacketActivity(Context context) {
        Intent intent = new Intent(context, PromotionRedPacketGeneralActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public static void goWalletSentActivity(Context context) {
        Intent intent = new Intent(context, PromotionRedPacketGeneralActivity.class);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    public static void goWalletReceivedActivity(Context context) {
        Intent intent = new Intent(context, PromotionRedPacketGeneralActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * Opens the wallet account details with no extras and no result.
     */
    public static void goWalletAccountDetail(Context context) {
        Intent intent = new Intent(context, WalletAccountDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The user id is passed as the screen's TITLE, and the list must be an ArrayList at runtime
     * because of the raw cast.
     */
    public static void gotoPersonSmallCardListActivity(Context context, String userid, List<ApplyPersonModel> list) {
        Intent intent = new Intent(context, PersonSmallCardListActivity.class);
        intent.putExtra("TITLE", userid);
        intent.putExtra("_DATA__", (ArrayList) list);
        context.startActivity(intent);
    }

    /**
     * The caller's requestCode travels only as the request_type extra. The screen is started with
     * plain startActivity, so no result comes back to the caller.
     */
    public static void gotoHuoStatusActivity(Context context, long Id, int requestCode, PostsInfoModel mPostsInfoModel) {
        Intent intent = new Intent(context, HuoStatusActivity.class);
        intent.putExtra("post_id", Id);
        intent.putExtra("request_type", requestCode);
        intent.putExtra("post_info_model", mPostsInfoModel);
        context.startActivity(intent);
    }
}
