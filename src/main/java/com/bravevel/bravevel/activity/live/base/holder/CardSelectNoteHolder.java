/*
 * Binds a CardSelectModel into a note-style recycler row showing the creator's name, title, price,
 * creation date, head image and a status icon, and opens the post's detail screen when either info
 * frame is tapped. Unlike CardSelectHolder, it has no location view, hides the content title
 * entirely when the creator is hidden, and falls back to a different default head icon.
 * createItemView caches the views and the icon's layout size once. onBindViewHolder resets each
 * view it may change, since rows are reused, and sends price text through resolvePrice for
 * width-based truncation.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.CardSelectModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;

public class CardSelectNoteHolder extends BaseCardHolder {

    public static final int VIEW_CARD_SELECT_NOTE = R.layout.layout_card_select_note;

    public ImageView image;
    public ImageView selmeraPic;
    public TextView name;
    public TextView price;
    public TextView create_date;
    public TextView title;
    public ImageView check;

    public FrameLayout select_info1;
    public FrameLayout select_info;

    public TextView forward_author_title;
    public View v;

    /**
     * The layout's own icon size, captured before any bind. The non-tag-1 branch uses it to undo
     * the smaller arrow size when a row is reused.
     */
    private int checkWidth;
    private int checkHeight;

    /**
     * A dp width subtracted, after conversion to pixels, from the screen width when resolvePrice
     * decides whether the price fits.
     */
    private static final int priceOtherSize = 135;    //字符串的固定长度

    /**
     * Caching and decoding options for the head image. RGB_565 drops alpha to save memory, and the
     * fade runs only for network loads and lasts 1 ms.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(1, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(R.drawable.rectangle_bg)
            .build();

    public CardSelectNoteHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createItemView(View v) {
        image = (ImageView) v.findViewById(R.id.forward_pic);
        selmeraPic = (ImageView) v.findViewById(R.id.selmera_pic);
        name = (TextView) v.findViewById(R.id.forward_author);
        forward_author_title = (TextView) v.findViewById(R.id.forward_author_title);
        price = (TextView) v.findViewById(R.id.forward_account);
        create_date = (TextView) v.findViewById(R.id.forward_create_date);
        title = (TextView) v.findViewById(R.id.forward_content);
        check = (ImageView) v.findViewById(R.id.head_info);
        // The icon size is read straight from the layout parameters at creation, so it reflects
        // the XML and not any later resize.
        checkWidth = check.getLayoutParams().width;
        checkHeight = check.getLayoutParams().height;
        select_info = (FrameLayout) v.findViewById(R.id.select_info);
        select_info1 = (FrameLayout) v.findViewById(R.id.select_info1);
        this.v = v;
    }

    /**
     * Builds a PostsInfoModel whose helper has module 6 and hands it to JumpUtils to open the
     * detail screen. A non-numeric id throws NumberFormatException from Long.parseLong.
     */
    public void getInfo(String id) {
        PostsInfoModel postsInfoModel = new PostsInfoModel();
        postsInfoModel.setPost_id(Long.parseLong(id));
        PostsHelperModel postsHelperModel = new PostsHelperModel();
        postsHelperModel.setModule(6);
        postsInfoModel.setHelperModel(postsHelperModel);
        JumpUtils.goToPostDetailBySelect(mContext, postsInfoModel, false);

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {

        // This holder expects only CardSelectModel items; any other RecyclerDataModel fails the
        // cast.
        final CardSelectModel card = ((CardSelectModel)model);

        String userName = PostHelper.resolveUserName(""+card.getCreateUserId(), card.getName());

        name.setText(userName);

        // Tags of 222 make both frames ignore taps. The listener is replaced on every bind, so it
        // always refers to the current card.
        select_info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card.getTag() != 222) {
                    getInfo(card.getId());
                }
            }
        });
        select_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card.getTag() != 222) {
                    getInfo(card.getId());
                }
            }
        });



        //隐藏创建者
        if (card.isHideCreater()){
            // Hide mode hides both the name and the content title and shows the title in bold in
            // forward_author_title. The other branch has to make title visible again and refill
            // it, because here title is set only inside that branch.
            name.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            forward_author_title.setText(card.getTitle());
            TextPaint tp = forward_author_title.getPaint();
            tp.setFakeBoldText(true);
        }else{
            name.setVisibility(View.VISIBLE);
            forward_author_title.setVisibility(View.VISIBLE);
            forward_author_title.setText("");
            forward_author_title.getPaint().setFakeBoldText(false);
            title.setVisibility(View.VISIBLE);
            title.setText(card.getTitle());
        }

        // The placeholder string passes through untouched. Other prices lose the yen signs, and a
        // unit is joined with "/", so "￥50" with unit "kg" becomes "50/kg".
        if ("未设置".equals(card.getPrice())) {
            price.setText(card.getPrice());
        } else {
            //获取数字 去掉符号
            String priceText = card.getPrice().replace("\u00A5", "").replace("￥", "");
            if (TextUtils.isEmpty(card.getUnits())) {
                resolvePrice(card.isHideCreater(), priceText);
            } else {
                resolvePrice(card.isHideCreater(), priceText + "/" + card.getUnits());
            }
        }
        // A missing creation date shows the never_set string resource instead of an empty view.
        if (TextUtils.isEmpty(card.getCreate_date())){
            create_date.setText(context.getString(R.string.never_set));
        }else {
            create_date.setText(card.getCreate_date());
        }
        // With no head image, the default icon is shown and selmeraPic is hidden.
        if (TextUtils.isEmpty(card.getHead())) {
            image.setImageResource(R.drawable.huo_default_icon);
            selmeraPic.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(card.getHead(), image, options);
            selmeraPic.setVisibility(View.VISIBLE);
        }


        // The icon is made visible before the tag checks because tags 111 and 222 hide it, and a
        // reused row must start visible. Tag 1 gets a 10 by 18 dp arrow. Other tags get the
        // original size and a checked or unchecked background.
        check.setVisibility(View.VISIBLE);
        if (card.getTag() == 1) {
            CommonUtils.setViewHeight(check, AgentUtils.dip2px(context, 10), AgentUtils.dip2px(context, 18));
            check.setImageResource(R.drawable.detail_arrow_icon);
        } else if (card.getTag() == 111 || card.getTag() == 222) {
            check.setVisibility(View.GONE);
        } else {
            // The image is cleared so an arrow left by an earlier tag-1 bind does not sit over the
            // check background.
            check.setImageDrawable(null);
            check.getLayoutParams().width = checkWidth;
            check.getLayoutParams().height = checkHeight;
            check.requestLayout();
            if (card.isChecked()) {
                check.setBackgroundResource(R.drawable.checked1);
            } else {
                check.setBackgroundResource(R.drawable.uncheck);
            }
        }
    }

    /**
     * The price is cut when its measured width reaches the space left after the screen width loses
     * otherSize and the label width. The label includes the creator text only when the creator is
     * shown, so hiding the creator leaves more room. A cut keeps all but the last three characters
     * and appends "...", so "8000/day" becomes "8000/...". Texts of four characters or fewer stay
     * whole.
     */
    private void resolvePrice(boolean isHideCreater, String priceText) {
        TextPaint tp1 = price.getPaint();
        float otherPaintWidth;
        int otherSize = AgentUtils.dip2px(context, priceOtherSize);
        // The context must be an Activity for this cast to succeed.
        int ScreenSize = AgentUtils.getScreenWidth((Activity) context);

        if (isHideCreater){
            otherPaintWidth = tp1.measureText("意向金额: ");
        }else{
            otherPaintWidth = tp1.measureText("创建人: 意向金额: ");
        }

        float textPaintWidth = tp1.measureText(priceText);
        float priceSize = (ScreenSize - otherSize - otherPaintWidth);
        String s;
        if (textPaintWidth >= priceSize && priceText.length() > 4) {
            s = priceText.substring(0, priceText.length() - 3) + "...";
        } else {
            s = priceText;
        }
        price.setText(s);
    }

}
