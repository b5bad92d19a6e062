/*
 * Draws the header above a post's comment list: two tabs, comments and praises, each labelled with
 * its count, plus an empty-list tip. The selected tab is stored in the bound CommentTitleModel, so
 * a rebind restores it. Tapping a tab updates that model, restyles both tab backgrounds at once
 * and posts a ChangeCommentTitleEvent with TypeComment or TypePra on the application's event bus.
 * Text colors and the tip are applied only in onBindViewHolder.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;

public class PostDetailCommentTitleHolder extends RecyclerItemViewHolder {

    public TextView comment_list_title_tab_comment;
    public TextView comment_list_title_tab_pra;
    public TextView comment_list_title_empty_tip;

    public PostDetailCommentTitleHolder(Context context,View convertView) {
        super(context, convertView);

    }

    @Override
    public void createItemView(View convertView) {

        // Views are looked up once here and reused on each bind.
        comment_list_title_tab_comment = (TextView) convertView.findViewById(R.id.comment_list_title_tab_comment);
        comment_list_title_tab_pra = (TextView) convertView.findViewById(R.id.comment_list_title_tab_pra);
        comment_list_title_empty_tip = (TextView) convertView.findViewById(R.id.comment_list_title_empty_tip);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, int position) {
        // The cast assumes only CommentTitleModel rows are bound to this holder.
        final CommentTitleModel dataInfo = (CommentTitleModel) data;

        // A zero count is formatted as the string "0", while other counts are passed as int. The
        // resource's placeholder therefore has to accept both, as %s does.
        String tabOne;
        if (dataInfo.getCommentCount() != 0) {
            tabOne = String.format(context.getString(R.string.cloud_ring_post_detail_comment_title), dataInfo.getCommentCount());
        } else {
            tabOne = String.format(context.getString(R.string.cloud_ring_post_detail_comment_title), "0");
        }
        String tabTwo;
        if (dataInfo.getPraiseCount() != 0) {
            tabTwo = String.format(context.getString(R.string.cloud_ring_post_detail_pra_title), dataInfo.getPraiseCount());
        } else {
            tabTwo = String.format(context.getString(R.string.cloud_ring_post_detail_pra_title), "0");
        }
        comment_list_title_tab_comment.setText(tabOne);
        comment_list_title_tab_pra.setText(tabTwo);

        // A tap changes only the backgrounds. Text colors and the tip wait for the next bind.
        comment_list_title_tab_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment_list_title_tab_comment.setBackgroundResource(R.drawable.comment_list_title_bg);
                comment_list_title_tab_pra.setBackgroundColor(Color.WHITE);
                dataInfo.setSelectType(ChangeCommentTitleEvent.TypeComment);
                YHApplication.get().getEventBus().post(new ChangeCommentTitleEvent(ChangeCommentTitleEvent.TypeComment));
            }
        });
        comment_list_title_tab_pra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment_list_title_tab_pra.setBackgroundResource(R.drawable.comment_list_title_bg);
                comment_list_title_tab_comment.setBackgroundColor(Color.WHITE);
                dataInfo.setSelectType(ChangeCommentTitleEvent.TypePra);
                YHApplication.get().getEventBus().post(new ChangeCommentTitleEvent(ChangeCommentTitleEvent.TypePra));
            }
        });

        // Any selectType other than TypeComment is treated as the praise tab. The tip is visible
        // only when the selected tab's count is 0.
        if (dataInfo.getSelectType() == ChangeCommentTitleEvent.TypeComment) {
            comment_list_title_tab_comment.setBackgroundResource(R.drawable.comment_list_title_bg);
            comment_list_title_tab_pra.setBackgroundColor(Color.WHITE);
            comment_list_title_tab_comment.setTextColor((context.getResources().getColor(R.color.black)));
            comment_list_title_tab_pra.setTextColor(Color.rgb(128,128,128));
            comment_list_title_empty_tip.setText("还没有人评论");
            if(dataInfo.getCommentCount()!=0){
                comment_list_title_empty_tip.setVisibility(View.GONE);
            }else{
                comment_list_title_empty_tip.setVisibility(View.VISIBLE);
            }
        } else {
            comment_list_title_tab_pra.setBackgroundResource(R.drawable.comment_list_title_bg);
            comment_list_title_tab_comment.setBackgroundColor(Color.WHITE);
            comment_list_title_tab_pra.setTextColor((context.getResources().getColor(R.color.black)));
            comment_list_title_tab_comment.setTextColor(Color.rgb(128,128,128));
            comment_list_title_empty_tip.setText("还没有人点赞");
            if(dataInfo.getPraiseCount()!=0){
                comment_list_title_empty_tip.setVisibility(View.GONE);
            }else{
                comment_list_title_empty_tip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Header data. selectType starts at TypeComment, so a new header shows the comment tab as
     * selected.
     */
    public static class CommentTitleModel extends RecyclerDataModel {
        private int commentCount;
        private int praiseCount;

        private int selectType=ChangeCommentTitleEvent.TypeComment;

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getSelectType() {
            return selectType;
        }

        public void setSelectType(int selectType) {
            this.selectType = selectType;
        }
    }

    /**
     * commentLoadingType holds the tab value passed in: 1 for TypeComment, 2 for TypePra. The
     * event type is always commentTile.
     */
    public static class ChangeCommentTitleEvent extends PostDetailRecyclerActivity.PostDetailEvent {
        public static int TypeComment = 1;
        public static int TypePra = 2;

        private int commentLoadingType = 0;


        public ChangeCommentTitleEvent(int type) {
            super(PostDetailRecyclerActivity.PostDetailEventType.commentTile);
            commentLoadingType = type;
        }

        public int getCommentLoadingType() {
            return commentLoadingType;
        }

        public void setCommentLoadingType(int commentLoadingType) {
            this.commentLoadingType = commentLoadingType;
        }
    }
}
