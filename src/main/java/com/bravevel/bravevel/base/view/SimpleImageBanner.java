/*
 * Fills a flyco indicator banner with BannerItems: each page is an ImageView loaded from the
 * item's imgUrl, and the title bar shows the title of the selected item.
 */
package com.bravevel.bravevel.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Picture banner of BannerItems: each page shows the item's picture, the bottom bar its title.
 */
public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        // The shorter constructors pass null attributes and style 0 down to the three-argument
        // one.
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        BannerItem item = list.get(position);
        // A null or empty title becomes the empty string, so the bar never keeps text from the
        // previous page.
        tv.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BannerItem item = list.get(position);
        // Universal Image Loader loads asynchronously and must already be initialised, so the view
        // is returned before the picture arrives.
        ImageLoader.getInstance().displayImage(item.imgUrl, imageView);
        return imageView;
    }
}
