/*
 * Binds a forwarded-post card that shows only the first picture of the forwarded post, below the
 * shared forward layout set up by the base class. The picture's URL and the first content item's
 * image data go to the inherited setSingleImageView, together with the outer post's tag and the
 * forward container's left margin.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.List;

public class CardNoteForwardPicHolder extends BaseCardNoteForwardHolder {
    public static final int VIEW_CARD_NOTE_FORWARD_PIC = R.layout.layout_card_note_forward_pic;

    public ImageView onePic;
    /**
     * Container of the forwarded content; only its left margin is read here, and it is passed on
     * to the image sizing.
     */
    public LinearLayout forWordView;

    public CardNoteForwardPicHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        super.createItemView(v);
        onePic = (ImageView) v.findViewById(R.id.forward_one_pic);
        forWordView = (LinearLayout) v.findViewById(R.id.forward_view);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        super.onBindViewHolder(model, position);
        PostsInfoModel postInfo = (PostsInfoModel) model;
        PostsInfoModel rePostInfo = postInfo.getRepost_post_content();

        List<ImageItemModel> contentList = rePostInfo.getContent();
        List<PostsInfoModel.PostPicture> pictures = rePostInfo.getPictures();

        // No pictures hides the image view entirely, so a recycled holder shows nothing stale.
        if (pictures.size() == 0) {
            onePic.setVisibility(View.GONE);
        } else {
            onePic.setVisibility(View.VISIBLE);
            PostsInfoModel.PostPicture picture = pictures.get(0);
            String url = picture.getUrl();

            // The cast assumes the forward container sits inside a LinearLayout, so its params are
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) forWordView.getLayoutParams();
            // Only the first content item is consulted; if the list is empty or that item is null,
            // the view stays visible but setSingleImageView is not called for this bind.
            if (contentList != null && contentList.size() > 0) {
                ImageItemModel imageItemModel = contentList.get(0);
                if (imageItemModel != null) {
                    setSingleImageView(onePic, imageItemModel, url, postInfo.getTag(), params.leftMargin);
                }
            }
        }
    }
}
