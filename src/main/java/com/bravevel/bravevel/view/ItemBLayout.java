/*
 * Builds a list row with an icon, a title, a subtitle, an optional arrow, an optional avatar
 * loaded from a URI and a red badge count. The icon, texts and arrow come from XML attributes at
 * construction. Afterwards, setHead and setDotNum change the avatar and the badge.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;

/**
 * 标题 子标题
 */
public class ItemBLayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    private ImageView mIcon;
    private ImageView mArrow;
    private FrameLayout mFrameHead;
    private ImageView mHead;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mRedDot;

    public ItemBLayout(Context context) {
        super(context);
        initView(null);
    }

    public ItemBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ItemBLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
        // A missing icon attribute gives resource id 0, and setBackgroundResource(0) then leaves
        // the icon with no background.
        int icon = mTypedArray.getResourceId(8, 0);
        String title = mTypedArray.getString(6);
        String sub_title = mTypedArray.getString(7);
        boolean arrow = mTypedArray.getBoolean(5, true);
        // 回收内存
        mTypedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        mWholeLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_b, this);

        mIcon = (ImageView) mWholeLayout.findViewById(R.id.icon);

        mTitle = (TextView) mWholeLayout.findViewById(R.id.title);
        mSubTitle = (TextView) mWholeLayout.findViewById(R.id.sub_title);
        mRedDot = (TextView) mWholeLayout.findViewById(R.id.red_dot);
        mArrow = (ImageView) mWholeLayout.findViewById(R.id.arrow);

        mFrameHead = (FrameLayout)mWholeLayout.findViewById(R.id.frame_head);
        mHead = (ImageView)mWholeLayout.findViewById(R.id.head);

        if (!arrow) {
            mArrow.setVisibility(GONE);
        }

        mIcon.setBackgroundResource(icon);
        mTitle.setText(title);
        mSubTitle.setText(sub_title);


    }

    /**
     * A null or empty URI hides the avatar frame. Any other value shows the frame and passes
     * loading to the shared ImageLoader instance.
     */
    public void setHead(String uri){

        if(uri == null || "".equals(uri)){
            hideHead();
        }else{
            mFrameHead.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(uri, mHead);
        }
    }

    public void hideHead(){
        mFrameHead.setVisibility(GONE);
    }

    /**
     * Zero hides the badge and any other count shows it. Counts above 99 display as "99+", so 150
     * shows "99+" and 7 shows "7". The text is updated even while the badge is hidden.
     */
    public void setDotNum(int num){
        if(num == 0){
            hideDot();
        }else{
            mRedDot.setVisibility(VISIBLE);
        }

        if(num > 99){
            mRedDot.setText("99+");
        }else {
            mRedDot.setText(num+"");
        }

    }

    public void hideDot(){
        mRedDot.setVisibility(GONE);
    }
}
