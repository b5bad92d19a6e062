/*
 * Custom LinearLayout that inflates a row of up to three clickable items, each a text and an
 * image, and reports clicks to an OnButtonListener. initView reads the item labels, images and
 * item count from the view's XML attributes, shows one, two or three items and attaches a click
 * handler to each item container. The listener is supplied later through setOnButtonListener and
 * checked for null at click time, so clicks before it is set do nothing.
 */
package com.bravevel.bravevel.activity.live.widget;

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
	private TextView mBtnOne, mBtnTwo, mBtnThree, mBtnFour;
	private ImageView mImgOne, mImgTwo, mImgThree, mImgFour;
	/**
	 * Containers of the three items; clicks are taken on these, not on the text or image alone.
	 */
	LinearLayout layout01, layout02, layout03;
	private OnButtonListener mOnButtonListener;

	
	public ActivityForWardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(attrs);

	}

	public ActivityForWardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);

	}

	private void initView(AttributeSet attrs) {
		// Values are read by raw index into the ItemView attributes. A missing count defaults to
		// 1, showing only the first item, and a missing image id defaults to 0. All reads must
		// come before recycle(), after which the array is no longer used.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);

		String btnOneName = ta.getString(9);// 第一个按钮的name
		String btnTwoName = ta.getString(10);// 第二个按钮的name
		String btnThreeName = ta.getString(11);// 第three个按钮的name

		int imgOneSrc = ta.getResourceId(13, 0);
		int imgTwoSrc = ta.getResourceId(14, 0);
		int imgThreeSrc = ta.getResourceId(15, 0);

		int btnNum = ta.getInt(17, 1);

		ta.recycle();

		// Inflating with this view as root attaches the layout to it and returns this view itself.
		mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_forward_dialog, this);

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

		// Count 1 hides items two and three; count 2 hides item three; any other value leaves all
		// three visible.
		if (btnNum == 1) {


			layout02.setVisibility(View.GONE);
			layout03.setVisibility(View.GONE);

		} else if (btnNum == 2) {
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

	/**
	 * 声明一个点击button的回调
	 * 
	 */
	public interface OnButtonListener {
		/**
		 * 第1个btn被点击
		 */
		void onButtonOne();

		/**
		 * 第2个btn被点击
		 */
		void onButtonTwo();

		/**
		 * 第3个btn被点击
		 */
		void onButtonThree();

		/**
		 * 第4个btn被点击
		 */
		void onButtonFour();

	}

	/**
	 * 回调的设置
	 * 
	 * @param mOnButtonListener
	 */
	public void setOnButtonListener(OnButtonListener mOnButtonListener) {
		// Replaces any earlier listener; passing null makes clicks do nothing.
		this.mOnButtonListener = mOnButtonListener;
	}

}
