/*
 * Binds a post card that shows at most one picture. The first picture is sized from the first
 * content entry with a nonzero width, and tapping it opens the gallery. Posts with tag 1 hide the
 * time and budget block. A tag-1 post with dpromotion 1 also loses the card margins and shadow:
 * the first such bind saves the original values into cardMargins and cardElevation, and
 * restoreCard puts them back on any later bind of another kind, because this holder is reused
 * across rows.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张图片ViewHolder
 */
public class CardHuoPicHolder extends BaseCardHuoHolder {

    public static final int VIEW_CARD_HUO_PIC = R.layout.layout_card_huo_pic; //视图id

    public ImageView onePic;
    private View locationView;//位置
    private View huoTimeAccount;//活动时间和经费
    private CardView cardView;
    /**
     * Stays null until the first promoted bind captures the margins, and restoreCard treats null
     * as nothing to restore.
     */
    private int[] cardMargins;//卡片原始边距
    private float cardElevation;//卡片原始阴影

    public CardHuoPicHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    public void createItemView(View itemView) {
        // The base holder's views are set up before this subclass looks up its own.
        super.createItemView(itemView);

        onePic = (ImageView) itemView.findViewById(R.id.one_pic);

        locationView = itemView.findViewById(R.id.location_view);
        huoTimeAccount = itemView.findViewById(R.id.huo_time_account);
        cardView = (CardView) itemView.findViewById(R.id.cardview);

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, final int position) {
        super.onBindViewHolder(model, position);

        final PostsInfoModel postInfo = (PostsInfoModel) model;


        List<PostsInfoModel.PostPicture> pictures = postInfo.getPictures();

        // The image is hidden when there are no pictures, when there is no content list, or when
        // the chosen content entry is null.
        if (pictures == null || pictures.size() == 0) {
            onePic.setVisibility(View.GONE);
        } else {
            PostsInfoModel.PostPicture picture = pictures.get(0);
            String url = picture.getUrl();
            onePic.setVisibility(View.VISIBLE);

            List<ImageItemModel>contentList = postInfo.getContent();

            if (contentList != null && contentList.size() > 0) {

                //取第一个宽度不为0的图片信息
                ImageItemModel imageItemModel = null;
                for(int p = 0;p<contentList.size();p++) {
                    imageItemModel = contentList.get(p);
                    if(imageItemModel!= null && imageItemModel.getWidth()!=0) {
                        break;
                    }
                }
                if(imageItemModel!= null) {
                    setSingleImageView(onePic, imageItemModel, url, postInfo.getTag(),0);
                } else {
                    onePic.setVisibility(View.GONE);
                }

            } else {
                onePic.setVisibility(View.GONE);
            }
        }

        onePic.setOnClickListener(new View.OnClickListener() {//查看大图
            @Override
            public void onClick(View v) {
                // At tap time the pictures are read from the view's tag, which is set once binding
                // finishes, and a null tag returns early.
                ArrayList<PostsInfoModel.PostPicture> pictures = (ArrayList<PostsInfoModel.PostPicture>) v.getTag();
                if (pictures == null || pictures.size() < 0) {//出错
                    return;
                }

                String url = pictures.get(0).getUrl();
                List<ImageItemModel> contentList = postInfo.getContent();
                if (contentList == null || contentList.size() == 0) {//出错
                    return;
                }
                // The gallery thumbnail always comes from the first content entry, unlike binding,
                // which searches for an entry with a nonzero width.
                ImageItemModel imageItemModel = contentList.get(0);

                // The gallery opens at index 0 of a one-item list holding the thumbnail path and
                // the full URL.
                PhotoItemModel photoItemModel = new PhotoItemModel(PostHelper.getThumbnailPath(mContext,imageItemModel, url), url);
                List<PhotoItemModel> picListUri = new ArrayList<>();
                picListUri.add(photoItemModel);
                JumpUtils.goToGalleryActivity(context, 0, (ArrayList) picListUri);
            }
        });

        onePic.setTag(pictures);

        // Tag 1 hides the time and budget block, and only tag 1 with dpromotion 1 removes the
        // margins and shadow. Every other combination restores the saved card look.
        if (postInfo.getTag() == 1) {
            huoTimeAccount.setVisibility(View.GONE);
            if(postInfo.getDpromotion() == 1){
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
                if (cardMargins == null) {
                    // The originals are saved only once, before they are first zeroed, so later
                    // promoted binds cannot overwrite them with zeros.
                    cardMargins = new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
                    cardElevation = cardView.getCardElevation();
                }
                params.setMargins(0, 0, 0, 0);
                cardView.setCardElevation(0);
            } else {
                restoreCard();
            }
        } else {
            huoTimeAccount.setVisibility(View.VISIBLE);
            restoreCard();
        }
    }

    private void restoreCard() {
        if (cardMargins != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            params.setMargins(cardMargins[0], cardMargins[1], cardMargins[2], cardMargins[3]);
            cardView.setCardElevation(cardElevation);
        }
    }

}
