/*
 * Shows one promotion banner: each bind loads the advertising model's image URL into the single
 * ImageView through the shared image loader.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.AdvertisingModel;

public class CardPromotionActionHolder extends RecyclerItemViewHolder{
	public static final int LAYOUT_ID = R.layout.layout_promotion_action_item;
	
	private ImageView image;
	
	private DisplayImageOptions displayImageOptions ; 
	
	public CardPromotionActionHolder(Context context,View view) {
		super(context,view);
		// Display options come from PostHelper's defaults; they are fetched once per holder and
		// reused for every bind.
		displayImageOptions = PostHelper.getDefaultDisplayImageOptions();
	}
	
	@Override
	public void createItemView(View view) {
		this.image = (ImageView) view.findViewById(R.id.image);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int pos) {
		// The cast assumes the adapter binds only AdvertisingModel items to this holder; any other
		// model throws ClassCastException.
		AdvertisingModel bannerItem = (AdvertisingModel) dataModel;
    	 ImageLoader.getInstance().displayImage(bannerItem.getImage(), 
    			 image,displayImageOptions);
	}

}
