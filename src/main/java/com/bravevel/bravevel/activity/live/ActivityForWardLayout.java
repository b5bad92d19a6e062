/*
 * A compound LinearLayout that builds up to three tappable icon-and-label items from XML
 * attributes and forwards their clicks to one OnButtonListener. Labels, icon resources and the
 * number of items shown are read once, in the constructor, from the ItemView styleable. Each
 * item's click calls the matching listener method only if a listener has been set by then, so
 * setting it after inflation still takes effect.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class ActivityForWardLayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    LinearLayout layout01, layout02, layout03;
    private ImageView mImgOne, mImgTwo, mImgThree, mImgFour;
    private TextView mBtnOne, mBtnTwo, mBtnThree, mBtnFour;
    /**
     * Read at click time rather than when the click handlers are created, so a listener set later
     * is still used; it is null until setOnButtonListener is called.
     */
    private OnButtonListener mOnButtonListener;

    public ActivityForWardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ActivityForWardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * Called from both constructors, so attributes are read, the child views inflated and the
     * click handlers wired before the view is used.
     */
    private void initView(AttributeSet attrs) {
        // 获取属性中定义的东西
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.ItemView);
        // Attributes are read by raw index into the ItemView styleable, so these numbers must
        // match the attribute order of that declaration.
        String btnOneName = ta.getString(8);
        String btnTwoName = ta.getString(9);
        String btnThreeName = ta.getString(10);

        // A missing icon attribute yields 0, and setBackgroundResource(0) leaves the image view
        // with no background.
        int imgOneSrc = ta.getResourceId(12, 0);
        int imgTwoSrc = ta.getResourceId(13, 0);
        int imgThreeSrc = ta.getResourceId(14, 0);
        // The item count defaults to 1 when the attribute is absent, so only the first item shows
        // unless the XML sets it.
        int btnNum = ta.getInt(16, 1);
        ta.recycle();

        // Inflating with this view as the root attaches the children to it, and the returned view
        // is this layout itself.
        mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_forward_dialog,
                this);

        layout01 = (LinearLayout) mWholeLayout.findViewById(R.id.items01);
        mBtnOne = (TextView) mWholeLayout.findViewById(R.id.items01_text);
        mImgOne = (ImageView) mWholeLayout.findViewById(R.id.items01_img);
        layout02 = (LinearLayout) mWholeLayout.findViewById(R.id.items02);
        mBtnTwo = (TextView) mWholeLayout.findViewById(R.id.items02_text);
        mImgTwo = (ImageView) mWholeLayout.findViewById(R.id.items02_img);
        layout03 = (LinearLayout) mWholeLayout.findViewById(R.id.items03);
        mBtnThree = (TextView) mWholeLayout.findViewById(R.id.items03_text);
        mImgThree = (ImageView) mWholeLayout.findViewById(R.id.items03_img);


        mBtnOne.setText(btnOneName);
        mBtnTwo.setText(btnTwoName);
        mBtnThree.setText(btnThreeName);
        mImgOne.setBackgroundResource(imgOneSrc);
        mImgTwo.setBackgroundResource(imgTwoSrc);
        mImgThree.setBackgroundResource(imgThreeSrc);
        // Example: a value of 1 hides items two and three, 2 hides item three, and any other value
        // such as 3 leaves all three visible.
        if(btnNum == 1){
            layout02.setVisibility(View.GONE);
            layout03.setVisibility(View.GONE);
        }else if (btnNum == 2){
            mBtnThree.setVisibility(View.GONE);
            layout03.setVisibility(View.GONE);
        }

        layout01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonListener != null) {
                    mOnButtonListener.onButtonOne();
                }
            }
        });

        layout02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonListener != null) {
                    mOnButtonListener.onButtonTwo();
                }
            }
        });

        layout03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonListener != null) {
                    mOnButtonListener.onButtonThree();
                }
            }
        });

    }

    public void setOnButtonListener(OnButtonListener onButtonListener) {
        this.mOnButtonListener = onButtonListener;
    }

    public interface OnButtonListener {
        void onButtonOne();

        void onButtonTwo();

        void onButtonThree();

        void onButtonFour();
    }

}
