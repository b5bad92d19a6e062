/*
 * Fills a horizontal strip with round avatar images for a list of ApplyPersonModel entries,
 * showing at most five. Each avatar loads its profile photo through ImageLoader, using options
 * built once in init, and opens the contact detail screen for that user id. When the list has more
 * than five entries, a sixth tile shows the total count and opens the person card list with the
 * given title and the full list. initByApplyPersonModelList clears previous content on each call,
 * so it can be called again with new data.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public class HorizontalScrollViewByIcon extends LinearLayout {

    private HorizontalScrollViewByListener hoz_layout_select_hoz;
    private LinearLayout hoz_layout_select_layout;
    private ImageView hoz_layout_select_hoz_img;
    private DisplayImageOptions options;
    /**
     * Cap on the avatars drawn; the count tile is added beyond it.
     */
    private static final int MAX_SHOW_SIZE = 5;

    public HorizontalScrollViewByIcon(Context context) {
        super(context);
        init(context);
    }

    public HorizontalScrollViewByIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalScrollViewByIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View mainView = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_by_icon, this);
        hoz_layout_select_hoz = (HorizontalScrollViewByListener) mainView.findViewById(R.id.hoz_layout_select_hoz);
        hoz_layout_select_hoz_img = (ImageView) mainView.findViewById(R.id.hoz_layout_select_hoz_img);
        hoz_layout_select_layout = (LinearLayout) mainView.findViewById(R.id.hoz_layout_select_layout);
        // Options are skipped in the layout editor preview, so they stay null there.
        if (!isInEditMode()) {
            // Photos get 5dp rounded corners and fall back to icon_head2x on an empty URI or a
            // failed load. They are cached in memory and on disk and decoded as RGB_565, which
            // uses two bytes per pixel.
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_head2x).showImageOnFail(R.drawable.icon_head2x).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5))).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        }
    }

    public void initByApplyPersonModelList(final Context context, final List<ApplyPersonModel> list, final String title) {
        hoz_layout_select_layout.removeAllViews();

        // The context must be an Activity for the screen width lookup.
        int maxDisplayWidth = AgentUtils.getScreenWidth((Activity) context) - AgentUtils.dip2px(context, 20);
        int itemMargin = AgentUtils.dip2px(context, 5);
        int width = AgentUtils.dip2px(context, 45);
        int size = list.size();
        // Each tile takes 45dp plus a 5dp margin on each side, 55dp in all, so eight people give
        // 440dp.
        int sumWidth = (itemMargin * 2 + width) * size;
        int showSize = Math.min(MAX_SHOW_SIZE, size);

        if (sumWidth >= maxDisplayWidth) {
            hoz_layout_select_hoz_img.setVisibility(View.GONE);
        } else {
            hoz_layout_select_hoz_img.setVisibility(View.GONE);
        }

        if (size > 0) {
            // The loop runs one pass past showSize, and that pass adds the count tile only when
            // size exceeds five. Eight people give avatars at passes 0 to 4 and a tile reading "8"
            // at pass 5, while three people give three avatars and an empty last pass.
            for (int i = 0; i < showSize + 1; i++) {
                if (i < showSize) {
                    // 显示头像
                    ImageView imageView = new ImageView(context);
                    // The view is added before its layout params are read, because adding it gives
                    // it LinearLayout.LayoutParams from this parent; before that, getLayoutParams
                    // returns null.
                    hoz_layout_select_layout.addView(imageView);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = width;
                    params.height = width;
                    params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    imageView.setLayoutParams(params);
                    ImageLoader.getInstance().displayImage(list.get(i).getProfile_photo(), imageView, options);

                    // Captured on each pass so every click opens its own person.
                    final ApplyPersonModel applyPersonModel = list.get(i);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.goToContactDetailActivity(context, applyPersonModel.getUser_id());
                        }
                    });

                } else if (size > 5) {
                    // 占位,显示人数
                    TextView textView = new TextView(context);
                    hoz_layout_select_layout.addView(textView);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    params.width = width;
                    params.height = width;
                    params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16);
                    textView.setBackgroundResource(R.drawable.shape_people_count_icon_round_bg);
                    // Shows the full list size, not the number left hidden.
                    textView.setText(size + "");
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.gotoPersonSmallCardListActivity(context, title, list);
                        }
                    });
                }
            }

            // With an empty list nothing is added and the strip stays cleared.
            invalidate();
        }

    }
}
