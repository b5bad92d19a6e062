/*
 * Holds one post's data for a recycler list, including its text, tags, locations, counters, status
 * flags, creator and nested repost. An instance is filled in one of three ways: by JSON binding
 * through the public no-arg constructor, by the constructor that maps a local PostsInfo database
 * row and looks up the creator, or by copyPostsInfoModel, which overwrites this instance's fields
 * from another one. The database constructor parses several JSON text columns with fastjson into
 * typed lists and nested models: pictures, content, attachments, repost content and promotion
 * info. mapToPostStatusModel copies the status flags out into a separate PostStatusModel.
 */
package com.bravevel.bravevel.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields use snake_case names with matching getters and setters. fastjson derives JSON property
 * names from those accessors, so renaming an accessor changes which JSON key binds to it. That
 * matters for repost_post_content and dpromotion_info, which are built from JSON text.
 */
public class PostsInfoModel extends RecyclerDataModel {
    /**
     * The three tag fields are copied as raw strings from PostsInfo and are never parsed here.
     */
    private String offical_tags;
    private String offical_tags_desc;
    private String custom_tags;

    /**
     * like_list and comment_list are never filled by the database constructor. They change only
     * through their setters, copyPostsInfoModel, or JSON binding.
     */
    private List<PostSocialInfoModel> like_list;
    private List<PostSocialInfoModel> comment_list;

    /**
     * The database constructor does not set this field. copyPostsInfoModel carries it over by
     * reference.
     */
    private PostsHelperModel helperModel;


    /**
     * Neither constructor nor copyPostsInfoModel sets this field, so it keeps whatever its setter
     * or JSON binding gave it, and 0 otherwise.
     */
    private long contract_update_time;

    public long getContract_update_time() {
        return contract_update_time;
    }

    public void setContract_update_time(long contract_update_time) {
        this.contract_update_time = contract_update_time;
    }

    /**
     * unRead defaults to false. Neither constructor nor copyPostsInfoModel assigns it, so a copied
     * model keeps its own read state.
     */
    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }
// 是否未读


    private boolean unRead;

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    /**
     * This field is read from PostsInfo in the database constructor and copied by
     * copyPostsInfoModel.
     */
    private int promotion;

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * The database constructor leaves remarkName null. It gets a value only from its setter, JSON,
     * or copyPostsInfoModel.
     */
    private String remarkName; // 联系人备注名
    public String getIntent_amount_units() {
        return intent_amount_units;
    }

    public void setIntent_amount_units(String intent_amount_units) {
        this.intent_amount_units = intent_amount_units;
    }

    /**
     * The empty-string default survives only on instances that never get a value. The database
     * constructor replaces it with whatever PostsInfo returns, which may differ from "".
     */
    private String intent_amount_units = "";

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    /**
     * No PostsInfo column feeds this field. It is set only by its setter, JSON, or
     * copyPostsInfoModel.
     */
    private String location_address;

    /**
     * Both ints come straight from PostsInfo in the database constructor. They are carried over
     * unchanged by copyPostsInfoModel.
     */
    private int relation_type;
    private int sub_type;

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public PostsHelperModel getHelperModel() {
        return helperModel;
    }

    public void setHelperModel(PostsHelperModel helperModel) {
        this.helperModel = helperModel;
    }

    public PostCreater getContract_user() {
        return contract_user;
    }

    public void setContract_user(PostCreater contract_user) {
        this.contract_user = contract_user;
    }

    /**
     * The database constructor does not fill contract_user. Only creater is derived from the
     * person table.
     */
    private PostCreater contract_user;

    /**
     * Overwrites this instance with a shallow copy of the argument. Lists, the creator,
     * contract_user, helperModel, the repost model and promotion info are assigned by reference,
     * because every getter returns its field directly. So a later change to a shared list or
     * nested object shows up in both models. contract_update_time, unRead, lineCount and limitText
     * are not copied and keep this instance's values. A null argument throws NullPointerException
     * at the first getter call.
     */
    public void copyPostsInfoModel(PostsInfoModel postsInfoModel){
        post_id = postsInfoModel.getPost_id();
        post_type = postsInfoModel.getPost_type();
        model_type = postsInfoModel.getModel_type();
        title = postsInfoModel.getTitle();
        content = postsInfoModel.getContent();
        summary = postsInfoModel.getSummary();
        // This copies the repost flag and the nested repost model together, so the copy's
        // repost_post_content is the same object as the source's.
        reposted = postsInfoModel.getReposted();
        repost_post_id = postsInfoModel.getRepost_post_id();
        repost_rate = postsInfoModel.getRepost_rate();
        repost_post_content = postsInfoModel.getRepost_post_content();
        intent_start_date = postsInfoModel.getIntent_start_date();
        intent_end_date = postsInfoModel.getIntent_end_date();
        intent_amount = postsInfoModel.getIntent_amount();
        location_code = postsInfoModel.getLocation_code();
        location_desc = postsInfoModel.getLocation_desc();
        location_lat = postsInfoModel.getLocation_lat();
        location_lng = postsInfoModel.getLocation_lng();
        announce_area_code = postsInfoModel.getAnnounce_area_code();
        announce_area_desc = postsInfoModel.getAnnounce_area_desc();
        announce_area_lat = postsInfoModel.getAnnounce_area_lat();
        announce_area_lng = postsInfoModel.getAnnounce_area_lng();
        offical_tags = postsInfoModel.getOffical_tags();
        offical_tags_desc = postsInfoModel.getOffical_tags_desc();
        custom_tags = postsInfoModel.getCustom_tags();
        // pictures and pic_count are copied independently. Nothing here re-derives the count from
        // the list.
        pictures = postsInfoModel.getPictures();
        pic_count = postsInfoModel.getPic_count();
        attachments = postsInfoModel.getAttachments();
        att_count = postsInfoModel.getAtt_count();
        apply_list = postsInfoModel.getApply_list();
        announce_time = postsInfoModel.getAnnounce_time();
        party_time = postsInfoModel.getParty_time();
        complete_time = postsInfoModel.getComplete_time();
        post_status = postsInfoModel.getPost_status();
        like_list = postsInfoModel.getLike_list();
        comment_list = postsInfoModel.getComment_list();
        read_count = postsInfoModel.getRead_count();
        like_count = postsInfoModel.getLike_count();
        comment_count = postsInfoModel.getComment_count();
        repost_count = postsInfoModel.getRepost_count();
        // Both models share one PostCreater after this call. Calling setUser_name on one model's
        // creator also renames it for the other.
        creater = postsInfoModel.getCreater();
        contract_user = postsInfoModel.getContract_user();
        like = postsInfoModel.getLike();
        deleted = postsInfoModel.getDeleted();
        canceled = postsInfoModel.getCanceled();
        reported = postsInfoModel.getReported();
        create_time = postsInfoModel.getCreate_time();
        // getFirstContent() returns the first content item's text when content is non-empty, and
        // the source's cached firstContent field otherwise. The copied value is therefore the
        // derived text. Example: source content [item text "hi"] with a stale cached value gives
        // firstContent "hi" here.
        firstContent = postsInfoModel.getFirstContent();
        helperModel = postsInfoModel.getHelperModel();
        topFlag = postsInfoModel.getTopFlag();
        estimated = postsInfoModel.getEstimated();
        applyed = postsInfoModel.getApplyed();
        invited = postsInfoModel.getInvited();
        relation_type = postsInfoModel.getRelation_type();
        sub_type = postsInfoModel.getSub_type();
        location_address = postsInfoModel.getLocation_address();
        intent_amount_units = postsInfoModel.getIntent_amount_units();
        headcount = postsInfoModel.getHeadcount();
        applyed_time = postsInfoModel.getApplyed_time();
        invited_time = postsInfoModel.getInvited_time();  //邀约参加时间
        update_time = postsInfoModel.getUpdate_time();
        sub_time   = postsInfoModel.getSub_time();
        contracted = postsInfoModel.getContracted();
        contracted_time = postsInfoModel.getContracted_time();
        applyed_end = postsInfoModel.getApplyed_end();
        applyed_end_time = postsInfoModel.getApplyed_end_time();
        ended      = postsInfoModel.getEnded();
        ended_time = postsInfoModel.getEnded_time();
        other_postStatus = postsInfoModel.getOther_postStatus();
        promotion =  postsInfoModel.getPromotion();
        remarkName =  postsInfoModel.getRemarkName();
        announce_time2 = postsInfoModel.getAnnounce_time2();
        dpromotion = postsInfoModel.getDpromotion();
        dpromotion_info =  postsInfoModel.getDpromotion_info();
        // fromType has no PostsInfo column in the database constructor. Copying is one of the few
        // ways it gets set.
        fromType = postsInfoModel.getFromType();
    }


    /**
     * Serializable creator summary. The package-private no-arg constructor leaves user_id and
     * create_time at 0 and both strings null.
     */
    public static class PostCreater implements Serializable{
        private long user_id;
        private String user_name;
        private String profile_photo;
        private long create_time;
        PostCreater(){

        }

        /**
         * create_time is not a parameter, so it stays 0 unless its setter is called. The database
         * constructor uses this form in both creator branches.
         */
        public PostCreater(long userId, String userName, String profilePhoto) {
            user_id = userId;
            user_name = userName;
            profile_photo = profilePhoto;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getProfile_photo() {
            return profile_photo;
        }

        public void setProfile_photo(String profile_photo) {
            this.profile_photo = profile_photo;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * Element type for the pictures list. Each JSON array entry is bound by its key and url
     * properties.
     */
    public static class PostPicture implements Serializable{
        private String key;
        private String url;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Leaves every field at its declared default, such as headcount 1, other_postStatus 0 and
     * intent_amount_units "". fastjson relies on it when it builds a nested repost model from
     * JSON.
     */
    public PostsInfoModel(){};
    /**
     * Maps one PostsInfo row into this model. Scalar columns are copied first, then the promotion
     * info and creator are resolved, then the repost, pictures, content and attachments JSON
     * columns are parsed. Any exception along the way is logged with its message and rethrown
     * unchanged. So a malformed JSON column or a non-numeric person user id aborts construction
     * and the caller gets no model.
     */
    public PostsInfoModel(DatabaseHelper dbHelper, String dbSuffix, PostsInfo postsInfo)throws Exception{
        try {
            this.post_id = postsInfo.getPostId();
            this.post_type = postsInfo.getPostType();
            this.model_type = postsInfo.getModelType();
            this.title = postsInfo.getTitle();
            this.summary = postsInfo.getSummary();
            this.like_count = postsInfo.getLikeCount();
            this.read_count = postsInfo.getReadCount();
            this.comment_count = postsInfo.getCommentCount();
            this.repost_count = postsInfo.getRepostCount();
            this.intent_start_date = postsInfo.getIntentStartDate();
            this.intent_end_date = postsInfo.getIntentEndDate();
            // The row's money value feeds intent_amount. Its unit string is copied separately into
            // intent_amount_units further down.
            this.intent_amount = postsInfo.getIntentMoney();
            this.location_code = postsInfo.getLocationCode();
            this.location_desc = postsInfo.getLocationDesc();
            this.location_lat = postsInfo.getLocationLat();
            this.location_lng = postsInfo.getLocationLng();
            this.announce_area_code = postsInfo.getAnnounceAreaCode();
            this.announce_area_desc = postsInfo.getAnnounceAreaDesc();
            this.announce_area_lat = postsInfo.getAnnounceAreaLat();
            this.announce_area_lng = postsInfo.getAnnounceAreaLng();
            this.announce_time = postsInfo.getAnnounceTime();
            this.offical_tags = postsInfo.getOfficalTags();
            this.offical_tags_desc = postsInfo.getOfficalTagsDesc();
            this.custom_tags = postsInfo.getCustomTags();
            this.repost_post_id = postsInfo.getRepostPostId();
            this.repost_rate = postsInfo.getRepostRate();
            this.reposted = postsInfo.getReposted();
            this.party_time = postsInfo.getPartyTime();
            this.complete_time = postsInfo.getCompleteTime();
            this.post_status = postsInfo.getPostStatus();
            this.like = postsInfo.getLike();
            this.deleted = postsInfo.getDeleted();
            this.canceled = postsInfo.getCanceled();
            this.create_time = postsInfo.getCreateTime();
            this.topFlag = postsInfo.getTopFlag();
            this.estimated = postsInfo.getEstimated();
            this.applyed = postsInfo.getApplyed();
            this.invited = postsInfo.getInvited();
            this.model_type = postsInfo.getModelType();
            this.relation_type = postsInfo.getRelationType();
            this.sub_type = postsInfo.getSubType();
            this.reported = postsInfo.getReported();
            this.update_time = postsInfo.getUpdateTime();
            this.invited_time = postsInfo.getInvitedTime();
            this.applyed_time = postsInfo.getApplyedTime();
            this.intent_amount_units = postsInfo.getIntentAmountUnits();
            this.headcount = postsInfo.getHeadcount();
            this.sub_time = postsInfo.getSubTime();
            this.contracted = postsInfo.getContracted();
            this.contracted_time = postsInfo.getContractedTime();
            this.applyed_end = postsInfo.getApplyedEnd();
            this.applyed_end_time = postsInfo.getApplyedEndTime();
            this.ended = postsInfo.getEnded();
            this.ended_time = postsInfo.getEndedTime();
            this.promotion = postsInfo.getPromotion();
            this.dpromotion = postsInfo.getDpromotion();
            this.announce_time2 = postsInfo.getAnnounceTime2();
            // att_count is taken from the row as stored. It is not recomputed from the attachments
            // list parsed at the end.
            this.att_count = postsInfo.getAttCount();

            // Promotion info is parsed only when the flag is exactly 1 and the text is non-null.
            // Otherwise dpromotion_info stays null even if dpromotion is 1. The text goes through
            // an org.json JSONObject first, which throws JSONException unless it is a JSON object.
            // It is then re-serialized and bound by fastjson into DpromotionInfoModel.
            if(postsInfo.getDpromotion() == 1 && postsInfo.getDpromotionInfo() != null){
                JSONObject js = new JSONObject(postsInfo.getDpromotionInfo());
                this.dpromotion_info = JSON.parseObject(js.toString(), DpromotionInfoModel.class);
            }


            // The creator id from the row is turned into a string for the person lookup, so id 42
            // is queried as "42".
            PersonLogic personLogic = new PersonLogic(dbHelper);
            Person person = personLogic.getByUserId(postsInfo.getCreateUserId() + "");
            // The creator comes from the local person table when that lookup yields a person;
            // otherwise only the creator id from the post row is kept. The stored user id must
            // also parse as a long, or Long.parseLong throws.
            if (person != null) {
                creater = new PostCreater(Long.parseLong(person.getUserId()),person.getName(),person.getProfilephoto());
            } else {
                creater = new PostCreater(postsInfo.getCreateUserId(), null, null);
            }
            // Only a reposted value of exactly 1 triggers the nested parse. Any other value leaves
            // repost_post_content null. The nested model is built by fastjson binding, not by this
            // constructor, so none of this constructor's person lookup or column parsing applies
            // to it. Its fields fill only where JSON keys match its setter names. repost_post_id
            // was already set above and is assigned the same value again here.
            if(postsInfo.getReposted() == 1){
                repost_post_id = postsInfo.getRepostPostId();
                JSONObject js = new JSONObject(postsInfo.getRepostPostContent());
                repost_post_content = JSON.parseObject(js.toString(), PostsInfoModel.class);
            }
            String pic = postsInfo.getPictures();
            // pic_count is not derived from this list in this constructor and stays 0 here.
            this.pictures = JSONArray.parseArray(pic, PostPicture.class);

            // The content column holds a JSON array of ImageItemModel entries. The parsed list
            // replaces the field wholesale.
            String  imageInfo = postsInfo.getContent();

            this.content = JSONArray.parseArray(imageInfo,ImageItemModel.class);

            //save firstContent
            if(content!=null && content.size() > 0){
               // Caches the first item's text so getFirstContent still has a value if content is
               // later empty or null. An empty or absent list leaves firstContent null.
               firstContent =  content.get(0).getText();
            }

                    String attachments = postsInfo.getAttachments();
            // Attachments are parsed last. An exception here discards the already-filled fields,
            // because the whole constructor rethrows.
            this.attachments = JSONArray.parseArray(attachments, PostAttachmentModel.class);

        }catch (Exception e){
            // The log tag is fixed. Only the exception message is logged, not the stack trace,
            // before the same exception propagates.
            Debuger.printfLog("YH-PostsInfoModel",e.getMessage());
            throw  e;
        }
    }

    /**
     * Loads a post row by id and maps it through the database constructor after forcing reported
     * to 0. So the returned model's reported flag is always 0, whatever the row holds. If
     * selectByPostId returns null, the setReported call throws NullPointerException. The catch
     * block rethrows without adding anything.
     */
    private PostsInfoModel getRepostData(DatabaseHelper dbHelper, String dbSuffix, long postId)
        throws Exception{
        try {
            PostsInfoLogic logic = new PostsInfoLogic(dbHelper, dbSuffix);
            PostsInfo postsInfo = logic.selectByPostId(postId);
            postsInfo.setReported(0);
            return new PostsInfoModel(dbHelper, dbSuffix, postsInfo);
        }catch (Exception e){
            throw  e;
        }
    }
    /**
     * Returns the live list, not a copy. Callers that modify it change what getFirstContent
     * reports.
     */
    public List<ImageItemModel> getContent() {
        return content;
    }

    /**
     * Prefers the text of the first content item and falls back to the cached firstContent field
     * only when content is null or empty. Example: content [A("x"), B("y")] gives "x". Content
     * null with cached "z" gives "z".
     */
    public String getFirstContent(){
        return  content!=null && content.size() > 0?content.get(0).getText():firstContent;

    }

    private long post_id;// 帖子 id
    private int post_type;
    private int model_type;
    private String title;// 标题
    private String summary;// 摘要
    private String firstContent;
    private long applyed_time;
    private long invited_time;
    private long update_time;
    /**
     * Defaults to 1 for instances built without data. The database constructor overwrites it with
     * the row's value.
     */
    private int headcount = 1;

    public int getHeadcount() {
        return headcount;
    }

    public void setHeadcount(int headcount) {
        this.headcount = headcount;
    }

    public int getOther_postStatus() {
        return other_postStatus;
    }

    public void setOther_postStatus(int other_postStatus) {
        this.other_postStatus = other_postStatus;
    }

    /**
     * Starts at 0. It is not read from PostsInfo and is set only by its setter, JSON, or
     * copyPostsInfoModel.
     */
    private int other_postStatus = 0;

    private List<ImageItemModel> content;  //  图文混排
    private int reposted;// 是否转发 0不是 1是
    private long repost_post_id;// 如果 repost 非 0，转发的问题id
    private int repost_rate;
    private PostsInfoModel repost_post_content;      // 转发的详细信息
    private long intent_start_date;// 产品经理人、工作圈需求-有效期开始时间
    private long intent_end_date;// 产品经理人、工作圈需求-有效期结束时间
    private double intent_amount;// 产品经理人、工作圈需求-需求预算（元）
    private int pic_count;// 图片数量
    private List<PostAttachmentModel> attachments;// 附件 未必只是图片
    private int att_count; //附件数量
    /**
     * The database constructor never fills the applicant list, so it is null there. It is set only
     * through its setter, JSON, or a copy.
     */
    private List<ApplyPersonModel> apply_list;// 参与者信息
    private long announce_time;// 公告出时间
    private long party_time;// 活动时间
    private long complete_time;// 完成时间
    private int post_status;// 状态
    private int read_count;// 查看数量
    private int like_count;// like count
    private int comment_count;// 评论数量
    private int repost_count;// 转发次数
    private PostCreater creater;// 创建者
    private int like;// 是否 like
    private int deleted;// 删除
    private int canceled;// 公开撤销或下架
    private int reported;// 被举报
    private long create_time;// 创建时间
    private int topFlag;   //置顶标记
    /**
     * estimated, applyed, invited, applyed_end, ended and contracted are int flags read from
     * PostsInfo. All except invited are forwarded by mapToPostStatusModel.
     */
    private int estimated;
    private int applyed;
    private int invited;
    private int applyed_end;
    private int ended;

    private int contracted;

    public long getApplyed_end_time() {
        return applyed_end_time;
    }

    public void setApplyed_end_time(long applyed_end_time) {
        this.applyed_end_time = applyed_end_time;
    }

    public long getEnded_time() {
        return ended_time;
    }

    public void setEnded_time(long ended_time) {
        this.ended_time = ended_time;
    }

    public long getContracted_time() {
        return contracted_time;
    }

    public void setContracted_time(long contracted_time) {
        this.contracted_time = contracted_time;
    }

    /**
     * These three timestamps pair with the contracted, applyed_end and ended flags. Each is copied
     * from its own PostsInfo column.
     */
    private long contracted_time;
    private long applyed_end_time;
    private long ended_time;

    public int getApplyed_end() {
        return applyed_end;
    }

    public void setApplyed_end(int applyed_end) {
        this.applyed_end = applyed_end;
    }

    public int getEnded() {
        return ended;
    }

    public void setEnded(int ended) {
        this.ended = ended;
    }

    public int getContracted() {
        return contracted;
    }

    public void setContracted(int contracted) {
        this.contracted = contracted;
    }

    public long getSub_time() {
        return sub_time;
    }

    public void setSub_time(long sub_time) {
        this.sub_time = sub_time;
    }

    private long sub_time; // 提交时间

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getInvited_time() {
        return invited_time;
    }

    public void setInvited_time(long invited_time) {
        this.invited_time = invited_time;
    }

    public long getApplyed_time() {
        return applyed_time;
    }

    public void setApplyed_time(long applyed_time) {
        this.applyed_time = applyed_time;
    }

    public int getApplyed() {
        return applyed;
    }

    public void setApplyed(int applyed) {
        this.applyed = applyed;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public int getEstimated() {
        return estimated;
    }

    public void setEstimated(int estimated) {
        this.estimated = estimated;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    public int getReposted() {
        return reposted;
    }

    public void setReposted(int reposted) {
        this.reposted = reposted;
    }

    public long getRepost_post_id() {
        return repost_post_id;
    }

    public void setRepost_post_id(long repost_post_id) {
        this.repost_post_id = repost_post_id;
    }

    public int getRepost_rate() {
        return repost_rate;
    }

    public void setRepost_rate(int repost_rate) {
        this.repost_rate = repost_rate;
    }

    public PostsInfoModel getRepost_post_content() {
        return repost_post_content;
    }

    public void setRepost_post_content(PostsInfoModel repost_post_content) {
        this.repost_post_content = repost_post_content;
    }

    public long getIntent_start_date() {
        return intent_start_date;
    }

    public void setIntent_start_date(long intent_start_date) {
        this.intent_start_date = intent_start_date;
    }

    public long getIntent_end_date() {
        return intent_end_date;
    }

    public void setIntent_end_date(long intent_end_date) {
        this.intent_end_date = intent_end_date;
    }

    public double getIntent_amount() {
        return intent_amount;
    }

    public void setIntent_amount(double intent_amount) {
        this.intent_amount = intent_amount;
    }

    private String location_code;  // 省市县id
    private String location_desc;  // 省市县名字拼接
    private double location_lat;// 纬度
    private double location_lng;// 经度

    public String getLocation_code() {
        return location_code;
    }

    public void setLocation_code(String location_code) {
        this.location_code = location_code;
    }

    public String getLocation_desc() {
        return location_desc;
    }

    public void setLocation_desc(String location_desc) {
        this.location_desc = location_desc;
    }

    public double getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(double location_lat) {
        this.location_lat = location_lat;
    }

    public double getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(double location_lng) {
        this.location_lng = location_lng;
    }

    public String getAnnounce_area_code() {
        return announce_area_code;
    }

    public void setAnnounce_area_code(String announce_area_code) {
        this.announce_area_code = announce_area_code;
    }

    public String getAnnounce_area_desc() {
        return announce_area_desc;
    }

    public void setAnnounce_area_desc(String announce_area_desc) {
        this.announce_area_desc = announce_area_desc;
    }

    public double getAnnounce_area_lat() {
        return announce_area_lat;
    }

    public void setAnnounce_area_lat(double announce_area_lat) {
        this.announce_area_lat = announce_area_lat;
    }

    public double getAnnounce_area_lng() {
        return announce_area_lng;
    }

    public void setAnnounce_area_lng(double announce_area_lng) {
        this.announce_area_lng = announce_area_lng;
    }

    private String announce_area_code;  // 省市县id
    private String announce_area_desc;  // 省市县名字拼接
    private double announce_area_lat;// 纬度
    private double announce_area_lng;// 经度

    public String getOffical_tags() {
        return offical_tags;
    }

    public void setOffical_tags(String offical_tags) {
        this.offical_tags = offical_tags;
    }

    public String getOffical_tags_desc() {
        return offical_tags_desc;
    }

    public void setOffical_tags_desc(String offical_tags_desc) {
        this.offical_tags_desc = offical_tags_desc;
    }

    public String getCustom_tags() {
        return custom_tags;
    }

    public void setCustom_tags(String custom_tags) {
        this.custom_tags = custom_tags;
    }

    public List<PostPicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<PostPicture> pictures) {
        this.pictures = pictures;
    }

    public int getPic_count() {
        return pic_count;
    }

    public void setPic_count(int pic_count) {
        this.pic_count = pic_count;
    }

    public List<PostAttachmentModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<PostAttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public int getAtt_count() {
        return att_count;
    }

    public void setAtt_count(int att_count) {
        this.att_count = att_count;
    }

    public List<ApplyPersonModel> getApply_list() {
        return apply_list;
    }

    public void setApply_list(List<ApplyPersonModel> apply_list) {
        this.apply_list = apply_list;
    }

    public long getAnnounce_time() {
        return announce_time;
    }

    public void setAnnounce_time(long announce_time) {
        this.announce_time = announce_time;
    }

    public long getParty_time() {
        return party_time;
    }

    public void setParty_time(long party_time) {
        this.party_time = party_time;
    }

    public long getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(long complete_time) {
        this.complete_time = complete_time;
    }

    public int getPost_status() {
        return post_status;
    }

    public void setPost_status(int post_status) {
        this.post_status = post_status;
    }

    public List<PostSocialInfoModel> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<PostSocialInfoModel> like_list) {
        this.like_list = like_list;
    }

    public List<PostSocialInfoModel> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<PostSocialInfoModel> comment_list) {
        this.comment_list = comment_list;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getRepost_count() {
        return repost_count;
    }

    public void setRepost_count(int repost_count) {
        this.repost_count = repost_count;
    }

    public PostCreater getCreater() {
        return creater;
    }

    public void setCreater(PostCreater creater) {
        this.creater = creater;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getCanceled() {
        return canceled;
    }

    public void setCanceled(int canceled) {
        this.canceled = canceled;
    }

    public int getReported() {
        return reported;
    }

    public void setReported(int reported) {
        this.reported = reported;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    private List<PostPicture> pictures;// 图片url信息
    /**
     * lineCount and limitText are set by neither constructor nor copyPostsInfoModel. They start at
     * 0 and null and change only through their setters.
     */
    private int lineCount = 0;
    private String limitText;

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public String getLimitText() {
        return limitText;
    }

    public void setLimitText(String limitText) {
        this.limitText = limitText;
    }


    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    private int fromType;   // 来源
    /**
     * announce_time2 is a separate column from announce_time. Both are read independently from
     * PostsInfo and copied independently.
     */
    private long announce_time2;// 公告出时间

    public long getAnnounce_time2() {
        return announce_time2;
    }

    public void setAnnounce_time2(long announce_time2) {
        this.announce_time2 = announce_time2;
    }

    private int dpromotion; // 0 not 1 is
    /**
     * Built from the row's promotion JSON only when dpromotion is 1 and the text is present.
     * Otherwise it is null after database construction.
     */
    private DpromotionInfoModel dpromotion_info;

    public int getDpromotion() {
        return dpromotion;
    }

    public void setDpromotion(int dpromotion) {
        this.dpromotion = dpromotion;
    }

    public DpromotionInfoModel getDpromotion_info() {
        return dpromotion_info;
    }

    public void setDpromotion_info(DpromotionInfoModel dpromotion_info) {
        this.dpromotion_info = dpromotion_info;
    }

    /**
     * Writes nine status fields into the given PostStatusModel, overwriting whatever it held for
     * them: applyed, applyed_end, canceled, contracted, deleted, ended, estimated, post status and
     * reported. invited, the timestamps and all other fields are not transferred. A null argument
     * throws NullPointerException on the first setter.
     */
    public void mapToPostStatusModel(PostStatusModel postsInfoModel){
        postsInfoModel.setApplyed(applyed);
        postsInfoModel.setApplyed_end(applyed_end);
        postsInfoModel.setCanceled(canceled);
        postsInfoModel.setContracted(contracted);
        postsInfoModel.setDeleted(deleted);
        postsInfoModel.setEnded(ended);
        postsInfoModel.setEstimated(estimated);
        postsInfoModel.setPostStatus(post_status);
        postsInfoModel.setReported(reported);
    }
}
