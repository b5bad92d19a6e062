/*
 * Builds a row of up to four text buttons with divider lines, each forwarding its click to one
 * method of OnButtonListener. The button labels and the count come from XML attributes. The count
 * decides which trailing buttons and their dividers are hidden, and setBtnNUM applies the same
 * rule later. The listener field is read at click time, so it can be set after construction.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

/**
 * 按钮
 */
public class ItemButtonLayout extends LinearLayout {
    private LinearLayout mWholeLayout;
    private TextView mBtnOne;
    private TextView mBtnTwo;
    private TextView mBtnThree;
    private TextView mBtnFour;
    /**
     * Each divider is paired with button two, three or four and is hidden along with it.
     */
    private View mLineTwo, mLineThree, mLineFour;

    private OnButtonListener mOnButtonListener;

    public View getmLineTwo() {
        return mLineTwo;
    }

    /**
     * Replaces only the field reference and does not add the new view to the layout. Later
     * setBtnNUM calls hide this view instead of the inflated line, and the same holds for the
     * other line setters.
     */
    public void setmLineTwo(View mLineTwo) {
        this.mLineTwo = mLineTwo;
    }

    public View getmLineThree() {
        return mLineThree;
    }

    public void setmLineThree(View mLineThree) {
        this.mLineThree = mLineThree;
    }

    public View getmLineFour() {
        return mLineFour;
    }

    public void setmLineFour(View mLineFour) {
        this.mLineFour = mLineFour;
    }


    public ItemButtonLayout(Context context) {
        super(context);
        initView(null);
    }

    public ItemButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ItemButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
        String btn_one_name = mTypedArray.getString(9);
        String btn_two_name = mTypedArray.getString(10);
        String btn_three_name = mTypedArray.getString(11);
        String btn_four_name = mTypedArray.getString(12);
        // The button count defaults to 1 when the attribute is absent.
        int btn_num = mTypedArray.getInt(17, 1);
        // 回收内存
        mTypedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        mWholeLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_button, this);

        mBtnOne = (TextView) mWholeLayout.findViewById(R.id.btn_one);
        mBtnTwo = (TextView) mWholeLayout.findViewById(R.id.btn_two);
        mBtnThree = (TextView) mWholeLayout.findViewById(R.id.btn_three);
        mBtnFour = (TextView) mWholeLayout.findViewById(R.id.btn_four);
        mLineTwo = mWholeLayout.findViewById(R.id.line_two);
        mLineThree = mWholeLayout.findViewById(R.id.line_three);
        mLineFour = mWholeLayout.findViewById(R.id.line_four);

        mBtnOne.setText(btn_one_name);
        mBtnTwo.setText(btn_two_name);
        mBtnThree.setText(btn_three_name);
        mBtnFour.setText(btn_four_name);

        // A count of 1 keeps only the first button, 2 keeps the first two and 3 keeps the first
        // three. Any other value, such as 4 or 0, hides nothing.
        if (btn_num == 1) {
            mBtnTwo.setVisibility(GONE);
            mBtnThree.setVisibility(GONE);
            mBtnFour.setVisibility(GONE);
            mLineTwo.setVisibility(GONE);
            mLineThree.setVisibility(GONE);
            mLineFour.setVisibility(GONE);
        } else if (btn_num == 2) {
            mBtnThree.setVisibility(GONE);
            mBtnFour.setVisibility(GONE);
            mLineThree.setVisibility(GONE);
            mLineFour.setVisibility(GONE);
        } else if (btn_num == 3) {
            mBtnFour.setVisibility(GONE);
            mLineFour.setVisibility(GONE);
        }

        // Each click does nothing until a listener is set, so clicks that come before
        // setOnButtonListener are dropped.
        mBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonListener != null) {
                    mOnButtonListener.onButtonOne();
                }
            }
        });
        mBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonListener != null) {
                    mOnButtonListener.onButtonTwo();
                }
            }
        });
        mBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonListener != null) {
                    mOnButtonListener.onButtonThree();
                }
            }
        });
        mBtnFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonListener != null) {
                    mOnButtonListener.onButtonFour();
                }
            }
        });
    }

    public void setOnButtonListener(OnButtonListener onButtonListener) {
        mOnButtonListener = onButtonListener;
    }

    /**
     * Uses the same hiding rule as initView but never makes a view visible again. Lowering the
     * count works, while raising it, for example from 2 to 3, leaves button three hidden.
     */
    public void setBtnNUM(int num) {
        if (num == 1) {
            mBtnTwo.setVisibility(GONE);
            mBtnThree.setVisibility(GONE);
            mBtnFour.setVisibility(GONE);
            mLineTwo.setVisibility(GONE);
            mLineThree.setVisibility(GONE);
            mLineFour.setVisibility(GONE);
        } else if (num == 2) {
            mBtnThree.setVisibility(GONE);
            mBtnFour.setVisibility(GONE);
            mLineThree.setVisibility(GONE);
            mLineFour.setVisibility(GONE);
        } else if (num == 3) {
            mBtnFour.setVisibility(GONE);
            mLineFour.setVisibility(GONE);
        }
    }

    /**
     * Callers implement all four methods, even for buttons that are hidden.
     */
    public interface OnButtonListener {
        void onButtonOne();

        void onButtonTwo();

        void onButtonThree();

        void onButtonFour();
    }

    /**
     * Gives callers the button views, so they can change text or state after construction.
     */
    public TextView getBtnOne() {
        return mBtnOne;
    }

    public TextView getBtnTwo() {
        return mBtnTwo;
    }

    public TextView getBtnThree() {
        return mBtnThree;
    }

    public TextView getBtnFour() {
        return mBtnFour;
    }
}
