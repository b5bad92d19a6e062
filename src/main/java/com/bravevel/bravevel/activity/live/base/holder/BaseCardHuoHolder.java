/*
 * Adds to BaseCardNoteHolder a status badge plus date range, amount and attachment-count texts for
 * a post. Binding runs the parent's bind first, then sets the badge from post_status, fills the
 * three texts and decides whether the inherited location view is shown. That choice depends on the
 * post's tag and its location description.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.PostsInfoModel;

public abstract class BaseCardHuoHolder extends BaseCardNoteHolder {

    protected View huoStatus;
    protected ImageView huoStatusIcon;
    protected TextView huoStatusText;

    protected TextView huoDate;
    protected TextView huoAccount;
    protected TextView huoAtt;

    public BaseCardHuoHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View itemView) {
        // The parent's lookup runs first so inherited views such as location are set before this
        // class uses them.
        super.createItemView(itemView);
        huoDate = (TextView) itemView.findViewById(R.id.huo_datetime);
        huoAccount = (TextView) itemView.findViewById(R.id.huo_account);
        huoAtt = (TextView) itemView.findViewById(R.id.huo_att);
        huoStatus = itemView.findViewById(R.id.huo_status_view);
        huoStatusIcon = (ImageView) itemView.findViewById(R.id.huo_status_icon);
        huoStatusText = (TextView) itemView.findViewById(R.id.huo_status_text);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel bean, int position) {
        super.onBindViewHolder(bean, position);
        // Amount and date are hidden while their text is set and shown again at the end of the
        // same call.
        huoAccount.setVisibility(View.INVISIBLE);
        huoDate.setVisibility(View.INVISIBLE);
        PostsInfoModel postInfo = (PostsInfoModel) bean;

        //活状态
        setHuoStatus(postInfo.getPost_status());

        // 日期时间
        huoDate.setText(PostHelper.getHuoTimeToString(mContext, postInfo.getIntent_start_date(), postInfo.getIntent_end_date()));
        huoAccount.setText(PostHelper.getMoneyToString(mContext, postInfo.getIntent_amount(), postInfo.getIntent_amount_units()));
        huoAtt.setText(PostHelper.getAttachmentNumToString(mContext, postInfo.getAtt_count()));
        huoAccount.setVisibility(View.VISIBLE);
        huoDate.setVisibility(View.VISIBLE);

        setPostDetailUI(postInfo, postInfo.getTag());
    }


    /**
     * Location shows only when tag is not 1 and PostHelper.getLocationDesc returns something other
     * than "未设置". With tag 0 and any other result it is VISIBLE; with tag 1 it is GONE.
     */
    private void setPostDetailUI(PostsInfoModel model, int tag) {
        if (tag != 1 && !PostHelper.getLocationDesc(model.getLocation_desc()).equals("未设置"))
            location.setVisibility(View.VISIBLE);
        else
            location.setVisibility(View.GONE);

        if (PostHelper.getLocationDesc(model.getLocation_desc()).equals(("未设置")))
            location.setVisibility(View.GONE);

    }

    /**
     * Status 1 shows the published badge, 3 the in-progress badge and 6 the complete badge. Any
     * other value hides the badge, so one set by an earlier bind of this view does not remain.
     */
    protected void setHuoStatus(int p_status) {
        if (p_status == 1) {
            huoStatusIcon.setImageResource(R.drawable.huo_status_publish);
            huoStatusText.setText(mContext.getText(R.string.huo_status_published));
            huoStatus.setBackgroundResource(R.color.huo_status_published);
            huoStatus.setVisibility(View.VISIBLE);
        }
        else if (p_status == 3) {
            huoStatusIcon.setImageResource(R.drawable.huo_status_doing);
            huoStatusText.setText(mContext.getText(R.string.huo_status_doing));
            huoStatus.setBackgroundResource(R.color.huo_status_doing);
            huoStatus.setVisibility(View.VISIBLE);
        }
        else if (p_status == 6) {
            huoStatusIcon.setImageResource(R.drawable.huo_status_complete);
            huoStatusText.setText(mContext.getText(R.string.huo_status_complete));
            huoStatus.setBackgroundResource(R.color.huo_status_complete);
            huoStatus.setVisibility(View.VISIBLE);
        } else {
            huoStatus.setVisibility(View.GONE);
        }
    }
}
