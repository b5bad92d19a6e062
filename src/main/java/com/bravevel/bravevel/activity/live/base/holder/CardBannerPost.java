/*
 * Binds one banner card from a VarietyPostModel: the title, a head image loaded with one of two
 * option sets picked by data source, a pay line, an address-and-skill block, and a mask chosen by
 * post type. onBindViewHolder first runs resolveIntentAmount, which sets the visibility of the pay
 * text and the info block and fills them. It then runs resolvePostTagLogoAndContent, which sets
 * the pay text's visibility again by type and picks the mask. Because the second call runs last,
 * its visibility wins, so for types 2 and 3 the pay text ends up GONE rather than INVISIBLE.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.VarietyPostModel;

/**
 * 
 *         轮播图相应实体卡片
 * 
 */
public class CardBannerPost extends RecyclerItemViewHolder {
    /**
     * Layout resource paired with this card; every id looked up in createItemView must be in it.
     */
    public static final int LAYOUT_ID = R.layout.small_slide_banner_post_item;
    // banner图片
    private ImageView small_slide_banner_post_item_img;
    // banner图片下面用来区分post类型的阴影提示
    private ImageView small_slide_banner_post_item_img_tag;
    // banner标题
    private TextView small_slide_banner_post_item_title;
    // 薪酬
    private TextView small_slide_banner_post_item_money;
    // 工作需要的技能与地址
    private TextView small_slide_banner_post_item_address;
    /**
     * Shows the post's skill text, or the placeholder when it has none.
     */
    private TextView small_slide_banner_post_item_tag;
    // 包含地址与标签的布局
    private View small_slide_banner_post_item_info_layout;
    // 加载图片
    private DisplayImageOptions huoOptions;
    protected DisplayImageOptions redOptions;
    private Context context;

    public CardBannerPost(final Context context, final View itemView) {
        super(context, itemView);
        // Both option sets are built once per holder; redOptions is protected, so subclasses can
        // reach it.
        this.huoOptions = PostHelper.getHuoImageLoaderDisplayImageOptions(context);
        this.redOptions = PostHelper.getPromotionImageLoaderDisplayImageOptions(context);
        this.context = context;
    }

    @Override
    public void createItemView(final View v) {
        small_slide_banner_post_item_img = (ImageView) v.findViewById(R.id.small_slide_banner_post_item_img);
        small_slide_banner_post_item_img_tag = (ImageView) v.findViewById(R.id.small_slide_banner_post_item_img_tag);
        small_slide_banner_post_item_title = (TextView) v.findViewById(R.id.small_slide_banner_post_item_title);
        small_slide_banner_post_item_money = (TextView) v.findViewById(R.id.small_slide_banner_post_item_money);
        small_slide_banner_post_item_info_layout = v.findViewById(R.id.small_slide_banner_post_item_info_layout);
        small_slide_banner_post_item_address = (TextView) v.findViewById(R.id.small_slide_banner_post_item_address);
        small_slide_banner_post_item_tag = (TextView) v.findViewById(R.id.small_slide_banner_post_item_tag);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
        VarietyPostModel data = (VarietyPostModel) dataModel;
        // Both branches overwrite the view, so a recycled card never keeps its old title; the
        // split only turns a null title into an empty string.
        if (TextUtils.isEmpty(data.getTitle())) {
            small_slide_banner_post_item_title.setText("");
        } else {
            small_slide_banner_post_item_title.setText(data.getTitle());
        }
        
        // Source 2 uses redOptions. Source 1 and every other value use huoOptions, so the first
        // and last branches behave the same.
        if (data.getDataSource() == 1) {
            ImageLoader.getInstance().displayImage(data.getHead(),
                    small_slide_banner_post_item_img, huoOptions);
        } else if (data.getDataSource() == 2) {
            ImageLoader.getInstance().displayImage(data.getHead(),
                    small_slide_banner_post_item_img, redOptions);
        } else {
            ImageLoader.getInstance().displayImage(data.getHead(),
                    small_slide_banner_post_item_img,huoOptions);
        }

        resolveIntentAmount(data);
        resolvePostTagLogoAndContent(data);
    }

    /**
     * 
     * 根据post的类型解析薪酬
     * 
     * @param data
     */
    private void resolveIntentAmount(VarietyPostModel data) {
        // Types 2 and 3 show the address-and-skill block and hide the pay text; other types do the
        // reverse. The amount text is filled either way.
        if (data.getPostTpye() == 2 ||
                data.getPostTpye() == 3) {
            small_slide_banner_post_item_money.setVisibility(View.INVISIBLE);
            small_slide_banner_post_item_info_layout.setVisibility(View.VISIBLE);
            resolvePostAddress(data);
        } else {
            small_slide_banner_post_item_info_layout.setVisibility(View.GONE);
            small_slide_banner_post_item_money.setVisibility(View.VISIBLE);
        }
        if (0 == data.getIntent_amount()) {
            small_slide_banner_post_item_money.setText("未设置");
        } else {
            if (TextUtils.isEmpty(data.getUnits())) {
                small_slide_banner_post_item_money.setText(PostHelper
                        .getHuoMoneyToStringForDetail(
                                data.getIntent_amount()).replace("\uffe5", ""));
            } else {
                small_slide_banner_post_item_money.setText(PostHelper
                        .getHuoMoneyToStringForDetail(
                                data.getIntent_amount()).replace("\uffe5", "")
                        + "/" + data.getUnits());
            }
        }
    }

    /**
     * 
     * 显示文章相应的地址信息
     * 
     * @param data
     */
    private void resolvePostAddress(VarietyPostModel data) {
        // Address and skill each fall back to the same placeholder when null or empty. This runs
        // only for types 2 and 3, so for other types these views keep their last text while their
        // block is hidden.
        if (TextUtils.isEmpty(data.getAddress())) {
            small_slide_banner_post_item_address.setText("未设置");
        } else {
            small_slide_banner_post_item_address.setText(data.getAddress());
        }
        String tag = "未设置";
        if (!TextUtils.isEmpty(data.getSkill())) {
            tag = data.getSkill();
        }
        small_slide_banner_post_item_tag.setText(tag);
    }

    private void resolvePostTagLogoAndContent(VarietyPostModel data) {
        // 设置post类型
        switch (data.getPostTpye()) {
        // Type 1 and the default case share the huo mask and a visible pay text. Types 2 and 3
        // hide the pay text with GONE, which frees its space, unlike the INVISIBLE set earlier.
        case 1:
            small_slide_banner_post_item_money.setVisibility(View.VISIBLE);
            small_slide_banner_post_item_img_tag
                    .setBackgroundResource(R.drawable.mask_huo);
            break;
        case 2:
            small_slide_banner_post_item_money.setVisibility(View.GONE);
            small_slide_banner_post_item_img_tag
                    .setBackgroundResource(R.drawable.mask_tie);
            break;
        case 3:
            small_slide_banner_post_item_money.setVisibility(View.GONE);
            small_slide_banner_post_item_img_tag
                    .setBackgroundResource(R.drawable.mask_share);
            break;

        default:
            small_slide_banner_post_item_money.setVisibility(View.VISIBLE);
            small_slide_banner_post_item_img_tag
                    .setBackgroundResource(R.drawable.mask_huo);
            break;
        }
    }
}
