/*
 * Binds a CardSelectModel to a selectable staff row. createItemView caches the views and records
 * the check image's layout size as inflated. onBindViewHolder then sets the name and turns that
 * image into either an arrow or a checked or unchecked box. Because the arrow case resizes the
 * image, the recorded size is what lets a recycled row return to its original dimensions.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.CardSelectModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;

public class CardStaffHolder extends BaseCardHolder {

    public TextView name;
    public ImageView head;
    public ImageView check;
    public ImageView image;
    public TextView  create_date;

    /**
     * These hold the width and height of check as inflated; they stay 0 if the view had no layout
     * params.
     */
    private int checkWidth;
    private int checkHeight;

    public View v;
    /**
     * FadeInBitmapDisplayer with duration 1 animates only images that come from the network.
     * IN_SAMPLE_INT downsamples by an integer factor, and the RGB_565 config halves memory per
     * pixel.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(1, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(R.drawable.rectangle_bg)
            .build();
	public CardStaffHolder(Context context, View contentView) {
		super(context, contentView);
	}
	@Override
	public void createItemView(View v) {
	    head = (ImageView) v.findViewById(R.id.head);
	    name = (TextView) v.findViewById(R.id.name);
        check = (ImageView) v.findViewById(R.id.head_info);
        // The size is read here, before any bind, so it is the layout's own size and not one set
        // later by the tag 1 branch.
        ViewGroup.LayoutParams checkParams = check.getLayoutParams();
        if (checkParams != null) {
            checkWidth = checkParams.width;
            checkHeight = checkParams.height;
        }
        create_date = (TextView) v.findViewById(R.id.create_date);
        this.v = v;
	}

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
        final CardSelectModel cardSelectModel = (CardSelectModel) dataModel;
        // Concatenating an empty string turns the numeric creator id into the string form
        // resolveUserName receives.
        String nickName = PostHelper.resolveUserName(
                cardSelectModel.getCreateUserId() + "", cardSelectModel.getName());
        name.setText(nickName);
        // Tag 1 shows an arrow sized from the dip2px values of 10 and 18 through
        // CommonUtils.setViewHeight. Any other tag restores the recorded size and uses the
        // background to show whether the item is checked.
        if (cardSelectModel.getTag() == 1) {
            CommonUtils.setViewHeight(check, AgentUtils.dip2px(context, 10), AgentUtils.dip2px(context, 18));
            check.setImageResource(R.drawable.detail_arrow_icon);
        } else {
            // The image is cleared so only the background check state shows. setLayoutParams must
            // be called again for the restored width and height to take effect.
            check.setImageDrawable(null);
            ViewGroup.LayoutParams params = check.getLayoutParams();
            if (params != null) {
                params.width = checkWidth;
                params.height = checkHeight;
                check.setLayoutParams(params);
            }
            if (cardSelectModel.isChecked()) {
                check.setBackgroundResource(R.drawable.checked1);
            } else
                check.setBackgroundResource(R.drawable.uncheck);
        }
    }
}
