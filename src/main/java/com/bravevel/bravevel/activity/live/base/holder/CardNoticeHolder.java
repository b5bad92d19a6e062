/*
 * Binds the notice summary card, showing the unread message count and the sender's photo. The
 * count is turned into styled text by PostHelper, and the photo is loaded through the inherited
 * image loader using the default avatar display options.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.NoticeModel;

public class CardNoticeHolder extends BaseCardHolder {
    public static final int VIEW_CARD_NOTICE = R.layout.layout_card_notice;
    public ImageView image;
    public TextView message;
    /**
     * Holds the root view from createItemView; the bind does not use it.
     */
    public View root;

    public CardNoticeHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        image = (ImageView) v.findViewById(R.id.head);
        message = (TextView) v.findViewById(R.id.message);
        root = v;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        NoticeModel noticeModel = (NoticeModel) model;
        // Counts above 99 are shown as the fixed text "99+". For example, 150 shows "99+", while
        // 42 is passed through as "42".
        if(noticeModel.getMessageCount() > 99){
            Spanned mess = PostHelper.getNoticeNunToString(mContext, "99+");
            message.setText(mess);

        }else{
            Spanned mess = PostHelper.getNoticeNunToString(mContext, noticeModel.getMessageCount() + "");
            message.setText(mess);
        }
        mImageLoader.displayImage(noticeModel.getPhotoUrl(), image, PostHelper.getDefaultDisplayImageOptionsHead(mContext));
        // Made visible on every bind after the load request is queued.
        image.setVisibility(View.VISIBLE);
    }
}
