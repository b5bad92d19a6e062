/*
 * Binds a feed card for a post that forwards another post, adding a horizontal strip of the
 * forwarded post's pictures to the shared forward layout. The base class finds and fills the
 * common views; this class calls it first in both createItemView and onBindViewHolder, then adds
 * the strip. All picture data is read from the post returned by getRepost_post_content, not from
 * the outer post, and a picture-count label is set even when that list is empty.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.adapter.CardImageAdapter;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.TwoWayView;

import java.util.List;

public class CardNoteForwardHolder extends BaseCardNoteForwardHolder {
    /**
     * Layout resource this holder is built from; callers use it to pick this holder for a row.
     */
    public static final int VIEW_CARD_NOTE_FORWARD = R.layout.layout_card_note_forward;
    public TwoWayView horizontalListView;

    public CardNoteForwardHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        super.createItemView(v);
        horizontalListView = (TwoWayView) v.findViewById(R.id.forward_horizontalList);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        super.onBindViewHolder(model, position);

        PostsInfoModel postInfo = (PostsInfoModel) model;
        // Assumes the forwarded post and its picture list are non-null, since both are
        // dereferenced without checks.
        PostsInfoModel rePostInfo = postInfo.getRepost_post_content();
        List<PostsInfoModel.PostPicture> pictures = rePostInfo.getPictures();
        Spanned picNumStr = PostHelper.getImageNunToString(mContext, pictures.size());
        forwardPicNum.setText(picNumStr);

        if (pictures.size() != 0) {
            List<PhotoItemModel> picList = getPhotoItemList(rePostInfo);
            CardImageAdapter adapter = new CardImageAdapter(mContext, R.layout.photo_item, picList);
            // Each cell is a third of the screen width left after a 60 dp allowance; for example,
            // a 1080 px screen where 60 dp converts to 180 px gives (1080 - 180) / 3 = 300 px. The
            // context must be an Activity or the cast fails.
            int size = (AgentUtils.getScreenWidth((Activity) context) - AgentUtils.dip2px(context, 60)) / 3;
            adapter.setSize(size);
            horizontalListView.setAdapter(adapter);
            horizontalListView.setItemMargin(10);
            horizontalListView.setVisibility(View.VISIBLE);
            // Hands the list's swipe-refresh layout to the strip, so both can take part in
            // handling touch.
            horizontalListView.setSwipeRefreshLayout(recyclerBaseAdapter.getSwipeRefreshLayout());
        } else {
            // Hiding the strip matters because holders are recycled and could otherwise still show
            // an earlier post's pictures.
            horizontalListView.setVisibility(View.GONE);
        }
    }
}
