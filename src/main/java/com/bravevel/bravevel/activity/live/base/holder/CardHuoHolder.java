/*
 * Binds a post card on top of the base huo card. When pictures exist, it fills a horizontal
 * picture list. For tag 1, it hides the location and the time/amount row. A tag-1 post with
 * dpromotion 1 is drawn flat, with zero margins and no elevation. Every other bind restores the
 * card's saved margins and elevation, so a recycled view does not keep the flat style.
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

public class CardHuoHolder extends BaseCardHuoHolder {

    public static final int VIEW_CARD_HUO = R.layout.layout_card_huo;

    public TwoWayViewByIcon horizontalListView;
    private View huoTimeAccount;

    private CardView cardView;
    /**
     * The card's elevation as created, captured in createItemView and reapplied by
     * restoreCardStyle.
     */
    private float defaultCardElevation;
    /**
     * The left, top, right and bottom margins, saved the first time the card is flattened. It
     * stays null until then.
     */
    private int[] defaultCardMargins;

    public CardHuoHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createItemView(View itemView) {
        super.createItemView(itemView);

        horizontalListView = (TwoWayViewByIcon) itemView.findViewById(R.id.horizontalList);
        huoTimeAccount = itemView.findViewById(R.id.huo_time_account);
        cardView = (CardView) itemView.findViewById(R.id.cardview);
        defaultCardElevation = cardView.getCardElevation();
    }

    /**
     * Margins are restored only after they have been saved. The elevation is always reset, because
     * it is captured when the view is created.
     */
    private void restoreCardStyle() {
        if (defaultCardMargins != null) {
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) cardView.getLayoutParams();
            params.setMargins(defaultCardMargins[0], defaultCardMargins[1],
                    defaultCardMargins[2], defaultCardMargins[3]);
        }
        cardView.setCardElevation(defaultCardElevation);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, int position) {
        super.onBindViewHolder(data, position);
        PostsInfoModel model = (PostsInfoModel) data;
        List<PostsInfoModel.PostPicture> pictures = model.getPictures();
        // The picture list must be non-null. An empty list hides the horizontal list instead of
        // building an adapter.
        if (pictures.size() != 0) {
            List<PhotoItemModel> list = getPhotoItemList(model);
            // A new adapter is built on every bind from the photo items derived from the model.
            CardImageAdapter imageAdapter =
                    new CardImageAdapter(mContext, R.layout.photo_item, list);
            horizontalListView.setAdapter(imageAdapter);
            horizontalListView.setItemMargin(10);
            horizontalListView.setVisibility(View.VISIBLE);
            loadImage(pictures);
        } else {
            horizontalListView.setVisibility(View.GONE);
        }
        // The swipe refresh layout is handed over on every bind, including when the list is
        // hidden.
        horizontalListView.setSwipeRefreshLayout(recyclerBaseAdapter.getSwipeRefreshLayout());
        // 帖子需要处理 帖子不需要显示地理位置和有效期 左右边距设为0
        if (model.getTag() == 1) {
            location.setVisibility(View.GONE);
            huoTimeAccount.setVisibility(View.GONE);
            if (model.getDpromotion() == 1) {
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) cardView.getLayoutParams();
                // The margins are saved only once. Saving them again on a holder that is already
                // flat would record zeros, and restoring would then keep the card flat.
                if (defaultCardMargins == null) {
                    defaultCardMargins = new int[]{params.leftMargin, params.topMargin,
                            params.rightMargin, params.bottomMargin};
                }
                params.setMargins(0, 0, 0, 0);
                cardView.setCardElevation(0);
            } else {
                // Tag-1 posts without promotion get the saved margins and elevation back, in case
                // this holder was flattened earlier.
                restoreCardStyle();
            }
        } else {
            location.setVisibility(View.VISIBLE);
            huoTimeAccount.setVisibility(View.VISIBLE);
            // Non-tag-1 posts show location and time again and restore the card style, undoing any
            // earlier flattening of this holder.
            restoreCardStyle();
        }

    }


}
