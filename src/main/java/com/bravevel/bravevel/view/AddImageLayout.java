/*
 * A compound editor block that pairs a text field with one optional picture, reporting every user
 * action to an OnImageCallback together with mIndex so the owner can tell several blocks apart.
 * The constructors inflate the layout and wire listeners, and the remaining methods read or change
 * the text and the picture. setImage(String url) hides the add button, sizes the picture area, and
 * then starts an asynchronous scaled load with Universal Image Loader. It also records the URL in
 * imagePath, which showAddImage and hideAddImage reset to "". For http or https URLs the size
 * comes from picWidth and picHeight, so setPicWidth and setPicHeight must be called before
 * setImage, or zero sizes are passed on.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.yunhuoer.base.YHApplication;
import com.app.bravevel.base.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AddImageLayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    private EditTextSmile mContent;
    private ImageView mAddImage;
    private ImageView mImage;
    private EditText mHideEditText;

    /**
     * Optional listener. Every call through it is guarded by a null check, so the view still works
     * when none is set.
     */
    private OnImageCallback mOnImageCallback;

    // 上传图片的路径
    private String imagePath = "";

    /**
     * Passed back in onAddImage and onImageClick so a listener shared by several blocks knows
     * which block was tapped.
     */
    private int mIndex;

    private String thumbnailUri;

    /**
     * Used as the picture height only for remote URLs in setImage; local files are measured
     * instead.
     */
    private int picHeight;

    private int picWidth;

    public AddImageLayout(Context context) {
        super(context);
        initView();
    }

    public AddImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddImageLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, and the return value
        // is this same layout, so later lookups search this view's children.
        mWholeLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_add_image, this);
        mContent = (EditTextSmile) mWholeLayout.findViewById(R.id.content);
        mContent.setFocusableInTouchMode(true);
        mAddImage = (ImageView) mWholeLayout.findViewById(R.id.add_image);
        mHideEditText = (EditText) mWholeLayout.findViewById(R.id.editText);
        mHideEditText.setFocusableInTouchMode(true);
        mImage = (ImageView) mWholeLayout.findViewById(R.id.image);


        mAddImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnImageCallback != null) {
                    mOnImageCallback.onAddImage(v, mIndex);
                }
            }
        });

        mImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnImageCallback != null) {
                    mOnImageCallback.onImageClick(v, mIndex);
                }
            }
        });

        mContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnImageCallback != null) {
                    mOnImageCallback.OnTextClickListener(mContent);
                }
                mContent.requestFocus();

                // Stops the parent, such as a scrolling container, from taking over the current
                // touch gesture, so scroll gestures go to the text field.
                mContent.getParent().requestDisallowInterceptTouchEvent(true);

            }
        });
        mContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnImageCallback != null) {
                    mOnImageCallback.onTextFocusChangeListener(mContent,
                            hasFocus);
                }

                if (!hasFocus) {
                    String content = mContent.getText().toString();
                    // This only warns when focus leaves a text of 1500 or more characters. The
                    // text is not cut, so getContent can still return a longer string.
                    if (content.length() >= 1500) {
                        ToastUtil.showToast(getContext(),
                                "最多可输入1500个字符");
                    }

                    mContent.setIsRequest(false);
                    // Reverses the focus-gained branch: the parent may intercept touches again,
                    // and the replacement touch listener does nothing extra.
                    mContent.getParent()
                            .requestDisallowInterceptTouchEvent(false);
                    mContent.setOnTouchListener(new android.view.View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                } else {
                    mContent.setIsRequest(true);
                    mContent.getParent().requestDisallowInterceptTouchEvent(true);
                    // While focused, each ACTION_MOVE re-reports a text click to the callback. The
                    // listener returns false, so the EditText still handles the touch itself,
                    // including cursor moves and selection.
                    mContent.setOnTouchListener(new android.view.View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                if (mOnImageCallback != null) {
                                    mOnImageCallback.OnTextClickListener(mContent);
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    public void setOnImageCallback(OnImageCallback onImageCallback) {
        this.mOnImageCallback = onImageCallback;
    }

    /**
     * Only hides the add button. The id and fileName arguments are not read, and neither the
     * picture nor imagePath changes.
     */
    public void setImage(String id, String fileName) {
        mAddImage.setVisibility(GONE);
    }

    public void setImage(String url) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream allocates no bitmap and only fills
        // opts.outWidth and opts.outHeight with the file's pixel size.
        opts.inJustDecodeBounds = true;

        if (!TextUtils.isEmpty(url)) {
            int outWidth = 0;
            int outHeight = 0;
            // The test looks for the scheme anywhere in the string, not only at the start. Remote
            // images are not opened here, so their size has to be supplied by the caller.
            if (url.contains("http://") || url.contains("https://")) {
                outWidth = getPicWidth();
                outHeight = getPicHeight();

            } else {
                FileInputStream fis = null;
                try {
                    String tempPath = url;
                    if (url.startsWith("file://")) {
                        tempPath = url.replace("file://", "");
                    }
                    fis = new FileInputStream(tempPath);
                } catch (FileNotFoundException e) {
                    Debuger.printfLog("FileNotFoundException", url);

                    e.printStackTrace();
                    // If the local file cannot be opened, the view is left unchanged: the add
                    // button stays visible and imagePath keeps its old value.
                    return;
                }

                BitmapFactory.decodeStream(fis, null, opts);
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                outWidth = opts.outWidth;
                outHeight = opts.outHeight;
                Debuger.printfLog("ImageSize", "outWidth:" + outWidth + "," +
                        "outHeight:" + outHeight);
            }

            mAddImage.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            // Clears the previous picture so a reused block does not show the old image while the
            // new one loads.
            mImage.setImageDrawable(null);
            PostHelper.initModuleImageView(getContext(), mImage, outWidth,
                    outHeight, 1.0F, 0);
            final DisplayImageOptions options = PostHelper
                    .getNoCacheDisplayImageOptions();
            // Requests the bitmap at half of the width and height in the image's layout params,
            // which are read after initModuleImageView has run. For example, params of 600 by 400
            // give a target size of 300 by 200.
            int targetW = (int) (mImage.getLayoutParams().width * 0.5);
            int targetH = (int) (mImage.getLayoutParams().height * 0.5);
            Debuger.printfLog("ImageSize", "targetW:" + targetW + "," +
                    "targetH:" + targetH);
            ImageLoader.getInstance().loadImage(
                    url,
                    new ImageSize(targetW, targetH),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The loading listener does not bind the ImageView, so the
                            // placeholders from options are applied by hand here. The drawable is
                            // null when options define none, and then the view stays blank.
                            Drawable drawable = options
                                    .getImageOnLoading(YHApplication.get()
                                            .getResources());
                            if (drawable != null) {
                                mImage.setImageDrawable(drawable);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            Drawable drawable = options
                                    .getImageOnFail(YHApplication.get()
                                            .getResources());
                            if (drawable != null) {
                                mImage.setImageDrawable(drawable);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            mImage.setImageBitmap(loadedImage);
                        }

                        // A cancelled load shows the same drawable as a failed one.
                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                            Drawable drawable = options
                                    .getImageOnFail(YHApplication.get()
                                            .getResources());
                            if (drawable != null) {
                                mImage.setImageDrawable(drawable);
                            }
                        }
                    });
            // imagePath is set as soon as the load is started, before the loading callbacks report
            // success or failure.
            setImagePath(url);
        }
    }

    /**
     * Recycles the displayed bitmap and detaches the drawable. If the drawable is missing or is
     * not a BitmapDrawable, the cast or the call throws, the exception is caught and printed, and
     * the view keeps its drawable.
     */
    public void clearMemoryCache() {
        try {
            BitmapDrawable drawable = (BitmapDrawable) mImage.getDrawable();
            Bitmap mbBitmap = drawable.getBitmap();
            if (mbBitmap != null && !mbBitmap.isRecycled()) {
                mbBitmap.recycle();
            }
            mImage.getDrawable().setCallback(null);
            mImage.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the block to its empty state, showing the add button with no picture, and clears
     * imagePath so getImagePath reports no upload.
     */
    public void showAddImage() {
        mAddImage.setVisibility(VISIBLE);
        mImage.setVisibility(GONE);
        setImagePath("");
    }

    /**
     * Hides both the add button and the picture, and also clears imagePath.
     */
    public void hideAddImage() {
        mAddImage.setVisibility(GONE);
        mImage.setVisibility(GONE);
        setImagePath("");
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setContent(Spannable content) {
        mContent.setText(content);
    }

    /**
     * 获取上传图片的路径
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public EditTextSmile getEditTextSmile() {
        return mContent;
    }

    /**
     * Returns the hidden EditText found under R.id.editText, not the add-image button.
     */
    public View getAddImageView() {
        return mHideEditText;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    /**
     * Events from a block: taps on the add button or the picture carry the block's index, while
     * text clicks and focus changes carry the EditTextSmile itself.
     */
    public static interface OnImageCallback {
        public void onAddImage(View view, int index);

        public void onImageClick(View view, int index);

        public void OnTextClickListener(EditTextSmile editText);

        public void onTextFocusChangeListener(EditTextSmile editText, boolean state);
    }
}
