/*
 * Binds a post card that shows a single image, taken from the post's first picture, sized with the
 * inherited setSingleImageView. Tapping the image opens the gallery on that one photo. The picture
 * list is stored as the image view's tag, and the click handler reads it back from there. As in
 * the other note cards, a flush layout with no margins or elevation is used when getTag() and
 * getDpromotion() both return 1, and the card's default margins and elevation are restored
 * otherwise.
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

public class CardNotePicHolder extends BaseCardNoteHolder {
    public static final int VIEW_CARD_NOTE_PIC = R.layout.layout_card_note_pic;
    public ImageView onePic;
    private CardView cardView;
    /**
     * Default card margins, saved on this holder's first bind whatever the post, so restoring
     * always has values.
     */
    private int[] defaultMargins;
    private float defaultElevation;
    public CardNotePicHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        super.createItemView(v);
        onePic = (ImageView) v.findViewById(R.id.one_pic);
        cardView = (CardView) v.findViewById(R.id.cardview);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        super.onBindViewHolder(model, position);

        final PostsInfoModel postInfo = (PostsInfoModel) model;
        List<PostsInfoModel.PostPicture> pictures = postInfo.getPictures();

        // An empty picture list hides the image view; the tag and click listener are still set
        // below.
        if (pictures.size() == 0) {
            onePic.setVisibility(View.GONE);
        } else {
            onePic.setVisibility(View.VISIBLE);
            PostsInfoModel.PostPicture picture = pictures.get(0);
            String url = picture.getUrl();

            List<ImageItemModel> contentList = postInfo.getContent();
            if (contentList != null && contentList.size() > 0) {
                ImageItemModel imageItemModel = null;

                // Picks the first content item that is non-null and has a non-zero width. For
                // [null, width 0, width 640] it picks the third. If no item qualifies, the
                // variable holds the last item read, which may have width 0 or be null.
                for (int i = 0; i < contentList.size(); i++) {
                    imageItemModel = contentList.get(i);
                    if(imageItemModel != null && imageItemModel.getWidth() != 0){
                        break;
                    }
                }

                // A null result, possible only when the last item is null, skips sizing for this
                // bind.
                if (imageItemModel != null) {
                    setSingleImageView(onePic, imageItemModel, url, postInfo.getTag(), 0);
                }
            }
        }

        onePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list stored in the tag below; the cast assumes getPictures returns an
                // ArrayList.
                ArrayList<PostsInfoModel.PostPicture> pictures = (ArrayList<PostsInfoModel.PostPicture>) v.getTag();
                List<ImageItemModel> contentList = postInfo.getContent();
                if (pictures != null && pictures.size() > 0 && contentList != null && contentList.size() > 0) {
                    String url = pictures.get(0).getUrl();
                    // The thumbnail is built from the first content item, which may differ from
                    // the one the loop above chose for sizing.
                    ImageItemModel imageItemModel = contentList.get(0);
                    PhotoItemModel photoItemModel = new PhotoItemModel(PostHelper.getThumbnailPath(mContext, imageItemModel, url), url);
                    List<PhotoItemModel> picListUri = new ArrayList<PhotoItemModel>();
                    picListUri.add(photoItemModel);

                    // Opens the gallery at index 0 on a one-element list that holds the thumbnail
                    // path and the full URL.
                    JumpUtils.goToGalleryActivity(context, 0, (ArrayList<PhotoItemModel>) picListUri);
                }
            }
        });

        // The tag is set after the listener is attached; this order works because the listener
        // reads the tag only when tapped.
        onePic.setTag(pictures);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
        // Defaults are saved from whatever the params hold on the first bind, before any flush
        // card can have zeroed them.
        if (defaultMargins == null) {
            defaultMargins = new int[]{layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin};
            defaultElevation = cardView.getCardElevation();
        }
        // Flush layout when both flags are 1; for example, tag 1 with dpromotion 0 gets the saved
        // margins and elevation.
        if (postInfo.getTag() == 1 && postInfo.getDpromotion() == 1) {
            layoutParams.setMargins(0, 0, 0, 0);
            cardView.setCardElevation(0);
        } else {
            layoutParams.setMargins(defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
            cardView.setCardElevation(defaultElevation);
        }
    }
}
