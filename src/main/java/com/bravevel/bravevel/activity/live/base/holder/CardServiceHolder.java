/*
 * Binds a ServiceModel to a service card in a recycler list. createItemView looks up the three
 * images and three text views once, onBindViewHolder fills them for each item, and getAnimator
 * supplies the entrance animation. The constructor builds two rounded-corner image option sets
 * that differ only in their placeholder drawable. The user type read in onBindViewHolder decides
 * which option set loads the profile photo, which icon sits beside the title and whether the sex
 * and tag images are visible. Tapping the photo opens either a service detail screen or a contact
 * detail screen, depending on the same user type.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.ServiceModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;

public class CardServiceHolder extends RecyclerItemViewHolder {
	/**
	 * Layout resource for this holder's views; createItemView expects every id it looks up to
	 * exist in it.
	 */
	public static final int LAYOUT_ID = R.layout.layout_card_service;

	private ImageView layout_card_service_img;
	private ImageView layout_card_service_sex;
	private ImageView layout_card_service_img_tag;

	private TextView layout_card_service_title;
	private TextView layout_card_service_address;
	private TextView layout_card_service_tag;

	/**
	 * Used for every user type except 9. Corners are rounded by ImageUtil.dp2px(context, 4),
	 * images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4
	 * of ARGB_8888.
	 */
	private DisplayImageOptions options;
	/**
	 * Used only for user type 9; it matches options except for the placeholder shown for an empty
	 * uri, while loading and on failure.
	 */
	private DisplayImageOptions optionsShare;

	public CardServiceHolder(Context context, View v) {
		super(context, v);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_head2x)
				.showImageOnLoading(R.drawable.icon_head2x)
				.showImageOnFail(R.drawable.icon_head2x)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 4)))
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		optionsShare = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_head_defaultx)
				.showImageOnLoading(R.drawable.icon_head_defaultx)
				.showImageOnFail(R.drawable.icon_head_defaultx)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 4)))
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void createItemView(View v) {
		// The views are looked up once here and reused on every bind, so this must run before
		// onBindViewHolder.
		layout_card_service_img = (ImageView) v.findViewById(R.id.layout_card_service_img);  //头像
		layout_card_service_sex = (ImageView) v.findViewById(R.id.layout_card_service_sex);	//性别
		layout_card_service_img_tag = (ImageView) v.findViewById(R.id.layout_card_service_img_tag);//云伙标签

		layout_card_service_title = (TextView) v.findViewById(R.id.layout_card_service_title);
		layout_card_service_address = (TextView) v.findViewById(R.id.layout_card_service_address);
		layout_card_service_tag = (TextView) v.findViewById(R.id.layout_card_service_tag);

	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
		// The cast assumes only ServiceModel items reach this holder; any other RecyclerDataModel
		// throws ClassCastException.
		final ServiceModel serviceModel = (ServiceModel) dataModel;
		//地址
		if(TextUtils.isEmpty(serviceModel.getAddress())){
			layout_card_service_address.setText("未设置");
		} else {
			layout_card_service_address.setText(serviceModel.getAddress());
		}
		//擅长
		String skill = "未设置";
		if(!TextUtils.isEmpty(serviceModel.getSkill())){
			skill = serviceModel.getSkill();
		}
		layout_card_service_tag.setText(skill);

		// resolveUserName is given both the user id and the stored name, and the title shows
		// whatever it returns.
		String nickName = PostHelper.resolveUserName(serviceModel.getUser_id(), serviceModel.getUser_name());

		layout_card_service_title.setText(nickName);

		//0是个人 1是企业 2是工作室,9云货标签
		Drawable drawable = null;
		// Every branch sets both image visibilities and reloads the photo, so a recycled card
		// never keeps the previous item's state. Type 3 is treated exactly like 0. Unknown types
		// get the same icon as 0 but with the sex image hidden. Type 9 leaves drawable null and
		// loads the photo with optionsShare.
		switch (serviceModel.getUser_type()){
			case 0:
			case 3:
				drawable = context.getResources().getDrawable(R.drawable.yunquan_geren);
				layout_card_service_sex.setVisibility(View.VISIBLE);
				layout_card_service_img_tag.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(),layout_card_service_img,options);
				break;
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.yunquan_qiye);
				layout_card_service_sex.setVisibility(View.GONE);
				layout_card_service_img_tag.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(),layout_card_service_img,options);
				break;
			case 2:
				drawable = context.getResources().getDrawable(R.drawable.yunquan_gongzuoshi);
				layout_card_service_sex.setVisibility(View.GONE);
				layout_card_service_img_tag.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(),layout_card_service_img,options);
				break;
			case 9:
				layout_card_service_sex.setVisibility(View.GONE);
				layout_card_service_img_tag.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(),layout_card_service_img,optionsShare);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.yunquan_geren);
				layout_card_service_sex.setVisibility(View.GONE);
				layout_card_service_img_tag.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(serviceModel.getProfile_photo(),layout_card_service_img,options);
				break;
		}
		// setBounds is needed because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, uses the drawable's own bounds, which would otherwise give it zero size.
		// Clearing in the null case removes an icon that a recycled view may still show when the
		// new item is type 9.
		if(drawable != null){
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			layout_card_service_title.setCompoundDrawables(drawable, null, null, null);
		}else{
			layout_card_service_title.setCompoundDrawables(null, null, null, null);
		}

		//0:男 1:女
		if(serviceModel.getGender() == 0){
			layout_card_service_sex.setImageResource(R.drawable.yunquan_nan);
		} else {
			layout_card_service_sex.setImageResource(R.drawable.yunquan_nv);
		}

		// A new listener replaces the previous one on each bind, so the captured serviceModel is
		// always the current item. For user types other than AgentConstants.USER_TYPE_SERVICE, the
		// user id string must parse as a long, or Long.parseLong throws NumberFormatException.
		layout_card_service_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AgentConstants.USER_TYPE_SERVICE == serviceModel.getUser_type()){
					CloudSearchHelper.jumpToServiceDetail(context,serviceModel.getUser_id());
				} else {
					JumpUtils.goToContactDetailActivity(context, Long.parseLong(serviceModel.getUser_id()));
				}
			}
		});
	}

	@Override
	public AnimatorSet getAnimator(View v) {
		AnimatorSet set = new AnimatorSet();
		// Slides the item from the offset AgentUtils.dip2px gives for 80 to its resting
		// translation of 0 over 500 ms. OvershootInterpolator with tension 0.5 lets it pass 0
		// slightly and settle back.
		Animator translationAnimator = ObjectAnimator.ofFloat(v, "translationY", new float[] {AgentUtils.dip2px(context,80), 0});
		translationAnimator.setDuration(500);
		translationAnimator.setInterpolator(new OvershootInterpolator(0.5f));
		set.playTogether(translationAnimator);
		return set;
	}
}
