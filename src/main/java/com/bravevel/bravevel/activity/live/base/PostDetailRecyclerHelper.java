/*
 * Builds the data and controls for a post-detail list. It copies a fetched PostsInfoModel into
 * per-card models, each tagged with a layout id, and getRecyclerManager maps those same layout ids
 * to holder classes. It fills popup menus from flags about the post and the viewer, and derives a
 * PostStatusModel from the post plus applicant rows stored in the local ORMLite database. Sharing
 * and image loading are asynchronous and finish in listener callbacks. ApplyButtonHelper reads the
 * post status and the viewer's role to set one action button's text, enabled state and click
 * handler, calls PostApi, and reports each outcome through UpdateListener and an optional
 * MyHuoCallback.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ApplicantCompleteActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardHuoIntroHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardPostIntroHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardPromotionRedPacketHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardUserInfoHolder;
import com.bravevel.bravevel.activity.live.base.holder.EmptyHolder;
import com.bravevel.bravevel.activity.live.base.holder.PostDetailCommentHolder;
import com.bravevel.bravevel.activity.live.base.holder.PostDetailCommentTitleHolder;
import com.bravevel.bravevel.activity.live.base.holder.TextImageHolder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PostSocialInfoModel;
import com.bravevel.bravevel.model.PostStatusModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.PromotionRedPacketModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ItemDLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class PostDetailRecyclerHelper {


    public static final int NULL_STATE = 0;//无数据
    public static final int HAD_APPLY = 1;//已申请
    public static final int HAD_COMPLETE = 2;//已完工
    public static final int HAD_ESTIMATE = 3;//已评价

    /**
     * These two codes are compared against getOther_postStatus in resolveHuoApplyPeopleState. At
     * 11 the worker's button is disabled while completion awaits confirmation. At 22 the button is
     * handed to resolveWorkPeopleEstimat so the worker can evaluate the poster.
     */
    public static final int HAD_APPLY_COMPLETE = 11;//已申请-完工
    public static final int HAD_APPLY_END = 22;//已申请-结束

    /**
     * Only modelType 1 forces the user-info card layout onto the model. Any other type returns the
     * layout id the model already carries, unchanged, so the caller must have set it earlier.
     */
    public static int initCardViewData(int modelType, PostsInfoModel postsInfoModel){
        if(modelType == 1){
            postsInfoModel.setLayoutId(R.layout.layout_card_userinfo);
        }
        return postsInfoModel.getLayoutId();
    }

    /**
     * 初始化发活详情头部
     */
    public static PostsInfoModel initCardHouIntroData(PostsInfoModel postData) {
        // A new model is filled instead of tagging postData itself, so the header card gets its
        // own layout id and tag and the source post is not touched. Only the fields set below are
        // carried over; every other field keeps the new model's default.
        PostsInfoModel model = new PostsInfoModel();
        model.setIntent_end_date(postData.getIntent_end_date());
        model.setIntent_amount(postData.getIntent_amount());
        model.setIntent_start_date(postData.getIntent_start_date());
        model.setPost_status(postData.getPost_status());
        model.setPost_id(postData.getPost_id());
        model.setRepost_post_id(postData.getRepost_post_id());
        model.setPost_type(postData.getPost_type());
        model.setTitle(postData.getTitle());
        model.setLocation_code(postData.getLocation_code());
        model.setLocation_desc(postData.getLocation_desc());
        model.setLocation_lat(postData.getLocation_lat());
        model.setLocation_lng(postData.getLocation_lng());
        model.setAnnounce_area_code(postData.getAnnounce_area_code());
        model.setAnnounce_area_desc(postData.getAnnounce_area_desc());
        model.setAnnounce_area_lat(postData.getAnnounce_area_lat());
        model.setAnnounce_area_lng(postData.getAnnounce_area_lng());
        model.setAnnounce_time2(postData.getAnnounce_time2());
        model.setPictures(postData.getPictures());
        // This layout id is the key that getRecyclerManager maps to CardHuoIntroHolder.
        model.setLayoutId(R.layout.layout_card_huo_intro);
        model.setApply_list(postData.getApply_list());
        model.setCreater(postData.getCreater());
        model.setAttachments(postData.getAttachments());
        model.setOffical_tags_desc(postData.getOffical_tags_desc());
        model.setCustom_tags(postData.getCustom_tags());
        // Headcount and amount units are copied only for this header; initCardPostIntroData copies
        // neither of them and no pictures either.
        model.setHeadcount(postData.getHeadcount());
        model.setIntent_amount_units(postData.getIntent_amount_units());
        model.setTag(1);
        return model;
    }

    /**
     * Follows the same copy steps as initCardHouIntroData, but it sets the post-intro layout and
     * leaves out pictures, headcount and amount units.
     */
    public static PostsInfoModel initCardPostIntroData(PostsInfoModel postData) {
        PostsInfoModel model = new PostsInfoModel();
        model.setIntent_end_date(postData.getIntent_end_date());
        model.setIntent_amount(postData.getIntent_amount());
        model.setIntent_start_date(postData.getIntent_start_date());
        model.setPost_status(postData.getPost_status());
        model.setPost_id(postData.getPost_id());
        model.setRepost_post_id(postData.getRepost_post_id());
        model.setPost_type(postData.getPost_type());
        model.setTitle(postData.getTitle());
        model.setLocation_code(postData.getLocation_code());
        model.setLocation_desc(postData.getLocation_desc());
        model.setLocation_lat(postData.getLocation_lat());
        model.setLocation_lng(postData.getLocation_lng());
        model.setAnnounce_time2(postData.getAnnounce_time2());
        model.setAnnounce_area_code(postData.getAnnounce_area_code());
        model.setAnnounce_area_desc(postData.getAnnounce_area_desc());
        model.setAnnounce_area_lat(postData.getAnnounce_area_lat());
        model.setAnnounce_area_lng(postData.getAnnounce_area_lng());
        model.setLayoutId(R.layout.layout_card_post_intro);
        model.setApply_list(postData.getApply_list());
        model.setCreater(postData.getCreater());
        model.setAttachments(postData.getAttachments());
        model.setOffical_tags_desc(postData.getOffical_tags_desc());
        model.setCustom_tags(postData.getCustom_tags());
        model.setTag(1);
        return model;
    }

    /**
     * Builds the red-packet card and chooses its tip. With fromType 1 a fixed tip is set and no
     * range check is done. Otherwise an empty packet gets the "too slow" tip and posts an
     * empty-event. A packet that still holds money is checked against the viewer's location.
     * Without a location or a city name the card is marked out with an empty tip.
     */
    public static PromotionRedPacketModel initRedPacketData(PostsInfoModel postData, LatLng latLng, String curCity){
        PromotionRedPacketModel model = new PromotionRedPacketModel();
        model.setPostId(postData.getPost_id());
        // getDpromotion_info() is read many times here, so it must be non-null for every post
        // passed in.
        model.setReceiveCount(postData.getDpromotion_info().getReceived_count());
        model.setFromType(postData.getFromType());
        model.setAmount(postData.getDpromotion_info().getAmount());
        model.setReceiveAmount(postData.getDpromotion_info().getReceive_amount());
        model.setLayoutId(R.layout.layout_card_red_packet);
        model.setPromotionId(postData.getDpromotion_info().getDpromotion_id());
        model.setIs_empty(postData.getDpromotion_info().getIs_empty());
        if(model.getFromType() == 1){
            model.setTip("请到“发现”页查看领取");
        }else{
            if(postData.getDpromotion_info().getIs_empty() == 1){
                model.setTip("亲，手慢了，下次要快点哟");
                CloudSearchHelper.postPromotionRedEmptyEvent(model.getPostId(), model.getPromotionId());
            }else{
                boolean isIncircle = false;
                if(latLng != null && !TextUtils.isEmpty(curCity)){
                    // The straight-line distance is truncated to int before it is compared with
                    // the radius. For example, 1499.7 becomes 1499, which is in range for a radius
                    // of 1500.
                    int distance = (int)DistanceUtil.getDistance(new LatLng(postData.getDpromotion_info().getAnnounce_lat(), postData.getDpromotion_info().getAnnounce_lng()), latLng);
                    // With the city flag set to 1, the radius is ignored and city names are
                    // compared instead. The match can be exact or a prefix in either direction, so
                    // a city string that begins with the announce city matches, and so does the
                    // reverse.
                    if(postData.getDpromotion_info().getAnnounce_city_flg() == 1){
                        if(curCity.equals(postData.getDpromotion_info().getAnnounce_city()) || curCity.startsWith(postData.getDpromotion_info().getAnnounce_city()) || postData.getDpromotion_info().getAnnounce_city().startsWith(curCity)){
                            isIncircle = true;
                        }
                    }else{
                        if(distance < postData.getDpromotion_info().getAnnounce_radius()){
                            isIncircle = true;
                        }
                    }
                    // Only an out-of-range result changes the model. An in-range packet keeps its
                    // default out state and gets no tip.
                    if (!isIncircle){
                        model.setOut(true);
                        model.setTip("亲，您不在推广范围哟");
                    }
                }else{
                    model.setOut(true);
                    model.setTip("");
                }
            }
        }
        model.setPromotionTime(postData.getDpromotion_info().getReceive_time());

        // The count event is posted only when all of these hold: fromType is 2, the packet is
        // unreceived, the received amount is 0, the packet is not empty and the viewer is in
        // range. The receive status is read from the model and is not set in this method.
        if(model.getFromType() ==2 && model.getReceiveStatus()==0 &&
                model.getReceiveAmount()==0 && model.getIs_empty()==0 &&
                !model.isOut()){
            CardPromotionRedPacketHolder.PostRedPacketCountEvent event =new CardPromotionRedPacketHolder.PostRedPacketCountEvent(model.getPostId());
            YHApplication.get().getEventBus().post(event);
        }
        return model;
    }

    /**
     * Rebuilds both output lists from scratch, making one text-image row for each content item.
     * The image URL is found by matching the item's url, used as a key, against the post's
     * pictures. A later match overwrites an earlier one, and an item with no match gets no image.
     */
    public static void initModelTwoImageData(PostsInfoModel postData, List<RecyclerDataModel> textImageModels, List<String> imgUrlList) {
        textImageModels.clear();
        imgUrlList.clear();
        List<ImageItemModel> contents = postData.getContent();
        // Each row stores the last index, which is the count minus 1. For example, 4 content items
        // give a size of 3 on every row.
        int zoomPending = contents.size();
        for(int i=0; i<contents.size(); i++){
            ImageItemModel item = contents.get(i);
            TextImageHolder.TextImageModel model = new TextImageHolder.TextImageModel();
            model.setText(item.getText());
            model.setSize(zoomPending - 1);
            model.setItemPosition(i);
            if(!TextUtils.isEmpty(item.getUrl())){
                // getPictures() must be non-null whenever any content item has a url.
                for(int j=0;j<postData.getPictures().size();j++){
                    PostsInfoModel.PostPicture picture = postData.getPictures().get(j);
                    if(item.getUrl().equals(picture.getKey())){
                        model.setImgUrl(picture.getUrl());
                        model.setImgWidth(item.getWidth());
                        model.setImgHeight(item.getHeight());
                    }
                }
            }
            model.setLayoutId(R.layout.layout_text_image);
            textImageModels.add(model);
            // setPosition is an index into imgUrlList, and only rows with an image get one. For
            // contents [text, image, text, image], itemPositions 1 and 3 get positions 0 and 1.
            if(!TextUtils.isEmpty(model.getImgUrl())){
                model.setPosition(imgUrlList.size());
                imgUrlList.add(model.getImgUrl());
            }
        }
    }

    /**
     * Starts from the manager supplied by BaseCardHolder and registers one holder class name for
     * each card layout used in this file. A model whose layout id is not registered here has no
     * holder mapped by this method.
     */
    public static RecyclerItemManager getRecyclerManager() {

        RecyclerItemManager recyclerItemManager = BaseCardHolder.getRecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_card_huo_intro, CardHuoIntroHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_text_image, TextImageHolder.class.getName());
        recyclerItemManager.addType(R.layout.post_detail_comment_list_item, PostDetailCommentHolder.class.getName());
        recyclerItemManager.addType(R.layout.post_detail_comment_list_title, PostDetailCommentTitleHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_userinfo, CardUserInfoHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_post_intro, CardPostIntroHolder.class.getName());
        recyclerItemManager.addType(R.layout.empty_holder_layout, EmptyHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_red_packet, CardPromotionRedPacketHolder.class.getName());
        return recyclerItemManager;
    }
    /**
     * Rebuilds the more-actions menu from the post's state and the viewer's role. In the checks
     * below, modelType 2 and 3 are the types initPostDetailType maps to "create". A sourcePostId
     * other than 0 is handled separately from posts whose sourcePostId is 0.
     */
    public static void initMoreMenu(boolean isDetail,boolean isCreator, int isTop,int huoStateType ,long sourcePostId,int modelType,int contracted, PopupMenu popup,int postType ,int promotion) {
        // Clearing first lets the method be called again on the same popup without duplicating
        // items.
        popup.getMenu().clear();
        // Stick and unstick appear only for the creator in modelType 5, and isTop == 1 chooses the
        // unstick label.
        if(isCreator && modelType == 5) {
            if (isTop == 1) {
                popup.getMenu().add(0, R.string.action_cancel_stick, 0, R.string.action_cancel_stick);
            } else {
                popup.getMenu().add(0, R.string.action_stick, 0, R.string.action_stick);
            }
        }
        if (modelType != 2 && modelType != 3){
            popup.getMenu().add(0, R.string.action_share, 0, R.string.action_share);
        }
        if (modelType != 2 && modelType != 3){
            popup.getMenu().add(0, R.string.action_collection, 0, R.string.action_collection);
        }
        if (isCreator) {
            // Withdraw needs a state of 1 or 2, a non-create model type, a sourcePostId of 0, and
            // the post must be neither contracted nor promoted.
            if (huoStateType != 6 && (huoStateType == 1 || huoStateType == 2)) {
                if (modelType != 2 && modelType != 3 && sourcePostId == 0){
                    //被招用或被推广了 后不显示
                    if (contracted != 1 && promotion != 1){
                        popup.getMenu().add(0, R.string.action_withdraw, 0, R.string.action_withdraw);
                    }
                }


            }
        }
        // Edit is only for the creator on create types, in states 0 to 2, with a sourcePostId of 0
        // and no contract.
        if (isCreator && (modelType == 2 || modelType == 3)
                && (huoStateType == 0 || huoStateType == 1 || huoStateType == 2)
                && sourcePostId == 0 && contracted != 1){
            popup.getMenu().add(0, R.string.action_edit, 0, R.string.action_edit);
        }
        // Delete covers the cases withdraw does not: a post with a sourcePostId, or a create type.
        // It is still blocked once the post is contracted or promoted.
        if (isCreator && (sourcePostId != 0 || modelType == 2 || modelType == 3)
                && (huoStateType == 0 || huoStateType == 1 || huoStateType == 2)
                && contracted != 1 && promotion != 1){
            //被招用或被推广了 后不显示
            popup.getMenu().add(0, R.string.action_delete, 0, R.string.action_delete);
        }
        if (isCreator && modelType == 3){
            popup.getMenu().add(0, R.string.action_released_again, 0, R.string.action_released_again);
        }
        if (!isCreator) {
            popup.getMenu().add(0, R.string.action_report, 0, R.string.action_report);
        }
        if (!isCreator) {
            popup.getMenu().add(0, R.string.action_chat, 0, R.string.action_chat);
        }
        // Promotion is offered only to the creator with a sourcePostId of 0. postType 2 and 1 pick
        // different labels, and any other post type gets no promote item.
        if(isCreator && sourcePostId == 0){
            if(postType == 2){
                popup.getMenu().add(0, R.string.action_popularize_job, 0, R.string.action_popularize_job);
            }else if(postType == 1){
                popup.getMenu().add(0, R.string.action_popularize_post, 0, R.string.action_popularize_post);
            }
        }
    }

    /**
     * Appends items without clearing the menu first. Delete is added only for the viewer's own
     * comment, while reply and copy are always added.
     */
    public static void initCommentMeun(boolean isSelf, PopupMenu popup) {
        if (isSelf) {
            popup.getMenu().add(0, R.string.action_delete, 0, R.string.action_delete);
        }
        popup.getMenu().add(0, R.string.action_reply, 0, R.string.action_reply);
        popup.getMenu().add(0, R.string.action_copy, 0, R.string.action_copy);
    }
    /**
     * Maps the model type to a source string. Types 2 and 3 share "create", type 5 uses the user
     * id (42 gives "42"), and any unknown type returns the empty string.
     */
    public static String initPostDetailType(int modelType, long userId) {
        String type = "";
        switch (modelType) {
            case 1:
                type = "live";
                break;
            case 2:
            case 3:
                type = "create";
                break;
            case 4:
                type = "huo";
                break;
            case 5:
                type = "" + userId;
                break;
            case 6:
                type = "slide";
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * The state picks the logo pair, with 1 meaning the promotion logos. The share image is the
     * first picture, or null when there are none. The text is the title, then the first content,
     * then a default label. The share URL comes from PostApi.postShare.
     */
    public static void resolveShare(final PostsInfoModel data, final Activity activity, View view, int state) {
        String logoImgUrlGrey = null;
        String logoImgUrlWhite = null;
        if (state == 1){
            logoImgUrlGrey  = "http://static.example/Uploads/icon/dpromotion-512-round-gray-v30.png";
            logoImgUrlWhite = "http://static.example/Uploads/icon/dpromotion-512-round-white-v30.png";
        } else {
            logoImgUrlGrey  = "http://static.example/Uploads/logo/logo-512-round-gray-v22.png";
            logoImgUrlWhite = "http://static.example/Uploads/logo/logo-512-round-white-v22.png";
        }

        String imgUrl = null;

        if (data.getPictures() != null && data.getPictures().size() > 0) {
            PostsInfoModel.PostPicture postPicture = data.getPictures().get(0);
            imgUrl = postPicture.getUrl();
        }

        String content = null;
        if (!TextUtils.isEmpty(data.getTitle())) {
            content = data.getTitle();
        } else if (!TextUtils.isEmpty(data.getFirstContent())) {
            content = data.getFirstContent();
        } else {
            content = "分享内容";
        }
        // getCreater() must be non-null. The final copies exist because the anonymous listener
        // below captures them.
        final String title = "来自示例应用 @" + data.getCreater().getUser_name();
        final String shareContent = content;
        final String shareImgUrl = imgUrl;
        final String shareLogoImgWhite = logoImgUrlWhite;
        final String shareLogoImgGray = logoImgUrlGrey;
        PostApi.postShare(activity, data.getPost_id(), new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object returnData) {
                final String url = (String) returnData;
                // The request finishes asynchronously, so the share panel is shown only if the
                // activity is still alive. A failed request does nothing at all.
                if (!activity.isFinishing()) {
                    UMShareUtils.ShowShare(activity, title, shareContent, url, shareImgUrl, shareLogoImgWhite, shareLogoImgGray);
                }
            }

            @Override
            public void OnFailure(Object returnData) {

            }
        });
    }

    /**
     * PostHelper.initModuleImageView sizes the ImageView and returns the target size. That Point
     * is then passed to the loader so the bitmap is decoded at that size. Each callback writes
     * straight into the given ImageView.
     */
    public static void resolveImageView(Context context, final ImageView image, int width, int height, String url, final DisplayImageOptions options,
                                        float percent, int top) {

        Point point = PostHelper.initModuleImageView(context, image, width, height, percent, top);

        ImageLoader.getInstance().loadImage(url, new ImageSize(point.x, point.y), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The loading and fail drawables come from the same DisplayImageOptions. When the
                // options define none, the view keeps what it showed before.
                Drawable drawable = options.getImageOnLoading(YHApplication.get().getResources());
                if (drawable != null) {
                    image.setImageDrawable(drawable);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Drawable drawable = options.getImageOnFail(YHApplication.get().getResources());
                if (drawable != null) {
                    image.setImageDrawable(drawable);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                image.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load is shown with the fail drawable, the same as a failed one.
                Drawable drawable = options.getImageOnFail(YHApplication.get().getResources());
                if (drawable != null) {
                    image.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * Returns null for null input. Otherwise it builds a status from the post flags and the local
     * applicant table. The deleted, canceled and reported flags are copied only when they are 1,
     * so the model defaults stand for any other value.
     */
    public static PostStatusModel resolvePostStatus(final PostsInfoModel data) {
        PostStatusModel statusModel = new PostStatusModel();
        if (data == null) {
            statusModel = null;
        } else {

            if(data.getDeleted() ==1){
                statusModel.setDeleted(1);
            }

            if(data.getCanceled()==1){
                statusModel.setCanceled(1);
            }

            if(data.getReported()==1){
                statusModel.setReported(1);
            }

            long postId = data.getPost_id();
            statusModel.setPostId(data.getPost_id());
            statusModel.setPostStatus(data.getPost_status());


            //判断是否为创建者
            boolean isCreator = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id().equals(""+data.getCreater().getUser_id());
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            // 判断是否被报名,从数据库查数据
            ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(helper);
            // Any status other than 3 or 6 uses the publishing rules. A creator is marked applied
            // when any applicant row exists for the post, while anyone else is marked applied only
            // when their own row exists.
            if (data.getPost_status() != 6 && data.getPost_status() != 3) {//活动发布后

                if (isCreator) {
                    List<ApplyPerson> applyPersonList = applyPersonLogic.selectByPostId(String.valueOf(postId));
                    if(applyPersonList ==null || applyPersonList.size()==0){
                        statusModel.setApplyed(0);

                    }else{
                        statusModel.setApplyed(1);
                    }
                    List<ApplyPerson> applyPersonList2 = applyPersonLogic.selectWorkingByPostId(String.valueOf(postId));
                    // Only a null result from selectWorkingByPostId leaves contracted unset; a
                    // returned list, even an empty one, marks the post contracted.
                    if(applyPersonList2 !=null ){
                        statusModel.setContracted(1);
                    }
                } else {
                    ApplyPerson result = applyPersonLogic.selectByUserId(String.valueOf(postId), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
                    if(result==null){
                        statusModel.setApplyed(0);
                    }else{
                        statusModel.setApplyed(1);
                    }
                    if(applyPersonLogic.selectByUserIdComplete(String.valueOf(postId), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id())!=null){
                        statusModel.setContracted(1);
                    }

                }
            } else {//活动状态完工或结束阶段

                ApplyPerson result = applyPersonLogic.selectByUserId(String.valueOf(postId), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
                if(result==null){
                    statusModel.setApplyed(0);
                }else{
                    statusModel.setApplyed(1);
                }
                if(applyPersonLogic.selectByUserIdComplete(String.valueOf(postId), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id())!=null){
                    statusModel.setContracted(1);
                }

                if(applyPersonLogic.selectByUserIdHadApplyComplete(String.valueOf(postId), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id())!=null){
                    statusModel.setApplyed_end(1);
                }else{
                    statusModel.setApplyed_end(0);
                }
                // The post's own estimated flag forces both ended and estimated to 1, even when no
                // matching applicant row exists.
                if(applyPersonLogic.selectByUserIdHadEnd(String.valueOf(postId), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id())!=null || data.getEstimated()==1){
                    statusModel.setEnded(1);
                }
                if(applyPersonLogic.selectEstimateByUserIdHadEnd(String.valueOf(postId), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id())!=null || data.getEstimated()==1){
                    statusModel.setEstimated(1);
                }
            }
        }
        return statusModel;
    }

    /**
     * Corrects the status using the applicant list the server returned. In status 1, a count of
     * pageSize or more promotes the post to status 3; for example, with pageSize 3, three
     * applicants give 3. One or two applicants instead mark it applied and contracted. Statuses
     * other than 1, 3 and 6 return a model with no post id set.
     */
    public static PostStatusModel resolveApplyStatus(final PostsInfoModel data, List<ApplyPersonModel> applyPersonModelList, int pageSize) {

        PostStatusModel statusModel = new PostStatusModel();
        if (data.getPost_status() == 1) {
            statusModel.setPostId(data.getPost_id());
            data.mapToPostStatusModel(statusModel);

            //报名人数超过招聘人数
            if (applyPersonModelList.size() >= pageSize) {
                statusModel.setPostStatus(3);
            } else if (applyPersonModelList.size() > 0) {
                statusModel.setApplyed(1);
                statusModel.setContracted(1);
            }
        }
        if (data.getPost_status() == 3) {
            statusModel.setPostId(data.getPost_id());
            data.mapToPostStatusModel(statusModel);
            // An empty list leaves allComplete true, so status 3 with no applicants is reported as
            // 6.
            boolean allComplete = true;
            for (int i = 0; i < applyPersonModelList.size(); i++) {
                ApplyPersonModel item = applyPersonModelList.get(i);
                if (item.getEnd_status() != 1) {
                    allComplete = false;
                    break;
                }
            }
            if (allComplete) {
                statusModel.setPostStatus(6);
            }
        }
        //活动状态为“已结束”
        if (data.getPost_status() == 6) {
            statusModel.setPostId(data.getPost_id());
            data.mapToPostStatusModel(statusModel);
            statusModel.setPostStatus(6);
        }
        return statusModel;

    }

    /**
     * Sorts newest first by create_time, and equal times compare as 0. Every element must be a
     * PostSocialInfoModel, or the casts throw ClassCastException.
     */
    public static class PostSocialInfoSortComparator implements Comparator<RecyclerDataModel> {

        @Override
        public int compare(RecyclerDataModel lhs, RecyclerDataModel rhs) {
            PostSocialInfoModel model1 = (PostSocialInfoModel)lhs;
            PostSocialInfoModel model2 = (PostSocialInfoModel)rhs;
            int ret = 0;
            if(model1.getCreate_time() == model2.getCreate_time())
                ret = 0;
            else
                ret = model1.getCreate_time() > model2.getCreate_time() ? -1 : 1;
            return ret;
        }
    }

    /**
     * ApplyButtonHelper fires these at the start, success or failure of the apply, end and
     * complete requests. Every call is null-checked, so supplying one is optional.
     */
    public interface MyHuoCallback {
        void onApplyHuoSuccess();

        void onStartEndMyHuo();

        void onEndMyHuoSuccess();

        void onEndMyHuoWithCompleted();

        void onEndMyHuoFailed();

        void onStartRequestComplete();

        void onRequestCompletedSuccess();

        void onRequestFailed();
    }

    /**
     * Has two setup paths. The 6-argument constructor gives a button layout, a post type and a
     * real UpdateListener, but no MyHuoCallback. The no-arg constructor plus initParams gives a
     * callback and a no-op UpdateListener, but no button layout and a postType of 0. With that
     * second setup, resloveApplyButton and the state methods would dereference a null
     * button_layout.
     */
    public static class ApplyButtonHelper {


        private Context context;
        /**
         * Null when the helper was set up through initParams; resolveToApplyHuo checks for this
         * before it re-renders.
         */
        private ItemDLayout button_layout;
        private boolean isCreator;
        private PostsInfoModel postsInfoModel;


        protected UpdateListener updateListener;
        private int postType;

        private MyHuoCallback myHuoCallback;

        public ApplyButtonHelper() {
        }

        /**
         * Sets up a helper with no view, used only to run requests. The no-op listener lets the
         * request paths call updateListener without a null check.
         */
        public void initParams(Context context, PostsInfoModel postsInfoModel, boolean isCreator, final MyHuoCallback myHuoCallback) {
            this.context = context;
            this.isCreator = isCreator;
            this.postsInfoModel = postsInfoModel;
            this.myHuoCallback = myHuoCallback;
            this.updateListener = new UpdateListener(){
                @Override
                public void update() {

                }

                @Override
                public void failed() {

                }
            };
        }

        public ApplyButtonHelper(Context context, PostsInfoModel postsInfoModel, boolean isCreator, int postType,
                                 ItemDLayout button_layout, final UpdateListener updateListener) {
            this.context = context;
            this.button_layout = button_layout;
            this.isCreator = isCreator;
            this.postsInfoModel = postsInfoModel;
            this.updateListener = updateListener;
            this.postType = postType;
        }

        /**
         * Chooses the button from the post status. Status 0 hides it, 1 and 2 share the applied
         * handling, 3 is in progress and 6 is finished. Any other status leaves the button as it
         * was.
         */
        public void resloveApplyButton() {
            switch (postsInfoModel.getPost_status()) {
                case 0:
                    resolveHuoStateDraft();
                    break;
                case 1:
                    resolveHuoStateApplyed();
                    break;
                case 2:
                    resolveHuoStateApplyed();
                    break;
                case 3:
                    resolveHuoStateProceeding();
                    break;
                case 6:
                    resolveHuoStateCompeled();
                    break;
                default:
                    break;

            }
            // Runs after the switch, so post types 0 and 1 always hide the button whatever the
            // status branch set.
            if (postsInfoModel.getPost_type() == 0 ||
                    postsInfoModel.getPost_type() == 1) {
                button_layout.setBtnOneVisible(View.GONE);
            }
        }


        private void resolveHuoStateDraft() {
            button_layout.setBtnOneVisible(View.GONE);
        }


        /**
         * For a non-creator, the apply button is shown and enabled only when postType is 2. Any
         * other post type hides it.
         */
        private void resolveHuoStatePublish() {
            if (isCreator) {
                button_layout.setBtnOneVisible(View.GONE);
            } else {
                if(postType == 2){
                    button_layout.setBtnOneVisible(View.VISIBLE);
                    enableBtnOne();
                    button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_apply));
                    button_layout.getLayoutOne().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_HUO_OPERATE, R.string.YUNQUAN2_HUO_OPERATE_1);
                            applyHuo();
                        }
                    });
                }else{
                    button_layout.setBtnOneVisible(View.GONE);
                }

            }
        }

        /**
         * Applying requires a bound phone number. Without one, a dialog is shown, and its positive
         * button opens the bind screen. The context must be an Activity because of the casts.
         */
        public void applyHuo() {
            if (resolvePhoneDialog()) {
                resolveToApplyHuo();
            } else {
                PostHelper.showCustomDialog((Activity) context, "请您绑定手机号后，再申请接活。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            JumpUtils.gotoActivityRegisterBang((Activity) context, "2");
                        }

                    }
                });
            }
        }

        /**
         * 申请接活
         */
        private void resolveToApplyHuo() {
            PostApi.applyHuo(context, postsInfoModel.getPost_id(), postsInfoModel.getCreater().getUser_id(),
                    new PostApi.PostApiRespostListener() {
                        @Override
                        public void OnSuccess() {
                            // The status is set to 2 locally so that resloveApplyButton re-renders
                            // with it. The listeners are notified after the button is updated.
                            postsInfoModel.setPost_status(2);
                            if (button_layout != null) {
                                resloveApplyButton();
                            }
                            updateListener.update();
                            if (myHuoCallback != null)
                                myHuoCallback.onApplyHuoSuccess();
                        }

                        @Override
                        public void OnFailure() {
                            updateListener.failed();
                            if (myHuoCallback != null)
                                myHuoCallback.onRequestFailed();
                        }
                    });
        }

        /**
         * 申请接活时判断手机号
         */
        private boolean resolvePhoneDialog() {
            // Looks up the current user's Person rows and checks only the first one. The result is
            // true only when that row has a non-empty phone. The query result is assumed to be
            // non-null.
            boolean isExist = false;
            List<Person> personList = null;
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            UserModel user = AgentSharedPreferences.getUserInfo(context);
            PersonLogic personLogic = new PersonLogic(helper);
            Person person = new Person();
            person.setUserId(user.getUser_id());
            personList = personLogic.selectByUserid(person);
            if (personList.size() > 0) {
                Person p = personList.get(0);
                if (!TextUtils.isEmpty(p.getPhone())) {
                    isExist = true;
                }
            }
            return isExist;
        }


        /**
         * The creator's stop button is enabled only when applyed is 2; otherwise it is shown
         * disabled with the listener still set. A non-creator with applyed 1 sees a disabled
         * "applied" label, and any other value falls back to the apply button.
         */
        private void resolveHuoStateApplyed() {
            if (isCreator) {
                button_layout.setBtnOneVisible(View.VISIBLE);
                button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_stop_post));
                if (postsInfoModel.getApplyed() == 2) {
                    enableBtnOne();
                } else {
                    disEnableBtnOne();
                }
                button_layout.getLayoutOne().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resolveEndHuo();
                    }
                });
            } else {
                if (postsInfoModel.getApplyed() == 1) {
                    button_layout.setBtnOneVisible(View.VISIBLE);
                    button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_apply));
                    disEnableBtnOne();
                } else {
                    resolveHuoStatePublish();
                }
            }
        }

        /**
         * Ending the post needs at least one applicant (applyed of 1 or more) and a confirmation
         * from the user. Otherwise a toast is shown and no request is made.
         */
        public void resolveEndHuo(){
            if(postsInfoModel.getApplyed()>=1){
                PostHelper.showCustomDialog((Activity) context, "是否确认结束发活？确认后不可修改。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(i == DialogInterface.BUTTON_POSITIVE){
                            resolveEndHuoLogic();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "至少需要确认一个干活人", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        /**
         * 发活状态变更
         */
        private void resolveEndHuoLogic() {

            // Rows with status 0 are removed through the iterator, which avoids a
            // ConcurrentModificationException. The count of the remaining rows is then compared
            // with the count of ended rows.
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(helper);
            final List<ApplyPerson> endedList = applyPersonLogic.selectEndByPostId(String.valueOf(postsInfoModel.getPost_id()));
            List<ApplyPerson> applyPersonList = applyPersonLogic.selectByPostId(String.valueOf(postsInfoModel.getPost_id()));
            ListIterator<ApplyPerson> iterator = applyPersonList.listIterator();
            while (iterator.hasNext()) {
                ApplyPerson applyPerson = iterator.next();
                if (applyPerson.getStatus() == 0) {
                    iterator.remove();
                }
            }
            // onStartEndMyHuo fires before the request is chosen and sent, so a caller can show
            // progress.
            if (myHuoCallback != null) {
                myHuoCallback.onStartEndMyHuo();
            }
            // When every remaining applicant has ended, the post is completed outright; otherwise
            // it is only ended. For example, with 3 rows of which one has status 0 and 2 ended
            // rows, 2 == 2 leads to completionHuo.
            if (endedList != null && endedList.size() == applyPersonList.size()) {
                PostApi.completionHuo(null, null, postsInfoModel.getPost_id(), 1, new PostApi.PostApiRespostListener() {
                    @Override
                    public void OnSuccess() {
                        updateListener.update();
                        if (myHuoCallback != null) {
                            myHuoCallback.onEndMyHuoWithCompleted();
                        }
                    }

                    @Override
                    public void OnFailure() {
                        if (myHuoCallback != null) {
                            myHuoCallback.onEndMyHuoFailed();
                        }
                        updateListener.failed();
                    }
                });
            } else {
                PostApi.sendOrEndHuo(null, null, postsInfoModel.getPost_id(), 1, new PostApi.PostApiRespostListener() {
                    @Override
                    public void OnSuccess() {
                        updateListener.update();
                        if (null != myHuoCallback) {
                            myHuoCallback.onEndMyHuoSuccess();
                        }
                    }

                    @Override
                    public void OnFailure() {
                        updateListener.failed();
                        if (myHuoCallback != null) {
                            myHuoCallback.onEndMyHuoFailed();
                        }
                    }
                });
            }
        }


        /**
         * The creator gets an enabled confirm button that opens the applicant-complete screen with
         * the post's apply list. A worker with applyed 1 sees a disabled "applied" label, 2 or
         * more moves to resolveHuoApplyPeopleState, and 0 hides the button.
         */
        private void resolveHuoStateProceeding() {
            if (isCreator) {
                button_layout.setBtnOneVisible(View.VISIBLE);
                enableBtnOne();
                button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_confirm));

                button_layout.getLayoutOne().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.YUNQUAN2_HUO_OPERATE, R.string.YUNQUAN2_HUO_OPERATE_3);
                        applyComplete((ArrayList)postsInfoModel.getApply_list());
                    }
                });
            } else {
                if (postsInfoModel.getApplyed() >= 1) {
                    button_layout.setBtnOneVisible(View.VISIBLE);
                    if (postsInfoModel.getApplyed() == 1) {
                        button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_apply));
                        disEnableBtnOne();
                    } else {
                        resolveHuoApplyPeopleState();
                    }
                } else {
                    button_layout.setBtnOneVisible(View.GONE);
                }
            }
        }

        /**
         * Started for a result, so the outcome returns to the activity with REQUEST_COMPLETE_ID.
         * The applicants and the post travel under the keys "Applicant" and "Postinfo".
         */
        public void applyComplete(ArrayList<ApplyPersonModel> ids) {
            Intent intent = new Intent(context, ApplicantCompleteActivity.class);
            intent.putExtra("Applicant",ids);
            intent.putExtra("Postinfo",postsInfoModel);
            ((Activity) context).startActivityForResult(intent,PostDetailRecyclerActivity.REQUEST_COMPLETE_ID);

        }


        /**
         * 干活人的发活状态
         */
        private void resolveHuoApplyPeopleState() {
            button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_proceeding));
            // Status 11 shows a disabled "confirming" label, and any other value shows an enabled
            // request-completion button. The click listener is attached in both cases.
            if (postsInfoModel.getOther_postStatus() == HAD_APPLY_COMPLETE) {
                button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_apply_confirming));
                disEnableBtnOne();
            } else {
                button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_apply_confirm));
                enableBtnOne();
            }
            button_layout.getLayoutOne().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCompleted();
                }
            });

            // Status 22 hands the whole button to resolveWorkPeopleEstimat, which replaces the
            // text, the enabled state and the listener set above.
            if (postsInfoModel.getOther_postStatus() == HAD_APPLY_END) {
                resolveWorkPeopleEstimat();
            }

        }


        /**
         * 干活人申请完工
         */
        public void requestCompleted() {
            // Needs the current user's applicant row with an apply id. Without one, nothing is
            // sent and neither listener is called. A non-numeric id makes Long.parseLong throw
            // NumberFormatException.
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

            ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(helper);
            ApplyPerson apply = applyPersonLogic.selectByUserId(String.valueOf(postsInfoModel.getPost_id()), AgentSharedPreferences.getUserInfo(context).getUser_id());
            if (apply != null && apply.getApplyId() != null) {
                PostApi.applyCompletePost(context, postsInfoModel.getPost_id(), Long.parseLong(apply.getApplyId()), new PostApi.PostApiRespostListener() {
                    @Override
                    public void OnSuccess() {
                        updateListener.update();
                        if (myHuoCallback != null) {
                            myHuoCallback.onRequestCompletedSuccess();
                        }
                    }

                    @Override
                    public void OnFailure() {
                        updateListener.failed();
                        if (myHuoCallback != null) {
                            myHuoCallback.onRequestFailed();
                        }
                    }
                });
            }
        }


        /**
         * When the post is finished, the creator gets an enabled evaluate button, and a worker
         * gets the button that matches their evaluation state.
         */
        private void resolveHuoStateCompeled() {
            if (isCreator) {
                button_layout.setBtnOneVisible(View.VISIBLE);
                button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_assess));
                enableBtnOne();
                button_layout.getLayoutOne().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoEvaluateHuo();
                    }
                });
            } else {
                resolveWorkPeopleEstimat();
            }
        }

        // 进入评价
        public void gotoEvaluateHuo() {
            // Request code 1198 and the current post status are passed along with the post to the
            // evaluation screen.
            JumpUtils.gotoEvaluateActivity((Activity) context, String.valueOf(postsInfoModel.getPost_id()), postsInfoModel.getPost_status(), 1198, postsInfoModel);
        }

        /**
         * 干活人评价
         */
        private void resolveWorkPeopleEstimat() {

            // Requires applyed to be 2 or more before offering to evaluate the poster. If the post
            // is already estimated, the button is re-labelled and disabled, which leaves the
            // listener set but unclickable. applyed 1 shows a disabled "applied" label, and 0
            // hides the button.
            if (postsInfoModel.getApplyed() >= 1) {
                if (postsInfoModel.getApplyed() >= 2) {
                    button_layout.setBtnOneVisible(View.VISIBLE);

                    enableBtnOne();
                    button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_assess_poster));
                    button_layout.getLayoutOne().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoEvaluateMan();
                        }
                    });
                    if (postsInfoModel.getEstimated() == 1) {
                        button_layout.setBtnOneVisible(View.VISIBLE);
                        button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_assess));
                        disEnableBtnOne();
                    }
                } else {
                    button_layout.setBtnOneVisible(View.VISIBLE);
                    button_layout.setBtnOneText(context.getString(R.string.cloud_ring_post_detail_h5_btn_had_apply));
                    disEnableBtnOne();
                }
            } else {
                button_layout.setBtnOneVisible(View.GONE);
            }

        }

        public void gotoEvaluateMan() {
            // Opens the same evaluation screen as gotoEvaluateHuo, but passes the current user's
            // id and the "A" argument, with the same request code, 1198.
            JumpUtils.gotoEvaluateActivity((Activity)context, String.valueOf(postsInfoModel.getPost_id()), AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), "A", 1198, postsInfoModel);
        }


        /**
         * Both the container and the inner button are toggled, because enabling only one would
         * leave the other disabled. White text marks the active state.
         */
        private void enableBtnOne() {
            button_layout.getLayoutOne().setEnabled(true);
            button_layout.getBtnOne().setEnabled(true);
            button_layout.getBtnOne().setTextColor(context.getResources().getColor(R.color.white));
        }

        /**
         * Sets a fixed text colour to mark the disabled state, and disables both views so the
         * attached listener cannot fire.
         */
        private void disEnableBtnOne() {
            button_layout.getLayoutOne().setEnabled(false);
            button_layout.getBtnOne().setEnabled(false);
            button_layout.getBtnOne().setTextColor(Color.parseColor("#FBB271"));
        }


    }

    /**
     * update is called after a successful request and failed after a failed one. The helper set up
     * through initParams installs an empty implementation.
     */
    public interface UpdateListener {
        void update();

        void failed();
    }

}
