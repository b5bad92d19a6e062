/*
 * Fills the detail section of a post card from a PostsInfoModel, with one row each for location,
 * area, budget, headcount, time, official tags, custom tags, attachments and applicants.
 * createItemView caches the child views once. Each onBindViewHolder call then fills them through
 * initView and attaches the attachment tap through setListener, and these click listeners capture
 * the model being bound. initApplyMember checks whether the signed-in user created the post: only
 * the creator gets a tappable applicant row, and everyone else sees it with the arrow and avatars
 * hidden. resolveApplyMember builds the avatar list with applicants of status 1 first.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ApplicantListActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.view.ItemALayout;
import com.bravevel.bravevel.view.ItemCLayout;
import com.bravevel.bravevel.view.ItemInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;

/**
 *
 * 云活简介
 */
public class CardHuoIntroHolder extends BaseCardHolder {


    /**
     * Layout resource id that also serves as the view type, so an adapter can choose this holder
     * and inflate its layout with one value.
     */
    public static final int VIEW_CARD_HUO_INTRO = R.layout.layout_card_huo_intro;
    private ItemALayout mLocation;      //活动位置
    private ItemALayout mArea;          //发布区域
    private ItemALayout mHuoDataTime;   //活动时间
    private ItemALayout mHuoAccount;    //活动经费
    private ItemALayout mHuo_headcount; //活动人数
    private ItemALayout mTag;           //标签
    private ItemALayout mHuoAttachment; //附件
    private ItemCLayout mApplyMember;   //申请成员
    private ItemInputLayout mOtherTag;  //其他标签


    public CardHuoIntroHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    public void createItemView(View itemView) {
        // Every id looked up here must exist in the layout with the cast type, or binding fails
        // with a null or a ClassCastException.
        mLocation = (ItemALayout) itemView.findViewById(R.id.location);
        mArea = (ItemALayout) itemView.findViewById(R.id.area);
        mHuoDataTime = (ItemALayout) itemView.findViewById(R.id.huo_datetime);
        mHuoAccount = (ItemALayout) itemView.findViewById(R.id.huo_account);
        mTag = (ItemALayout) itemView.findViewById(R.id.tag);
        mHuoAttachment = (ItemALayout) itemView.findViewById(R.id.huo_attachment);
        mApplyMember = (ItemCLayout) itemView.findViewById(R.id.apply_member);
        mOtherTag = (ItemInputLayout) itemView.findViewById(R.id.other_tag);
        mHuo_headcount = (ItemALayout) itemView.findViewById(R.id.huo_headcount);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        // Assumes the adapter hands this holder only PostsInfoModel items; any other
        // RecyclerDataModel throws ClassCastException.
        PostsInfoModel postsInfoModel = (PostsInfoModel) model;
        initView(postsInfoModel);
        setListener(postsInfoModel);
    }

    private void initView(final PostsInfoModel postsInfoModel) {
        mOtherTag.getInputEditText().setGravity(Gravity.LEFT);
        //设置位置信息
        mLocation.setName("5",postsInfoModel.getLocation_desc());
        mLocation.setNameSingleLine(false);
        mLocation.setNameSelected(true);
        //设置区域
        mArea.setValue(postsInfoModel.getAnnounce_area_desc());
        //设置经费
        if(postsInfoModel.getIntent_amount() == 0.0){
            mHuoAccount.setValue("未设置");
        }else {
            String value = PostHelper.getHuoMoneyToStringForDetail(postsInfoModel.getIntent_amount());
            if(TextUtils.isEmpty(postsInfoModel.getIntent_amount_units())){
                mHuoAccount.setValue(value);
            }else{
                mHuoAccount.setValue(value+"/"+postsInfoModel.getIntent_amount_units());
            }
        }
        //设置人数
        mHuo_headcount.setValue(""+postsInfoModel.getHeadcount());
        //设置活动时间
        mHuoDataTime.setValue(PostHelper.getHuoTimeToStringForDetail(postsInfoModel.getIntent_start_date(), postsInfoModel.getIntent_end_date()));
        //设置关键词标签
        if (TextUtils.isEmpty(postsInfoModel.getOffical_tags_desc())) {
            mTag.setValue(context.getString(R.string.never_set));
        } else {
            mTag.setValue(postsInfoModel.getOffical_tags_desc());
        }
        //设置其它标签
        if (TextUtils.isEmpty(postsInfoModel.getCustom_tags())) mOtherTag.getInputEditText().setText(context.getString(R.string.never_set));
        else mOtherTag.getInputEditText().setText(postsInfoModel.getCustom_tags());
        //将文本框右对齐
        mOtherTag.getInputEditText().setGravity(Gravity.RIGHT|Gravity.CENTER);
        mOtherTag.getInputEditText().setTextColor(context.getResources().getColor(R.color.dark_gray));
        mOtherTag.getInputEditText().setEnabled(false);
        //设置附件
        ArrayList<PostAttachmentModel> list = (ArrayList<PostAttachmentModel>) postsInfoModel.getAttachments();
        if (list != null && list.size() > 0) {
            mHuoAttachment.setValue(String.valueOf(list.size()));
            Drawable d = context.getResources().getDrawable(R.drawable.attachment);
            mHuoAttachment.setValueDrawable(d);
            mHuoAttachment.setVisibility(View.VISIBLE);
            mHuoAttachment.setArrow(View.VISIBLE);
        } else {
            mHuoAttachment.setValue("0");
            mHuoAttachment.setArrow(View.GONE);
            Drawable d = context.getResources().getDrawable(R.drawable.attachment);
            mHuoAttachment.setValueDrawable(d);

        }

        initApplyMember(postsInfoModel);
    }

    private void setListener(final PostsInfoModel postsInfoModel) {
        // The attachments are read again at tap time, and an empty list does nothing, which
        // matches the arrow being hidden in that case.
        mHuoAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PostAttachmentModel> list = (ArrayList<PostAttachmentModel>) postsInfoModel.getAttachments();
                if (list != null && list.size() > 0) {
                    JumpUtils.goToAttachedFileListActivity(v.getContext(), list, false);
                }
            }
        });
    }


    /**
     * Binds the applicant summary first, then sets the row's tap behaviour according to whether
     * the signed-in user created the post.
     */
    private void initApplyMember(final PostsInfoModel postsInfoModel) {
        List<ApplyPersonModel> applyPersonModelList = postsInfoModel.getApply_list();
        // A non-empty list shows the avatars, count and arrow through resolveApplyMember. A null
        // or empty list clears the images, shows "0" and hides the arrow.
        if (applyPersonModelList != null && applyPersonModelList.size() > 0) {
            mApplyMember.setVisibility(View.VISIBLE);
            resolveApplyMember(applyPersonModelList);
        } else {
            mApplyMember.setImageList(null);
            mApplyMember.setValue("0");
            mApplyMember.setArrow(View.GONE);
        }

        //判断用户是否是云活的创建者，如果是则可查看申请者列表，不是则隐藏箭头和头像。
        if (postsInfoModel.getCreater().getUser_id() == Long.parseLong(AgentSharedPreferences.getUserInfo(context).getUser_id())) {
            //设置item的监听事件
            mApplyMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ApplyPersonModel> list = (ArrayList<ApplyPersonModel>) postsInfoModel.getApply_list();
                    if (list != null && list.size() > 0) {
                        // Casts context to Activity, so for the creator this holder must be built
                        // with an Activity context. The request code is passed with the headcount,
                        // post status and the whole post.
                        JumpUtils.goToApplicantListActivity((Activity) context, list, PostDetailRecyclerActivity.REQUEST_APPLICANT_ID, postsInfoModel.getHeadcount(),postsInfoModel.getPost_status(),postsInfoModel);
                    }
                }
            });
            if (mApplyMember.getVisibility() == View.GONE) {
                mApplyMember.setVisibility(View.GONE);
            } else {
                mApplyMember.setVisibility(View.VISIBLE);
            }

        } else {
            //设置item的监听事件
            mApplyMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mApplyMember.setArrowVisibility(View.GONE);
            mApplyMember.setImgInVisibility();
        }
    }


    /**
     * 获取成员头像处理
     */
    public void resolveApplyMember(List<ApplyPersonModel> applyPersonModelList) {
        // One pass splits the applicants into status 1 and every other status, keeping the input
        // order within each group.
        List<ApplyPersonModel> getWorkList = new ArrayList<ApplyPersonModel>();
        List<ApplyPersonModel> applyList = new ArrayList<ApplyPersonModel>();
        int size = applyPersonModelList.size();
        for (int i = 0; i < size; i++) {
            ApplyPersonModel applyPersonModel = applyPersonModelList.get(i);
            if (applyPersonModel.getApply_status() == 1) {
                getWorkList.add(applyPersonModel);
            } else {
                applyList.add(applyPersonModel);
            }
        }

        List<ApplyPersonModel> allList = new ArrayList<ApplyPersonModel>();
        //对申请状态为1的成员进行排序。
        Collections.sort(getWorkList,new ApplicantListActivity.ApplyPersonModelSortComparator());

        allList.addAll(getWorkList);
        allList.addAll(applyList);

        // Only the profile photo strings reach the view, in this combined order.
        ArrayList<String> list = new ArrayList<>();
        for(int i = 0;i<allList.size();i++) {
            list.add(allList.get(i).getProfile_photo());
        }
        mApplyMember.setImageList(list);
        // The count is the size of the full input list, so it covers applicants of every status.
        mApplyMember.setValue(String.valueOf(applyPersonModelList.size()));
        mApplyMember.setArrow(View.VISIBLE);
    }

}
