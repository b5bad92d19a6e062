/*
 * Renders the header row above a post's comments, with two tabs showing the comment count and the
 * praise count. createItemView caches both tab views in a ViewHolder tag, and updateData fills
 * their text from a CommentTile. Clicking a tab gives it the highlighted background, turns the
 * other tab white, and posts a ChangeCommentTitleEvent with TypeComment or TypePra on the
 * application event bus. Highlighting happens only on click, so a rebound view keeps whatever
 * backgrounds it last had.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostDetailActivity;

public class PostDetailCommentTileTypeHelper extends ItemViewTypeHelperManager.ItemViewTypeHelper {

   private class ViewHolder {
        private TextView comment_list_title_tab_comment;
        private TextView comment_list_title_tab_pra;
    }

    /**
     * Both counts are substituted into format string resources by updateData.
     */
    public static class CommentTile extends ItemViewTypeHelperManager.ItemViewModel {
        public int commentCount;
        public int praiseCount;
    }
    public static class ChangeCommentTitleEvent extends PostDetailActivity.PostDetailEvent{
        /**
         * Values carried in commentLoadingType: 1 selects comments and 2 selects praises. The
         * constructor always overwrites the field's default of 0.
         */
        public static int TypeComment = 1;
        public static int TypePra = 2;
        private int commentLoadingType = 0;

        public ChangeCommentTitleEvent(int t) {
            super(PostDetailActivity.PostDetailEventType.commentTile);
            commentLoadingType = t;
        }

        public int getCommentLoadingType() {
            return commentLoadingType;
        }

        public void setCommentLoadingType(int commentLoadingType) {
            this.commentLoadingType = commentLoadingType;
        }
    }
    public PostDetailCommentTileTypeHelper(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public View createItemView() {
        View convertView = super.createItemView();

        final ViewHolder holder = new ViewHolder();
        holder.comment_list_title_tab_comment = (TextView) convertView.findViewById(R.id.comment_list_title_tab_comment);
        holder.comment_list_title_tab_pra = (TextView) convertView.findViewById(R.id.comment_list_title_tab_pra);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void updateData(View convertView, ItemViewTypeHelperManager.ItemViewModel data, int position) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        CommentTile dataInfo = (CommentTile) data;

        // Each string resource must contain a format specifier that accepts an int, because the
        // count is passed to String.format.
        holder.comment_list_title_tab_comment.setText(String.format(context.getString(R.string.cloud_ring_post_detail_comment_title),dataInfo.commentCount));
        holder.comment_list_title_tab_pra.setText(String.format(context.getString(R.string.cloud_ring_post_detail_pra_title),dataInfo.praiseCount));

        // The listeners capture the holder and are replaced on every bind, so clicks always act on
        // this row's two tabs.
        holder.comment_list_title_tab_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.comment_list_title_tab_comment.setBackgroundResource(R.drawable.comment_list_title_bg);
                holder.comment_list_title_tab_pra.setBackgroundColor(Color.WHITE);


                YHApplication.get().getEventBus().post(new ChangeCommentTitleEvent(ChangeCommentTitleEvent.TypeComment));
            }
        });
        holder.comment_list_title_tab_pra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.comment_list_title_tab_pra.setBackgroundResource(R.drawable.comment_list_title_bg);
                holder.comment_list_title_tab_comment.setBackgroundColor(Color.WHITE);

                YHApplication.get().getEventBus().post(new ChangeCommentTitleEvent(ChangeCommentTitleEvent.TypePra));

            }
        });
    }

}
