/*
 * Holds what one post card of a list shows. A card is either made empty and filled through its
 * setters, or built from a PostsInfoModel: that constructor copies the shown fields from the post
 * and keeps the post itself for getPostsInfoModel. The constructor fills only the post's own data.
 * dataSource, province, city, skill, promotionId, redTip, empty and the receive, eligibility, tip,
 * select and check flags stay at their defaults for the caller to set. The fields are protected,
 * so subclasses can fill them directly.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import java.util.List;

/**
 * A post card of the search, campaign and my-jobs lists. postTpye is what the card shows: 1 a job, 2 a
 * note, 3 a promoted note. dataSource picks the placeholder picture: 1 a job, 2 a red packet. empty is
 * 1 when no red packet is left.
 */
public class VarietyPostModel extends RecyclerDataModel {

    /**
     * Post id as text; the constructor turns the post's number into it, so 42 becomes "42".
     */
    protected String id;
    protected int postTpye;
    protected int dataSource;
    protected String title;
    protected String content;
    protected String head;
    protected String name;
    protected String createUserId;
    protected int intent_amount;
    protected String units;
    protected long intent_start_date;
    protected long intent_end_date;
    protected String create_date;
    protected long time;
    protected String address;
    protected String province;
    protected String city;
    protected String skill;
    protected long promotionId;
    protected String redTip;
    protected int empty;
    protected boolean hadReceive;
    protected boolean eligibility;
    protected boolean showBottomTip;
    protected boolean showSelect;
    protected boolean checked;
    protected boolean unRead;
    /**
     * The post a card was built from. Only the second constructor sets it, so it is null for cards
     * made empty, and nothing here changes it afterwards.
     */
    protected PostsInfoModel postsInfoModel;

    /**
     * Leaves every field at its default: postTpye and dataSource are 0, and the strings and
     * postsInfoModel are null.
     */
    public VarietyPostModel() {
    }

    /**
     * A card for a post loaded from the server: the post is kept, and what the card shows is taken
     * from it. A promoted post shows as 3, a note (post_type 1) as 2 and a job (post_type 2) as 1, as
     * RedPromotionManagerModel maps them.
     */
    public VarietyPostModel(PostsInfoModel postsInfoModel) {
        this.postsInfoModel = postsInfoModel;
        this.id = String.valueOf(postsInfoModel.getPost_id());
        // The promotion check comes first, so a promoted job or note shows as 3 whatever its
        // post_type. A post that is not promoted and whose post_type is neither 1 nor 2 keeps
        // postTpye 0.
        if (postsInfoModel.getDpromotion() == 1) {
            this.postTpye = 3;
        } else if (postsInfoModel.getPost_type() == 1) {
            this.postTpye = 2;
        } else if (postsInfoModel.getPost_type() == 2) {
            this.postTpye = 1;
        }
        this.title = postsInfoModel.getTitle();
        this.content = postsInfoModel.getSummary();
        List<PostsInfoModel.PostPicture> pictures = postsInfoModel.getPictures();
        // Only the first picture becomes the card picture; with a null or empty list, head stays
        // null.
        if (pictures != null && pictures.size() > 0) {
            this.head = pictures.get(0).getUrl();
        }
        PostsInfoModel.PostCreater creater = postsInfoModel.getCreater();
        // Without a creator, name and createUserId stay null instead of failing.
        if (creater != null) {
            this.name = creater.getUser_name();
            this.createUserId = String.valueOf(creater.getUser_id());
        }
        // The cast makes the amount an int; any fraction the post's amount carries is dropped, so
        // 99.9 would give 99.
        this.intent_amount = (int) postsInfoModel.getIntent_amount();
        this.units = postsInfoModel.getIntent_amount_units();
        this.intent_start_date = postsInfoModel.getIntent_start_date();
        this.intent_end_date = postsInfoModel.getIntent_end_date();
        // time keeps the raw announce time, and create_date is the text PostHelper makes from that
        // same value, so both describe one moment.
        this.time = postsInfoModel.getAnnounce_time();
        this.create_date = PostHelper.getPostTimeToString(postsInfoModel.getAnnounce_time());
        this.address = postsInfoModel.getLocation_address();
        // Copied once: setUnRead later changes only this card's flag, not the kept post's.
        this.unRead = postsInfoModel.isUnRead();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPostTpye() {
        return postTpye;
    }

    public void setPostTpye(int postTpye) {
        this.postTpye = postTpye;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public int getIntent_amount() {
        return intent_amount;
    }

    public void setIntent_amount(int intent_amount) {
        this.intent_amount = intent_amount;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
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

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public String getRedTip() {
        return redTip;
    }

    public void setRedTip(String redTip) {
        this.redTip = redTip;
    }

    /**
     * Returns the flag as the int it is stored as, so callers compare it with 1 instead of testing
     * it as a boolean.
     */
    public int isEmpty() {
        return empty;
    }

    public void setEmpty(int empty) {
        this.empty = empty;
    }

    public boolean isHadReceive() {
        return hadReceive;
    }

    public void setHadReceive(boolean hadReceive) {
        this.hadReceive = hadReceive;
    }

    public boolean isEligibility() {
        return eligibility;
    }

    public void setEligibility(boolean eligibility) {
        this.eligibility = eligibility;
    }

    public boolean isShowBottomTip() {
        return showBottomTip;
    }

    public void setShowBottomTip(boolean showBottomTip) {
        this.showBottomTip = showBottomTip;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the field that isChecked reads.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    /**
     * Null for a card made by the empty constructor; there is no setter, so the post is fixed when
     * the card is built.
     */
    public PostsInfoModel getPostsInfoModel() {
        return postsInfoModel;
    }
}
