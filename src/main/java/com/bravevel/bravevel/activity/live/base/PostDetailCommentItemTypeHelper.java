/*
 * Renders one comment row of a post detail list. createItemView inflates the row through the base
 * helper and caches its name, time, content and icon views in a ViewHolder stored as the view's
 * tag. updateData binds a PostDetailCommentListItemData to that holder. The isPraise flag fixed at
 * construction hides the content text, which suits rows listing praises. Tapping the visible
 * content posts a CommentItemOnClickEvent carrying the row position on the application event bus.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PostDetailCommentItemTypeHelper extends ItemViewTypeHelperManager.ItemViewTypeHelper{
    /**
     * Fixed per helper instance: true hides every bound row's content text; false shows it.
     */
    private boolean isPraise;

    /**
     * Stored as the row's tag, so updateData only works on views made by this helper's
     * createItemView; any other tag fails the cast.
     */
    private class ViewHolder {
        TextView activity_post_detail_comment_list_test_item_name;
        TextView activity_post_detail_comment_list_test_item_time;
        TextView activity_post_detail_comment_list_test_item_content;
        ImageView activity_post_detail_comment_list_test_item_icon;
    }
    /**
     * content defaults to a single space, so an unset value still binds a non-null string. time is
     * epoch milliseconds.
     */
    public static class PostDetailCommentListItemData extends ItemViewTypeHelperManager.ItemViewModel{
        public String icon_url;
        public String  content = " ";
        public String name;
        public long time;
    }

    public PostDetailCommentItemTypeHelper(Context context, int viewType,boolean isPra) {
        super(context, viewType);
        isPraise = isPra;
    }

    /**
     * The position is the adapter position captured when the row was last bound.
     */
    public static class CommentItemOnClickEvent extends PostDetailActivity.PostDetailEvent {
        private int position = 0;

        public CommentItemOnClickEvent(int position) {
            super(PostDetailActivity.PostDetailEventType.itemOnclick);
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    @Override
    public View createItemView() {
        View convertView = super.createItemView();
        ViewHolder holder = new ViewHolder();
        holder.activity_post_detail_comment_list_test_item_name = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_name);
        holder.activity_post_detail_comment_list_test_item_time = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_time);
        holder.activity_post_detail_comment_list_test_item_content = (TextView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_content);
        holder.activity_post_detail_comment_list_test_item_icon = (ImageView) convertView.findViewById(R.id.activity_post_detail_comment_list_test_item_icon);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void updateData(View convertView, ItemViewTypeHelperManager.ItemViewModel data,final int position) {
        // The cast to PostDetailCommentListItemData assumes the adapter paired this view type with
        // that model.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        PostDetailCommentListItemData dataInfo = (PostDetailCommentListItemData) data;

        holder.activity_post_detail_comment_list_test_item_content.setText(dataInfo.content);
        holder.activity_post_detail_comment_list_test_item_name.setText(dataInfo.name);
        // Formatted in the device's default time zone and without a year; for example, 0 ms in UTC
        // shows "01-01 00:00".
        Date date=new Date(dataInfo.time);
        SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");
        holder.activity_post_detail_comment_list_test_item_time.setText(format.format(date));


        int visibels;
        if(isPraise){
            visibels = View.GONE;
        }else{
            visibels = View.VISIBLE;
        }


        holder.activity_post_detail_comment_list_test_item_content.setVisibility(visibels);
        // The listener is replaced on every bind so that a recycled view reports its current
        // position. Rows whose content is GONE cannot receive this click.
        holder.activity_post_detail_comment_list_test_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YHApplication.get().getEventBus().post(new CommentItemOnClickEvent(position));
            }
        });
    }
}
