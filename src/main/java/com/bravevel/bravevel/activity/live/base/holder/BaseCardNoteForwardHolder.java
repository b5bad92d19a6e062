/*
 * Binds a feed card that embeds a reposted post under the outer post. The parent binds the outer
 * post first, then onBindViewHolder reads the nested post from getRepost_post_content and fills
 * the inner avatar badge, name, date, title, content, location and picture count from it. The
 * inner avatar opens the nested creator's contact page. The forward area and the content text both
 * open the nested post's detail through gotoDetail. setPostDetailUI runs last and uses the nested
 * post's tag to choose between expanded and clipped text.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.view.CardHeadLayout;

import java.util.List;

/**
 *
 * <b>类描述：</b>: 转发文章<br/>
 */
public class BaseCardNoteForwardHolder extends BaseCardNoteHolder {
    // 转发文章头像
    public CardHeadLayout forwardHead;
    // 转发文章名称
    public TextView forwardName;
    // 转发文章发布时间
    public TextView forwardCreateDate;
    // 转发文章标题
    public TextView forwardTitle;
    // 转发文章内容
    public TextView forwardContent;
    // 转发文章地理位置信息
    public TextView forwardLocation;
    // 转发文章图片数量
    public TextView forwardPicNum;
    // 转发布局
    public View forwardView;

    /**
     * Adds no state of its own; the forward views are assigned in createItemView.
     */
    public BaseCardNoteForwardHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View v) {
        // Runs the parent's lookups first so the outer card's views are set as well; each forward
        // id must exist in the same layout, since findViewById returns null otherwise.
        super.createItemView(v);
        forwardHead = (CardHeadLayout) v.findViewById(R.id.forward_head);
        forwardName = (TextView) v.findViewById(R.id.forward_name);
        forwardCreateDate = (TextView) v.findViewById(R.id.forward_create_date);
        forwardTitle = (TextView) v.findViewById(R.id.forward_title);
        forwardContent = (TextView) v.findViewById(R.id.forward_content);
        forwardLocation = (TextView) v.findViewById(R.id.forward_location);
        forwardPicNum = (TextView) v.findViewById(R.id.forward_pic_num);
        forwardView = v.findViewById(R.id.forward_view);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
        // The parent binds the outer post from the same model, which is then cast to
        // PostsInfoModel, so any other model type throws ClassCastException here.
        super.onBindViewHolder(dataModel, position);
        final PostsInfoModel data = (PostsInfoModel) dataModel;
        // Everything below reads from this nested post, not from data: its creator, time, text,
        // location, pictures and tag.
        final PostsInfoModel rePostInfo = data.getRepost_post_content();
        // 时间
        forwardCreateDate.setText(PostHelper.getPostTimeToString(rePostInfo
                .getCreate_time()));
        // 标题
        forwardTitle.setText(rePostInfo.getTitle());
        // 标题不存在则隐藏
        isShowView(forwardTitle, TextUtils.isEmpty(rePostInfo.getTitle()));
        // 内容
        forwardContent.setText(PostHelper.getEmojiText(mContext, rePostInfo.getFirstContent(), forwardContent));
        // 内容不存在则隐藏
        isShowView(forwardContent, TextUtils.isEmpty(rePostInfo.getFirstContent()));
        // 地理位置
        forwardLocation.setText(PostHelper.getLocationDesc(rePostInfo
                .getLocation_desc()));
        // 文章状态
        rePostInfo.getPost_status();
        // 文章types
        rePostInfo.getPost_type();
        // 有效期类型
        int promotion = rePostInfo.getPromotion();
        // 推广倒计时
        int dPromotion = rePostInfo.getDpromotion();
        // Only the promotion values vary per post; the two leading arguments are fixed at 1.
        forwardHead.setTagImage(1, 1, promotion, dPromotion);
        final PostsInfoModel.PostCreater creater = rePostInfo.getCreater();
        if (creater != null) {
            String picUrl = creater.getProfile_photo();
            // An empty photo URL is still handed to the loader, which replaces the recycled avatar.
            mImageLoader.displayImage(picUrl, forwardHead.getHead(),
                    PostHelper.getDefaultDisplayImageOptionsHeadForWord(mContext));
            forwardName.setText(creater.getUser_name());
        }
        // The listener is replaced on each bind and captures this bind's creator; a null creator
        // makes the click do nothing.
        forwardHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (creater != null) {
                    JumpUtils.goToContactDetailActivity(mContext,
                            creater.getUser_id());
                }
            }
        });
        // 发布的图片
        List<PostsInfoModel.PostPicture> pictrues = rePostInfo.getPictures();
        int picNum = 0;
        // The nested picture count, e.g. 3 for three pictures, is handed to the parent's setPicNum
        // for display.
        picNum = pictrues.size();
        // 设置图片数量
        setPicNum(forwardPicNum, picNum);
        // The forward area and the content text below lead to the same place, the nested post's
        // detail page.
        forwardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoDetail(rePostInfo);
            }
        });
        // 点击内容进入转发文章详情
        forwardContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoDetail(rePostInfo);
            }
        });
        // 设置正文详情中内容是否默认单行显示
        setPostDetailUI(rePostInfo.getTag());
    }

    /**
     *
     * <b>功能描述：</b>跳转到转发文章详情<br>
     * @param rePostInfo
     */
    private void gotoDetail(PostsInfoModel rePostInfo) {
        // Builds a fresh model that holds only the post id and a helper with module 6, rather than
        // passing rePostInfo itself; the false flag goes unchanged to goToPostDetail.
        long postId = rePostInfo.getPost_id();
        PostsInfoModel postsInfoModelDetail = new PostsInfoModel();
        postsInfoModelDetail.setPost_id(postId);
        PostsHelperModel postsHelperModelDetail = new PostsHelperModel();
        postsHelperModelDetail.setModule(6);
        postsInfoModelDetail.setHelperModel(postsHelperModelDetail);
        JumpUtils.goToPostDetail(mContext, postsInfoModelDetail, false);
    }

    /**
     *
     * <b>功能描述：</b>界面更新<br> 设置正文详情中内容是否默认单行显示
     */
    private void setPostDetailUI(int postType) {
        // A tag of 1 lets the title run to 100 lines and the content to 999. Any other tag clips
        // the title to one line and the content to ten, each ending in an ellipsis.
        if (postType == 1) {// 文章详情页面
            forwardTitle.setMaxLines(100);
            forwardContent.setMaxLines(999);
        } else {
            forwardTitle.setSingleLine();
            forwardTitle.setEllipsize(TextUtils.TruncateAt.END);
            forwardContent.setMaxLines(10);
            forwardContent.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
