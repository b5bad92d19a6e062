/*
 * Binds a repost card. The base huo card binds first, then the repost section is filled from the
 * post the outer post forwards. That fills the inherited amount and date fields plus the title,
 * location, creation time, author and thumbnail. Tapping the section opens the forwarded post's
 * detail. Two image option sets built in the constructor are passed together to PostHelper, which
 * receives the promotion flag to choose between the plain and promotion display.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.view.CardButtonLayout;

@SuppressWarnings("deprecation")
public class CardHuoForwardHolder extends BaseCardHuoHolder {

    public static final int VIEW_CARD_HUO_FORWARD = R.layout.layout_card_huo_forward;

    public ImageView forwardPic;
    public TextView forwardContent;
    public TextView forwardAuthor;
    public TextView forwardLocation;
    public TextView forwardCreateDate;
    public CardButtonLayout cardButtonLayout;
    public View forwardView;
    public ImageView yhCardImg;

    private DisplayImageOptions options;
    private DisplayImageOptions redOptions;

    public CardHuoForwardHolder(Context context, View view) {
        super(context, view);
        options = PostHelper.getHuoImageLoaderDisplayImageOptions(context);
        redOptions = PostHelper.getPromotionImageLoaderDisplayImageOptions(context);
    }

    @Override
    public void createItemView(View itemView) {
        // The base view lookup runs first, so the inherited fields such as huoStatus, huoAccount
        // and huoDate are found before this holder uses them.
        super.createItemView(itemView);
        forwardPic = (ImageView) itemView.findViewById(R.id.forward_pic);
        forwardContent = (TextView) itemView.findViewById(R.id.forward_content);
        forwardAuthor = (TextView) itemView.findViewById(R.id.forward_author);
        forwardLocation = (TextView) itemView.findViewById(R.id.forwardlocation);
        forwardCreateDate = (TextView) itemView.findViewById(R.id.forward_create_date);
        cardButtonLayout = (CardButtonLayout) itemView.findViewById(R.id.card_button);
        forwardView = itemView.findViewById(R.id.forward_view);
        yhCardImg = (ImageView) itemView.findViewById(R.id.yh_card_img);
    }

    @Override
    public void onBindViewHolder(final RecyclerDataModel data, int position) {
        // The base bind runs first, so the lines below can override its huoStatus, huoAccount and
        // huoDate values for this card.
        super.onBindViewHolder(data, position);
        huoStatus.setVisibility(View.GONE);

        PostsInfoModel model = (PostsInfoModel) data;
        final PostsInfoModel rePostInfo = model.getRepost_post_content();
        // Every forward field is filled only when a reposted post exists. Without one, the forward
        // part is hidden, so a recycled view shows and opens nothing of the post it showed before.
        forwardView.setVisibility(rePostInfo != null ? View.VISIBLE : View.GONE);
        if (rePostInfo != null) {
            // The inherited amount and date fields show the forwarded post's values, not those of
            // the outer post.
            huoAccount.setText(PostHelper.getForwardMoneyToStringForword(mContext, rePostInfo.getIntent_amount(), rePostInfo.getIntent_amount_units()));

            huoDate.setText(PostHelper.getHuoTimeToStringForDetail(rePostInfo.getIntent_start_date(), rePostInfo.getIntent_end_date()));

            forwardContent.setText(rePostInfo.getTitle());

            // Only an empty string gets the placeholder text; a null description is passed to
            // setText as it is.
            if ("".equals(rePostInfo.getLocation_desc())) {
                forwardLocation.setText("未设置");
            } else {
                forwardLocation.setText(rePostInfo.getLocation_desc());
            }

            // 判断两个time取值
            if (rePostInfo.getAnnounce_time2() == 0) {// second为0 取旧字段
                forwardCreateDate.setText(CommonUtils.stringFromInterval(rePostInfo.getAnnounce_time()));
            } else {
                forwardCreateDate.setText(CommonUtils.stringFromInterval(rePostInfo.getAnnounce_time2()));
            }

            isShowView(forwardContent, TextUtils.isEmpty(rePostInfo.getTitle()));

            PostsInfoModel.PostCreater postCreate = rePostInfo.getCreater();
            // A missing creator clears the author text, so a recycled view does not keep the
            // previous author's name.
            if (postCreate != null) {
                forwardAuthor.setText(postCreate.getUser_name());
            } else {
                forwardAuthor.setText("");
            }
            forwardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long post_id = rePostInfo.getPost_id();
                    // The click builds a fresh model that carries only the post id and a module-6
                    // helper, rather than passing the full forwarded post.
                    PostsInfoModel model = new PostsInfoModel();
                    model.setPost_id(post_id);

                    PostsHelperModel helper = new PostsHelperModel();
                    helper.setModule(6);
                    model.setHelperModel(helper);
                    JumpUtils.goToPostDetail(mContext, model, false);
                }
            });
            // The thumbnail is the first picture's URL, or an empty string when the picture list
            // is null or empty.
            String thumb = "";
            if (rePostInfo.getPictures() == null || rePostInfo.getPictures().size() == 0) {
                thumb = "";
            } else {
                thumb = rePostInfo.getPictures().get(0).getUrl();
            }
            // 云觅的角标
            PostHelper
                    .resolveImageLoaderHuoOrPromotion(thumb, rePostInfo.getDpromotion(), forwardPic, yhCardImg, options, redOptions);
        }
    }

}
