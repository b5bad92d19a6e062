/*
 * Turns a DpromotionInfoModel into the fields of a VarietyPostModel so the item can be shown like
 * a post. The constructor copies the source fields, formats the creation time and maps the
 * source's type fields onto postTpye. The class also keeps the source object, so
 * resolvePostsInfoModel can later rebuild a minimal PostsInfoModel from its post id. The remaining
 * members are plain accessors for text fields, spannable text fields, the tag fields and a count.
 */
package com.bravevel.bravevel.model;

import android.text.SpannableString;

import com.bravevel.bravevel.activity.live.base.PostHelper;

/**
 * 拼运红包model
 */
public class RedPromotionManagerModel extends VarietyPostModel {

    /**
     * Marker values for the direction of a red packet; this class only declares them and leaves it
     * to callers to compare against them.
     */
    public static final int RED_PACKET_BY_ME = 1;
    public static final int RED_PACKET_RECEIVED = 0;

    /**
     * The source object passed to the constructor; resolvePostsInfoModel reads from it.
     */
    private DpromotionInfoModel dpromotionInfoModel;

    protected String redInfoOne;
    protected String redInfoTwo;

    protected String redInfoThird;
    protected int cardRedTipIType;
    //拼运红包找货标签
    protected String offical_tags;
    protected String custom_tags;

    /**
     * Styled versions of the three redInfo strings, set and read on their own, separately from the
     * plain strings.
     */
    protected SpannableString redInfoSpannableOne;
    protected SpannableString redInfoSpannableTwo;
    protected SpannableString redInfoSpannableThird;

    private int redPacketCount;
    /**
     * This class keeps its own promotionId field, read and written through the overridden
     * accessors below.
     */
    private long promotionId;

    public RedPromotionManagerModel(DpromotionInfoModel postsInfoModel) {
        //title介绍start和end时间,intent_amount金额
        setDpromotionInfoModel(postsInfoModel);
        this.title = postsInfoModel.getTitle();
        this.intent_start_date = postsInfoModel.getPost_intent_start_date();
        this.intent_end_date = postsInfoModel.getPost_intent_end_date();
        // Every object built by this constructor gets dataSource 2.
        this.dataSource = 2;

        this.address = postsInfoModel.getAnnounce_address();
        this.redPacketCount = postsInfoModel.getCount();
        // The numeric post id is turned into a String by concatenating it with an empty string,
        // for example 42 becomes "42".
        this.id = postsInfoModel.getPost_id() + "";
        this.city = postsInfoModel.getAnnounce_city();
        this.create_date = PostHelper.getPostTimeToString(postsInfoModel.getCreate_time());
        // The cast drops the fractional part, so 99.9 becomes 99.
        this.intent_amount = (int) postsInfoModel.getPost_intent_amount();
        this.content = postsInfoModel.getSummary();
        this.promotionId = postsInfoModel.getDpromotion_id();
        this.head = dpromotionInfoModel.getPost_photo();
        // When post_promotion is 1, postTpye becomes 3 and post_type is ignored. Otherwise
        // post_type 1 maps to 2 and 2 maps to 1, and any other value leaves postTpye as it was.
        if (postsInfoModel.getPost_promotion() == 1) {
            this.postTpye = 3;
        } else {
            switch (postsInfoModel.getPost_type()) {
                case 1:
                    this.postTpye = 2;
                    break;
                case 2:
                    this.postTpye = 1;
                    break;
            }
        }
        this.offical_tags = postsInfoModel.getOffical_tags();
        this.custom_tags = postsInfoModel.getCustom_tags();
        // Every post built from a DpromotionInfoModel has the bottom tip turned off.
        this.showBottomTip = false;

    }

    /**
     * Copies only the post id into the new PostsInfoModel. dpromotionInfoModel must already be
     * set, either by the other constructor or by setDpromotionInfoModel.
     */
    public PostsInfoModel resolvePostsInfoModel() {
        PostsInfoModel postsInfoModel = new PostsInfoModel();
        postsInfoModel.setPost_id(this.dpromotionInfoModel.getPost_id());
        return postsInfoModel;
    }

    /**
     * Leaves every field at its default, including a null dpromotionInfoModel.
     */
    public RedPromotionManagerModel(){

    }


    public String getRedInfoOne() {
        return redInfoOne;
    }

    public void setRedInfoOne(String redInfoOne) {
        this.redInfoOne = redInfoOne;
    }

    public String getRedInfoTwo() {
        return redInfoTwo;
    }

    public void setRedInfoTwo(String redInfoTwo) {
        this.redInfoTwo = redInfoTwo;
    }

    public String getRedInfoThird() {
        return redInfoThird;
    }

    public void setRedInfoThird(String redInfoThrid) {
        this.redInfoThird = redInfoThrid;
    }

    public int getCardRedTipIType() {
        return cardRedTipIType;
    }

    public void setCardRedTipIType(int cardRedTipIType) {
        this.cardRedTipIType = cardRedTipIType;
    }

    public SpannableString getRedInfoSpannableOne() {
        return redInfoSpannableOne;
    }

    public void setRedInfoSpannableOne(SpannableString redInfoSpannableOne) {
        this.redInfoSpannableOne = redInfoSpannableOne;
    }

    public SpannableString getRedInfoSpannableTwo() {
        return redInfoSpannableTwo;
    }

    public void setRedInfoSpannableTwo(SpannableString redInfoSpannableTwo) {
        this.redInfoSpannableTwo = redInfoSpannableTwo;
    }

    public SpannableString getRedInfoSpannableThird() {
        return redInfoSpannableThird;
    }

    public void setRedInfoSpannableThird(SpannableString redInfoSpannableThird) {
        this.redInfoSpannableThird = redInfoSpannableThird;
    }

    public int getRedPacketCount() {
        return redPacketCount;
    }

    public void setRedPacketCount(int redPacketCount) {
        this.redPacketCount = redPacketCount;
    }

    public DpromotionInfoModel getDpromotionInfoModel() {
        return dpromotionInfoModel;
    }

    public void setDpromotionInfoModel(DpromotionInfoModel dpromotionInfoModel) {
        this.dpromotionInfoModel = dpromotionInfoModel;
    }

    /**
     * Overrides the parent's accessor to read this class's own field, which the main constructor
     * fills from getDpromotion_id.
     */
    @Override
    public long getPromotionId() {
        return promotionId;
    }

    @Override
    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public String getOffical_tags() {
        return offical_tags;
    }

    public void setOffical_tags(String offical_tags) {
        this.offical_tags = offical_tags;
    }

    public String getCustom_tags() {
        return custom_tags;
    }

    public void setCustom_tags(String custom_tags) {
        this.custom_tags = custom_tags;
    }
}
