/*
 * Defines the ORMLite-mapped row for a post, one row per object in the PostsInfo table, with a
 * column for each @DatabaseField. Data enters mainly through the constructor that flattens a
 * PostsInfoModel. Plain values are copied directly. Nested objects and lists (promotion info, the
 * reposted post, pictures, content items, attachments) become fastjson strings, so the table holds
 * only scalar and text columns. copyPostInfo overwrites an existing instance from another
 * PostsInfo, and the remaining methods are plain accessors that read and write the private
 * columns.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bravevel.bravevel.model.DpromotionInfoModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.List;

/**
 * Each instance is one row of the PostsInfo table; besides the accessors, the only ways to fill
 * many columns at once are the model constructor and copyPostInfo.
 */
@DatabaseTable(tableName = "PostsInfo")
public class PostsInfo extends BaseDto {

    /**
     * Column-name strings for query code; each equals a field name below, which ORMLite uses as
     * the column name because no field here sets columnName. COL_NAME_ANNOUNCE_TIME points at
     * announceTime2, not announceTime, and COL_NAME_APPLY_END_TIME at applyedEndTime.
     */
    public static final String COL_NAME_UPDATE_TIME = "updateTime";
    public static final String COL_NAME_APPLY_END_TIME = "applyedEndTime";
    public static final String COL_NAME_ANNOUNCE_TIME = "announceTime2";
    public static final String COL_NAME_PARTY_TIME = "partyTime";
    public static final String COL_NAME_COMPLETE_TIME = "completeTime";
    public static final String COL_NAME_APPLYED_TIME = "applyedTime";
    public static final String COL_NAME_INVITED_TIME = "invitedTime";
    @DatabaseField
    private String title;
    @DatabaseField
    private String summary;
    /**
     * Indexed, like postType and createUserId, so filters on these columns can use an index; it is
     * not marked id or unique, so these annotations do not stop two rows from sharing a postId.
     */
    @DatabaseField(index = true)
    private long postId;
    @DatabaseField(index = true)
    private int postType;
    @DatabaseField
    private int likeCount;
    @DatabaseField
    private int readCount;
    @DatabaseField
    private int commentCount;
    @DatabaseField
    private int repostCount;
    @DatabaseField
    private long intentStartDate;
    @DatabaseField
    private long intentEndDate;
    /**
     * Filled from the model's intent_amount; the unit text for this number is kept apart in
     * intentAmountUnits.
     */
    @DatabaseField
    private double intentMoney;
    @DatabaseField
    private String locationCode;
    @DatabaseField
    private String locationDesc;
    @DatabaseField
    private double locationLat;
    @DatabaseField
    private double locationLng;
    @DatabaseField
    private String announceAreaCode;
    @DatabaseField
    private String announceAreaDesc;
    @DatabaseField
    private double announceAreaLat;
    @DatabaseField
    private double announceAreaLng;
    @DatabaseField
    private long announceTime;
    /**
     * Tag fields are stored exactly as the model returns them; no parsing or joining happens in
     * this class.
     */
    @DatabaseField
    private String officalTags;
    @DatabaseField
    private String officalTagsDesc;
    @DatabaseField
    private String customTags;
    @DatabaseField
    private long partyTime;
    @DatabaseField
    private long completeTime;
    /**
     * JSON array text of the model's PostPicture list, not a list object; it stays null when the
     * model had no list or serialization threw, and readers must parse it back with fastjson.
     */
    @DatabaseField
    private String pictures;
    @DatabaseField
    private int postStatus; // 0:帖子状态正常。1：帖子状态暂停
    @DatabaseField
    private int like; // 0:未点赞。1:被点赞。
    @DatabaseField
    private int deleted; // 0:未删除。1：被删除
    @DatabaseField
    private int canceled; // 0: 正常。 1: 被取消
    @DatabaseField
    private long createTime;
    @DatabaseField
    private int topFlag; // 0: 正常。 1: 被置顶
    @DatabaseField
    private int estimated; // 0: 未估价。 1: 被估价
    @DatabaseField
    private int applyed; // 0: 未申请。1：已经被申请。
    @DatabaseField
    private int invited; // 0: 未邀请。1：已邀请。
    @DatabaseField
    private int modelType;
    @DatabaseField
    private int relationType;
    @DatabaseField
    private int subType;
    @DatabaseField
    private int reported;

    @DatabaseField
    private long updateTime;

    @DatabaseField
    private long applyedTime;

    @DatabaseField
    private long invitedTime;

    @DatabaseField
    private long subTime;
    @DatabaseField
    private int contracted; // 1: 订单确认
    @DatabaseField
    private long contractedTime;
    @DatabaseField
    private int applyedEnd; // 1: 已经报名结束 applyed_end
    @DatabaseField
    private long applyedEndTime;
    @DatabaseField
    private int ended; //  1:已经结束
    @DatabaseField
    private long endedTime;
    @DatabaseField
    private String locationAddress; // 实际详细地址

    @DatabaseField
    private int promotion; //  推荐标示, 1: 是
    @DatabaseField
    private int dpromotion;
    /**
     * Stays null when the model's promotion object was null or its serialization threw.
     */
    @DatabaseField
    private String dpromotionInfo; // JSON of DpromotionInfoModel

    @DatabaseField
    private long repostPostId;
    @DatabaseField
    private int repostRate;
    @DatabaseField
    private int reposted;
    /**
     * The whole reposted PostsInfoModel serialized as one string, so the repost lives inside this
     * row rather than as a row of its own; repostPostId carries only its id.
     */
    @DatabaseField
    private String repostPostContent;

    /**
     * Taken from the creator's user_id; it stays 0 when the model has no creator.
     */
    @DatabaseField(index = true)
    private long createUserId;
    /**
     * Copied from the model's pic_count, not counted from the pictures JSON, so the two values can
     * disagree.
     */
    @DatabaseField
    private int picCount;
    /**
     * Holds the serialized ImageItemModel list, so display code must parse it rather than show it
     * as text.
     */
    @DatabaseField
    private String content;
    /**
     * JSON array text of the PostAttachmentModel list; attCount is set separately from the model
     * and not from this list's length.
     */
    @DatabaseField
    private String attachments;
    @DatabaseField
    private int attCount;
    /**
     * The field, and so the column, is spelled contrctUserId while its accessors are
     * getContractUserId and setContractUserId; raw queries must use the field spelling.
     */
    @DatabaseField
    private long contrctUserId;

    /**
     * The empty-string default holds only for the no-argument constructor; the model constructor
     * replaces it with whatever the model returns.
     */
    @DatabaseField
    private String intentAmountUnits = "";

    /**
     * Defaults to 1 for instances built empty; the model constructor overwrites it with the
     * model's headcount, even when that value is 0.
     */
    @DatabaseField
    private int headcount = 1;

    /**
     * ORMLite needs a no-argument constructor to create an empty instance before filling its
     * fields from a result row.
     */
    public PostsInfo() {

    }

    /**
     * The model must be non-null, since the first line dereferences it. Plain values are copied
     * first, outside any try. Each nested group then sits in its own try with an empty catch: an
     * exception leaves the rest of that group at its defaults, but later groups still run.
     */
    public PostsInfo(PostsInfoModel postsInfoModel) {
        this.title = postsInfoModel.getTitle();
        this.summary = postsInfoModel.getSummary();
        this.postId = postsInfoModel.getPost_id();
        this.postType = postsInfoModel.getPost_type();
        this.likeCount = postsInfoModel.getLike_count();
        this.readCount = postsInfoModel.getRead_count();
        this.commentCount = postsInfoModel.getComment_count();
        this.repostCount = postsInfoModel.getRepost_count();
        this.intentStartDate = postsInfoModel.getIntent_start_date();
        this.intentEndDate = postsInfoModel.getIntent_end_date();
        // The model's intent_amount becomes intentMoney here, the only field whose name changes
        // beyond snake case.
        this.intentMoney = postsInfoModel.getIntent_amount();
        this.locationCode = postsInfoModel.getLocation_code();
        this.locationDesc = postsInfoModel.getLocation_desc();
        this.locationLat = postsInfoModel.getLocation_lat();
        this.locationLng = postsInfoModel.getLocation_lng();
        this.announceAreaCode = postsInfoModel.getAnnounce_area_code();
        this.announceAreaDesc = postsInfoModel.getAnnounce_area_desc();
        this.announceAreaLat = postsInfoModel.getAnnounce_area_lat();
        this.announceAreaLng = postsInfoModel.getAnnounce_area_lng();
        this.announceTime = postsInfoModel.getAnnounce_time();
        this.officalTags = postsInfoModel.getOffical_tags();
        this.officalTagsDesc = postsInfoModel.getOffical_tags_desc();
        this.customTags = postsInfoModel.getCustom_tags();
        this.partyTime = postsInfoModel.getParty_time();
        this.completeTime = postsInfoModel.getComplete_time();
        this.postStatus = postsInfoModel.getPost_status();
        this.like = postsInfoModel.getLike();
        this.deleted = postsInfoModel.getDeleted();
        this.canceled = postsInfoModel.getCanceled();
        this.createTime = postsInfoModel.getCreate_time();
        this.topFlag = postsInfoModel.getTopFlag();
        this.estimated = postsInfoModel.getEstimated();
        this.applyed = postsInfoModel.getApplyed();
        this.invited = postsInfoModel.getInvited();
        this.modelType = postsInfoModel.getModel_type();
        this.relationType = postsInfoModel.getRelation_type();
        this.subType = postsInfoModel.getSub_type();
        this.reported = postsInfoModel.getReported();

        this.updateTime = postsInfoModel.getUpdate_time();
        this.applyedTime = postsInfoModel.getApplyed_time();
        this.invitedTime = postsInfoModel.getInvited_time();
        this.subTime = postsInfoModel.getSub_time();
        this.contracted = postsInfoModel.getContracted();
        this.contractedTime = postsInfoModel.getContracted_time();
        this.applyedEnd = postsInfoModel.getApplyed_end();
        this.applyedEndTime = postsInfoModel.getApplyed_end_time();
        this.ended = postsInfoModel.getEnded();
        this.endedTime = postsInfoModel.getEnded_time();
        this.locationAddress = postsInfoModel.getLocation_address();
        this.intentAmountUnits = postsInfoModel.getIntent_amount_units();
        this.promotion = postsInfoModel.getPromotion();
        this.dpromotion = postsInfoModel.getDpromotion();
        // Only a non-null promotion object is serialized; otherwise dpromotionInfo keeps its null
        // default.
        DpromotionInfoModel dpromotionInfoModel;
        try {
            dpromotionInfoModel = postsInfoModel.getDpromotion_info();
            if (dpromotionInfoModel != null) {
                this.dpromotionInfo = JSON.toJSONString(dpromotionInfoModel);
            }
        } catch (Exception ex) {
        }

        // The repost id, rate and flag are read before the content; if one of these getters
        // throws, the remaining lines of this block, including repostPostContent, are skipped.
        try {
            this.repostPostId = postsInfoModel.getRepost_post_id();
            this.repostRate = postsInfoModel.getRepost_rate();
            this.reposted = postsInfoModel.getReposted();

            // For example, a repost of post 42 stores 42 in repostPostId and that post's full
            // JSON, nested fields included, in repostPostContent.
            PostsInfoModel rePostsInfoModel = postsInfoModel.getRepost_post_content();
            if (rePostsInfoModel != null) {
                String json = JSON.toJSONString(rePostsInfoModel);
                this.repostPostContent = json;
            }
        } catch (Exception ex) {
        }


        try {
            // Only the creator's user_id is kept; the rest of the PostCreater object is dropped.
            PostsInfoModel.PostCreater postCreater = postsInfoModel.getCreater();
            if (postCreater != null) {
                this.createUserId = postCreater.getUser_id();
            }
        } catch (Exception ex) {
        }


        try {

            // The pictures are serialized before picCount is read, so a throw here also leaves
            // picCount at 0. For example, a two-picture list with pic_count 2 yields a two-element
            // JSON array and picCount 2.
            List<PostsInfoModel.PostPicture> postPictureList = postsInfoModel.getPictures();
            if (postPictureList != null) {
                this.pictures = JSON.toJSONString(postPictureList);
            }

            this.picCount = postsInfoModel.getPic_count();
        } catch (Exception ex) {
        }

        try {
            // A null content list leaves content null, not an empty JSON array.
            List<ImageItemModel> contentList = postsInfoModel.getContent();

            if (contentList != null) {
                this.content = JSON.toJSONString(contentList);
            }
        } catch (Exception ex) {
        }

        try {
            List<PostAttachmentModel> postAttachmentModelList = postsInfoModel.getAttachments();

            if (postAttachmentModelList != null) {
                this.attachments = JSON.toJSONString(postAttachmentModelList);
            }


        } catch (Exception ex) {
        }

        // These last reads sit outside any try, so an exception thrown by them propagates out of
        // the constructor.
        this.attCount = postsInfoModel.getAtt_count();

        this.headcount = postsInfoModel.getHeadcount();

        // contract_user reuses the PostCreater type; only its user_id is kept, and contrctUserId
        // stays 0 when it is null.
        PostsInfoModel.PostCreater postCreater = postsInfoModel.getContract_user();

        if (postCreater != null) {
            this.contrctUserId = postCreater.getUser_id();
        }

    }

    /**
     * Overwrites this instance's fields with another PostsInfo's, one by one, so the same object
     * takes fresh values without being replaced. The argument must be non-null. JSON columns are
     * copied as the same String references, which cannot change since strings are immutable.
     * announceTime2 is the one declared column not copied here, so it keeps this instance's own
     * value.
     */
    public void copyPostInfo(PostsInfo postsInfo) {

        this.title = postsInfo.getTitle();
        this.summary = postsInfo.getSummary();
        // Content is copied as already-serialized text, with no parsing or re-serialization.
        this.content = postsInfo.getContent();
        this.postId = postsInfo.getPostId();
        this.postType = postsInfo.getPostType();
        this.likeCount = postsInfo.getLikeCount();
        this.readCount = postsInfo.getReadCount();
        this.commentCount = postsInfo.getCommentCount();
        this.repostCount = postsInfo.getRepostCount();
        this.intentStartDate = postsInfo.getIntentStartDate();
        this.intentEndDate = postsInfo.getIntentEndDate();
        this.intentMoney = postsInfo.getIntentMoney();
        this.locationCode = postsInfo.getLocationCode();
        this.locationDesc = postsInfo.getLocationDesc();
        this.locationLat = postsInfo.getLocationLat();
        this.locationLng = postsInfo.getLocationLng();
        this.announceAreaCode = postsInfo.getAnnounceAreaCode();
        this.announceAreaDesc = postsInfo.getAnnounceAreaDesc();
        this.announceAreaLat = postsInfo.getAnnounceAreaLat();
        this.announceAreaLng = postsInfo.getAnnounceAreaLng();
        this.announceTime = postsInfo.getAnnounceTime();
        this.officalTags = postsInfo.getOfficalTags();
        this.officalTagsDesc = postsInfo.getOfficalTagsDesc();
        this.customTags = postsInfo.getCustomTags();

        this.repostPostId = postsInfo.getRepostPostId();
        this.repostPostContent = postsInfo.getRepostPostContent();
        this.repostRate = postsInfo.getRepostRate();
        this.reposted = postsInfo.getReposted();


        this.partyTime = postsInfo.getPartyTime();
        this.completeTime = postsInfo.getCompleteTime();
        this.postStatus = postsInfo.getPostStatus();
        this.deleted = postsInfo.getDeleted();
        this.canceled = postsInfo.getCanceled();
        this.createTime = postsInfo.getCreateTime();
        this.relationType = postsInfo.getRelationType();
        this.subType = postsInfo.getSubType();
        this.like = postsInfo.getLike();
        this.topFlag = postsInfo.getTopFlag();
        this.applyed = postsInfo.getApplyed();
        this.invited = postsInfo.getInvited();
        this.contrctUserId = postsInfo.getContractUserId();
        this.attachments = postsInfo.getAttachments();
        this.modelType = postsInfo.getModelType();
        this.relationType = postsInfo.getRelationType();
        this.subType = postsInfo.getSubType();
        this.reported = postsInfo.getReported();
        this.updateTime = postsInfo.getUpdateTime();
        this.applyedTime = postsInfo.getApplyedTime();
        this.invitedTime = postsInfo.getInvitedTime();
        this.locationAddress = postsInfo.getLocationAddress();
        this.estimated = postsInfo.getEstimated();


        this.createUserId = postsInfo.getCreateUserId();
        this.pictures = postsInfo.getPictures();
        this.picCount = postsInfo.getPicCount();
        this.attCount = postsInfo.getAttCount();
        this.intentAmountUnits = postsInfo.getIntentAmountUnits();
        this.headcount = postsInfo.getHeadcount();

        this.subTime = postsInfo.getSubTime();
        this.contracted = postsInfo.getContracted();
        this.contractedTime = postsInfo.getContractedTime();
        this.applyedEnd = postsInfo.getApplyedEnd();
        this.applyedEndTime = postsInfo.getApplyedEndTime();
        this.ended = postsInfo.getEnded();
        this.endedTime = postsInfo.getEndedTime();

        this.promotion = postsInfo.getPromotion();
        this.dpromotion = postsInfo.getDpromotion();

        // The serialized promotion string is copied as is, unlike the model constructor, which
        // builds it from a DpromotionInfoModel.
        this.dpromotionInfo = postsInfo.getDpromotionInfo();

    }

    /**
     * Returns 1 for an instance built empty until a setter, copyPostInfo or the model constructor
     * changes it.
     */
    public int getHeadcount() {
        return headcount;
    }

    public void setHeadcount(int headcount) {
        this.headcount = headcount;
    }

    public String getIntentAmountUnits() {
        return intentAmountUnits;
    }

    public void setIntentAmountUnits(String intentAmountUnits) {
        this.intentAmountUnits = intentAmountUnits;
    }

    public String getRepostPostContent() {
        return repostPostContent;
    }

    public void setRepostPostContent(String repostPostContent) {
        this.repostPostContent = repostPostContent;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    /**
     * Static accessors for the suffix constants below; POST_SUFFIX_SLIDE has none and is reachable
     * only through its public constant.
     */
    public static String getPostSuffixLive() {
        return POST_SUFFIX_LIVE;
    }

    public static String getPostSuffixCreate() {
        return POST_SUFFIX_CREATE;
    }

    public static String getPostSuffixHuo() {
        return POST_SUFFIX_HUO;
    }

    /**
     * Compile-time constants, so the static getters above can return them even though they are
     * declared later in the class.
     */
    public static final String POST_SUFFIX_LIVE = "live";
    public static final String POST_SUFFIX_HUO = "huo";
    public static final String POST_SUFFIX_CREATE = "create";
    public static final String POST_SUFFIX_SLIDE = "slide";

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored JSON text of the content list, not a list.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public long getRepostPostId() {
        return repostPostId;
    }

    public void setRepostPostId(long repostPostId) {
        this.repostPostId = repostPostId;
    }

    public int getRepostRate() {
        return repostRate;
    }

    public void setRepostRate(int repostRate) {
        this.repostRate = repostRate;
    }

    public long getIntentStartDate() {
        return intentStartDate;
    }

    public void setIntentStartDate(long intentStartDate) {
        this.intentStartDate = intentStartDate;
    }

    public long getIntentEndDate() {
        return intentEndDate;
    }

    public void setIntentEndDate(long intentEndDate) {
        this.intentEndDate = intentEndDate;
    }

    public double getIntentMoney() {
        return intentMoney;
    }

    public void setIntentMoney(double intentMoney) {
        this.intentMoney = intentMoney;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public double getLocationLng() {
        return locationLng;
    }

    public void setLocationLng(double locationLng) {
        this.locationLng = locationLng;
    }

    public String getAnnounceAreaCode() {
        return announceAreaCode;
    }

    public void setAnnounceAreaCode(String announceAreaCode) {
        this.announceAreaCode = announceAreaCode;
    }

    public String getAnnounceAreaDesc() {
        return announceAreaDesc;
    }

    public void setAnnounceAreaDesc(String announceAreaDesc) {
        this.announceAreaDesc = announceAreaDesc;
    }

    public double getAnnounceAreaLat() {
        return announceAreaLat;
    }

    public void setAnnounceAreaLat(double announceAreaLat) {
        this.announceAreaLat = announceAreaLat;
    }

    public double getAnnounceAreaLng() {
        return announceAreaLng;
    }

    public void setAnnounceAreaLng(double announceAreaLng) {
        this.announceAreaLng = announceAreaLng;
    }

    public String getOfficalTags() {
        return officalTags;
    }

    public void setOfficalTags(String officalTags) {
        this.officalTags = officalTags;
    }

    public String getOfficalTagsDesc() {
        return officalTagsDesc;
    }

    public void setOfficalTagsDesc(String officalTagsDesc) {
        this.officalTagsDesc = officalTagsDesc;
    }

    public String getCustomTags() {
        return customTags;
    }

    public void setCustomTags(String customTags) {
        this.customTags = customTags;
    }

    /**
     * Returns the picture list as raw JSON text; parse it with fastjson into PostPicture items to
     * use it.
     */
    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    /**
     * Returns the attachments as raw JSON text; its element count may differ from getAttCount.
     */
    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public int getAttCount() {
        return attCount;
    }

    public void setAttCount(int attCount) {
        this.attCount = attCount;
    }

    public long getAnnounceTime() {
        return announceTime;
    }

    public void setAnnounceTime(long announceTime) {
        this.announceTime = announceTime;
    }

    public long getPartyTime() {
        return partyTime;
    }

    public void setPartyTime(long partyTime) {
        this.partyTime = partyTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getRepostCount() {
        return repostCount;
    }

    public void setRepostCount(int repostCount) {
        this.repostCount = repostCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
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

    /**
     * Reads and writes the field spelled contrctUserId, filled by the model constructor from
     * contract_user's user_id.
     */
    public long getContractUserId() {
        return contrctUserId;
    }

    public void setContractUserId(long contractUserId) {
        this.contrctUserId = contractUserId;
    }

    public int getEstimated() {
        return estimated;
    }

    public void setEstimated(int estimated) {
        this.estimated = estimated;
    }

    public long getInvitedTime() {
        return invitedTime;
    }

    public void setInvitedTime(long invitedTime) {
        this.invitedTime = invitedTime;
    }

    public long getApplyedTime() {
        return applyedTime;
    }

    public void setApplyedTime(long applyedTime) {
        this.applyedTime = applyedTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSubTime() {
        return subTime;
    }

    public void setSubTime(long subTime) {
        this.subTime = subTime;
    }

    public int getContracted() {
        return contracted;
    }

    public void setContracted(int contracted) {
        this.contracted = contracted;
    }

    public long getContractedTime() {
        return contractedTime;
    }

    public void setContractedTime(long contractedTime) {
        this.contractedTime = contractedTime;
    }

    public int getApplyedEnd() {
        return applyedEnd;
    }

    public void setApplyedEnd(int applyedEnd) {
        this.applyedEnd = applyedEnd;
    }

    public long getApplyedEndTime() {
        return applyedEndTime;
    }

    public void setApplyedEndTime(long applyedEndTime) {
        this.applyedEndTime = applyedEndTime;
    }

    public int getEnded() {
        return ended;
    }

    public void setEnded(int ended) {
        this.ended = ended;
    }

    public long getEndedTime() {
        return endedTime;
    }

    public void setEndedTime(long endedTime) {
        this.endedTime = endedTime;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public String getDpromotionInfo() {
        return dpromotionInfo;
    }

    public void setDpromotionInfo(String dpromotionInfo) {
        this.dpromotionInfo = dpromotionInfo;
    }

    public int getDpromotion() {
        return dpromotion;
    }

    public void setDpromotion(int dpromotion) {
        this.dpromotion = dpromotion;
    }

    /**
     * announceTime2 is the column named by COL_NAME_ANNOUNCE_TIME; neither constructor nor
     * copyPostInfo sets it, so it changes only through setAnnounceTime2.
     */
    public long getAnnounceTime2() {
        return announceTime2;
    }

    public void setAnnounceTime2(long announceTime2) {
        this.announceTime2 = announceTime2;
    }

    /**
     * Separate from announceTime: the model constructor fills announceTime from announce_time,
     * while this field starts at 0.
     */
    @DatabaseField
    private long announceTime2;
}
