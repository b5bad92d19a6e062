/*
 * Binds one applicant into a small card. Each bind loads the profile photo as a rounded image
 * through the shared Universal Image Loader instance, shows a name resolved by PostHelper, and
 * makes the card open that user's contact detail when tapped. createItemView must run before
 * onBindViewHolder, because binding uses the views and the root view that createItemView stores.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.ApplyPersonModel;

public class CardPersonSmallHolder extends RecyclerItemViewHolder {
	
	public static final int LAYOUT_ID = R.layout.layout_card_person_small;
    
    private ImageView layout_card_person_small_img;
    private TextView layout_card_person_small_name;
    
    private DisplayImageOptions options;
    
    private View view;
    
    public CardPersonSmallHolder(Context context,View view) {
        super(context,view);
        // These options are built once per holder and reused on every bind. An empty or failing
        // photo URL falls back to the head icon. Corners are rounded by 5 dp, converted to pixels
        // for this device. Images are cached in memory and on disk. RGB_565 uses two bytes per
        // pixel instead of four and gives up transparency.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.icon_head2x) 
        .showImageOnFail(R.drawable.icon_head2x)
        .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context,5)))
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }
    
    @Override
    public void createItemView(View rootView) {
        layout_card_person_small_img = (ImageView) rootView.findViewById(R.id.layout_card_person_small_img);
        layout_card_person_small_name = (TextView) rootView.findViewById(R.id.layout_card_person_small_name);
        
        // The root is kept so each bind can put its click listener on the whole card; the selector
        // background is set only once, here.
        this.view = rootView;
        view.setBackgroundResource(R.drawable.card_small_person_selector);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int pos) {
        final ApplyPersonModel applyPersonModel = (ApplyPersonModel)dataModel;
        ImageLoader.getInstance().displayImage(applyPersonModel.getProfile_photo(), layout_card_person_small_img, options);
        layout_card_person_small_name.setText(applyPersonModel.getUser_name());
        // The name left on screen is the one PostHelper resolves from the user id, turned into a
        // string, and the raw user name.
        String userName = PostHelper.resolveUserName(applyPersonModel.getUser_id()+"", applyPersonModel.getUser_name());
        layout_card_person_small_name.setText(userName);
        // Every bind sets a fresh listener that captures this row's model, so a recycled card
        // opens the user it now shows.
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				//跳转到用户详情
				JumpUtils.goToContactDetailActivity(context,applyPersonModel.getUser_id());
			}
		});
    }

}
