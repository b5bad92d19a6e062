/*
 * Extends the note card holder to show a post's title with a status badge. super.createItemView
 * and super.onBindViewHolder run first, so the inherited title, content and picNum views exist and
 * are filled. This holder then hides content and picNum and shows the title. For posts whose type
 * is not 1, setHuoStatus maps the post status to an icon, text and colour, and the location is
 * hidden; type 1 hides the badge.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.PostsInfoModel;

public class CardUserInfoHolder extends BaseCardNoteHolder {
    public final static int VIEW_CARD_USERINFO = R.layout.layout_card_userinfo;

    public View huoStatus;
    public ImageView huoStatusIcon;
    public TextView huoStatusText;

    public TextView mLocation;

    public CardUserInfoHolder(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    public void createItemView(View v) {
        // This must run first, because the parent looks up the inherited views that
        // onBindViewHolder uses later.
        super.createItemView(v);

        huoStatus = v.findViewById(R.id.huo_status_view);
        huoStatusIcon = (ImageView) v.findViewById(R.id.huo_status_icon);
        huoStatusText = (TextView) v.findViewById(R.id.huo_status_text);

        mLocation = (TextView) v.findViewById(R.id.location);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
        super.onBindViewHolder(dataModel, position);
        // The cast happens after super has bound the same object; items of any other type throw
        // ClassCastException.
        PostsInfoModel postsInfoModel = (PostsInfoModel) dataModel;
        if (postsInfoModel.getPost_type() == 1) {
            huoStatus.setVisibility(View.GONE);
        } else {
            setHuoStatus(postsInfoModel.getPost_status());
            mLocation.setVisibility(View.GONE);
        }

        // These are set after the parent's bind, so they override whatever visibility and text the
        // parent gave these views.
        title.setVisibility(View.VISIBLE);
        title.setText(postsInfoModel.getTitle());

        content.setVisibility(View.GONE);
        picNum.setVisibility(View.GONE);
    }

    /**
     * Statuses 1, 3 and 6 each set the icon, text and background colour together and then show the
     * badge. Any other value, such as 0 or 2, hides it.
     */
    protected void setHuoStatus(int status) {
        if (status == 1) {
            // 待执行
            huoStatusIcon.setImageResource(R.drawable.huo_status_publish);
            huoStatusText.setText(mContext.getText(R.string.huo_status_published));
            huoStatus.setBackgroundResource(R.color.huo_status_published);
            huoStatus.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            // 进行中
            huoStatusIcon.setImageResource(R.drawable.huo_status_doing);
            huoStatusText.setText(mContext.getText(R.string.huo_status_doing));
            huoStatus.setBackgroundResource(R.color.huo_status_doing);
            huoStatus.setVisibility(View.VISIBLE);
        } else if (status == 6) {
            // 已完成
            huoStatusIcon.setImageResource(R.drawable.huo_status_complete);
            huoStatusText.setText(mContext.getText(R.string.huo_status_complete));
            huoStatus.setBackgroundResource(R.color.huo_status_complete);
            huoStatus.setVisibility(View.VISIBLE);
        } else {
            huoStatus.setVisibility(View.GONE);
        }
    }
}
