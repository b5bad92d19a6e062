/*
 * Row of a text-and-picture post, built in code: createItemView uses the inflated root as a
 * vertical column, or adds a new column inside it, and fills it with one TextView and one
 * ImageView. The holder keeps these two views and reuses them on each onBindViewHolder, which
 * shows or hides each view by whether the model has text or a picture URL. The picture's height
 * comes from the screen width and the model's stored picture size. The picture is loaded with
 * Universal Image Loader, and a tap posts an event on the app's event bus.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One block of a text-and-picture post: its text, then its picture sized to the width with the
 * picture's own proportions. A tap on the picture posts a TextImageOnClickEvent with the
 * picture's position among the post's pictures.
 */
public class TextImageHolder extends RecyclerItemViewHolder {

    private TextView textView;
    private ImageView imageView;

    public TextImageHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void createItemView(View v) {
        Context context = v.getContext();
        LinearLayout column;
        // A LinearLayout root is used directly; any other root is taken to be a ViewGroup and gets
        // a new column added.
        if (v instanceof LinearLayout) {
            column = (LinearLayout) v;
        } else {
            column = new LinearLayout(context);
            ((ViewGroup) v).addView(column);
        }
        column.setOrientation(LinearLayout.VERTICAL);
        // 12dp in pixels: at density 3 this gives 36px on the sides and 18px above and below the
        // text.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView = new TextView(context);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setTextColor(0xFF333333);
        column.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to the exact box whose height is set at bind time.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        column.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int position) {
        final TextImageModel model = (TextImageModel) recyclerDataModel;
        if (TextUtils.isEmpty(model.getText())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // The stored text is turned into its emoji form for display.
            textView.setText(SmileUtils.unicodeToEmojiName(textView.getContext(), model.getText()));
        }
        if (TextUtils.isEmpty(model.getImgUrl())) {
            imageView.setVisibility(View.GONE);
            // The listener is cleared so that a recycled holder showing a block without a picture
            // posts no tap event.
            imageView.setOnClickListener(null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The screen width is used, not the view's measured width, so the height is right only
            // when the picture spans the screen.
            int width = imageView.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (model.getImgWidth() > 0 && model.getImgHeight() > 0) {
                // The long cast keeps width × height from overflowing int. Example: screen 1080,
                // picture 800×600 gives 1080*600/800 = 810px.
                lp.height = (int) ((long) width * model.getImgHeight() / model.getImgWidth());
            } else {
                // Without a known picture size, the height is left to the loaded bitmap.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            imageView.setLayoutParams(lp);
            ImageLoader.getInstance().displayImage(model.getImgUrl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // model is captured per bind, so after rebinding, a tap reports the newest
                    // model's position.
                    YHApplication.get().getEventBus().post(new TextImageOnClickEvent(model.getPosition()));
                }
            });
        }
    }

    /** One text block with its optional picture. */
    public static class TextImageModel extends RecyclerDataModel {
        private String text;
        private String imgUrl;
        /**
         * Pixel size of the picture; zero or less on either side means unknown.
         */
        private int imgWidth;
        private int imgHeight;
        /** Index of the last block of the post. */
        private int size;
        /** Index of this block in the post. */
        private int itemPosition;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getItemPosition() {
            return itemPosition;
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }
    }

    /** A picture of a text-and-picture post was tapped; position is among the post's pictures. */
    public static class TextImageOnClickEvent {
        private final int position;

        public TextImageOnClickEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
