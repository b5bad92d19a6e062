/*
 * Binds one ServiceModel into a small banner card: address and skill text with a placeholder for
 * empty values, the user name with a type icon on its left, a gender icon, and an avatar loaded
 * through Universal Image Loader. The constructor builds two display option sets that differ only
 * in their placeholder image, and the user type picks which one the avatar uses. createItemView
 * must run before onBindViewHolder, because binding writes to the views it looks up.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.ServiceModel;

public class CardBannerService extends RecyclerItemViewHolder{

    public static final int LAYOUT_ID = R.layout.small_slide_banner_service_item;

    private ImageView small_slide_banner_service_img;

    private ImageView small_slide_banner_service_img_tag;

    private ImageView small_slide_banner_service_sex;

    private TextView small_slide_banner_service_title;
    private TextView small_slide_banner_service_address;
    private TextView small_slide_banner_service_tag;

    /**
     * Avatar options used for every user type except 9.
     */
    private DisplayImageOptions options;

    /**
     * Same settings as options but with a different placeholder image, used only for user type 9.
     */
    private DisplayImageOptions optionsShare;

    /**
     * Kept so onBindViewHolder can load the title icons from resources.
     */
    private Context context;

    public CardBannerService(Context context, View itemView) {
        super(context, itemView);
        // The same image is shown for an empty URI, while loading and on failure. dp2px turns the
        // 4dp corner radius into pixels for the screen density. Images are cached in memory and on
        // disk, and RGB_565 bitmaps take 2 bytes per pixel instead of the 4 used by ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_head2x) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.icon_head2x) // 设置图片被加载期间显示的图片
                .showImageOnFail(R.drawable.icon_head2x) // 设置图片加载/解码过程中错误显示的图片
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 4))) // 设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        optionsShare = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_head_defaultx) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.icon_head_defaultx) // 设置图片被加载期间显示的图片
                .showImageOnFail(R.drawable.icon_head_defaultx) // 设置图片加载/解码过程中错误显示的图片
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 4))) // 设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.context = context;
    }


    @Override
    public void createItemView(View itemView) {
        small_slide_banner_service_img = (ImageView)itemView.findViewById(R.id.small_slide_banner_service_img);
        small_slide_banner_service_sex = (ImageView)itemView.findViewById(R.id.small_slide_banner_service_sex);
        small_slide_banner_service_img_tag = (ImageView)itemView.findViewById(R.id.small_slide_banner_service_img_tag);
        small_slide_banner_service_title = (TextView)itemView.findViewById(R.id.small_slide_banner_service_title);
        small_slide_banner_service_address = (TextView)itemView.findViewById(R.id.small_slide_banner_service_address);
        small_slide_banner_service_tag = (TextView)itemView.findViewById(R.id.small_slide_banner_service_tag);
    }


    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int position) {
        // The cast assumes only ServiceModel items are bound here; any other RecyclerDataModel
        // throws ClassCastException.
        ServiceModel serviceModel = (ServiceModel) recyclerDataModel;

        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the placeholder
        // 未设置 instead of a blank line.
        if (TextUtils.isEmpty(serviceModel.getAddress())){
            small_slide_banner_service_address.setText("未设置");
        }else{
            small_slide_banner_service_address.setText(serviceModel.getAddress());
        }
        // Skill follows the same rule as address: it starts as the placeholder and is replaced
        // only by a non-empty skill.
        String tagStr="未设置";
        if (!TextUtils.isEmpty(serviceModel.getSkill())){
            tagStr = serviceModel.getSkill();
        }
        small_slide_banner_service_tag.setText(tagStr);
        small_slide_banner_service_title.setText(serviceModel.getUser_name());

        Drawable drawable;
        // Each branch sets both the sex and tag-image visibility, so values left by an earlier
        // bind of this holder never carry over. Types 0 and 3 share one icon and are the only ones
        // that show the sex icon. Type 9 gets no title icon, shows the tag image and uses
        // optionsShare. Any other value uses the same icon as 0 and 3 but hides the sex icon.
        switch (serviceModel.getUser_type()){
            case 0:
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.yunquan_geren);
                small_slide_banner_service_sex.setVisibility(View.VISIBLE);
                small_slide_banner_service_img_tag.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(), small_slide_banner_service_img,options);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.yunquan_qiye);
                small_slide_banner_service_sex.setVisibility(View.GONE);
                small_slide_banner_service_img_tag.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(), small_slide_banner_service_img,options);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.yunquan_gongzuoshi);
                small_slide_banner_service_sex.setVisibility(View.GONE);
                small_slide_banner_service_img_tag.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(), small_slide_banner_service_img,options);
                break;
            case 9:
                drawable =null;
                small_slide_banner_service_sex.setVisibility(View.GONE);
                small_slide_banner_service_img_tag.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(), small_slide_banner_service_img, optionsShare);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.yunquan_geren);
                small_slide_banner_service_sex.setVisibility(View.GONE);
                small_slide_banner_service_img_tag.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(), small_slide_banner_service_img,options);
                break;
        }
        // setCompoundDrawables does not size the drawable, so its bounds are set to its minimum
        // size first. The null branch clears an icon that an earlier bind left on the title.
        if (drawable!=null){
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            small_slide_banner_service_title.setCompoundDrawables(drawable, null, null, null);
        }else{
            small_slide_banner_service_title.setCompoundDrawables(null,null,null,null);
        }
        // Gender 0 picks one icon and any other value picks the other. This runs even when the sex
        // view is gone.
        if (serviceModel.getGender() == 0){
            small_slide_banner_service_sex.setImageResource(R.drawable.yunquan_nan);
        }else{
            small_slide_banner_service_sex.setImageResource(R.drawable.yunquan_nv);
        }
    }
}
