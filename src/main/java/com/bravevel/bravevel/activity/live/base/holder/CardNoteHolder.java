/*
 * Binds a standard post card, showing a horizontal strip of the post's pictures when it has any.
 * When both getTag() and getDpromotion() return 1, the card is drawn flush, with no margins and no
 * elevation. Otherwise the margins and elevation saved the first time that happened are put back.
 * Because holders are recycled, every bind has to set the card's look for the current post rather
 * than rely on its earlier state.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.adapter.CardImageAdapter;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.view.TwoWayViewByIcon;

import java.util.List;

public class CardNoteHolder extends BaseCardNoteHolder {
    public static final int VIEW_CARD_NOTE = R.layout.layout_card_note;
    private CardView cardView;
    public TwoWayViewByIcon horizontalListView;
    /**
     * Left, top, right and bottom margins of the card, saved the first time a flush card is bound;
     * stays null until then.
     */
    private int[] defaultMargins;
    private float defaultElevation;

    public CardNoteHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        super.createItemView(v);
        horizontalListView = (TwoWayViewByIcon) v.findViewById(R.id.horizontalList);
        // Starts hidden; a bind shows the strip only when the post has pictures.
        horizontalListView.setVisibility(View.GONE);
        cardView = (CardView) v.findViewById(R.id.cardview);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        super.onBindViewHolder(model, position);

        PostsInfoModel postInfo = (PostsInfoModel) model;
        List<PostsInfoModel.PostPicture> pictures = postInfo.getPictures();

        if (pictures.size() != 0) {
            List<PhotoItemModel> picList = getPhotoItemList(postInfo);
            CardImageAdapter adapter = new CardImageAdapter(mContext, R.layout.photo_item, picList);
            horizontalListView.setAdapter(adapter);
            horizontalListView.setItemMargin(10);
            horizontalListView.setVisibility(View.VISIBLE);
            horizontalListView.setSwipeRefreshLayout(recyclerBaseAdapter.getSwipeRefreshLayout());

            // The inherited loadImage gets the raw picture list after the strip's adapter is set.
            loadImage(pictures);
        } else {
            horizontalListView.setVisibility(View.GONE);
        }

        if (postInfo.getTag() == 1 && postInfo.getDpromotion() == 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            // Saves the layout's margins and elevation before overwriting them, so that later
            // binds of this recycled holder can restore them.
            if (defaultMargins == null) {
                defaultMargins = new int[]{layoutParams.leftMargin, layoutParams.topMargin,
                        layoutParams.rightMargin, layoutParams.bottomMargin};
                defaultElevation = cardView.getCardElevation();
            }
            // Changes the existing params object in place rather than assigning a new one.
            layoutParams.setMargins(0, 0, 0, 0);
            cardView.setCardElevation(0);
        } else if (defaultMargins != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            layoutParams.setMargins(defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
            cardView.setCardElevation(defaultElevation);
        }
    }
}
