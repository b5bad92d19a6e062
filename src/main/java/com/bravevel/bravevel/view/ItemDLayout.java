/*
 * Draws a bar of up to four buttons separated by divider lines, each button a click area holding a
 * text label and an icon. initView reads the labels and a button count from the ItemView
 * attributes and hides the surplus labels and dividers. It also routes a click on each area to the
 * matching OnButtonListener method. Callers then adjust icons, selected state, text and visibility
 * through the setters, or reach the views directly through the getters.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class ItemDLayout extends LinearLayout {

	private TextView mBtnOne;
	private TextView mBtnTwo;
	private TextView mBtnThree;
	private TextView mBtnFour;
	private ImageView mImageOne;
	private ImageView mImageTwo;
	private ImageView mImageThree;
	private ImageView mImageFour;
	
	private View mLayoutOne;
	private View mLayoutTwo;
	private View mLayoutThree;
	private View mLayoutFour;
	private View mLineTwo;
	private View mLineThree;
	private View mLineFour;
	private LinearLayout mWholeLayout;
	
	/**
	 * May stay null; clicks are then ignored.
	 */
	private OnButtonListener mOnButtonListener;

	public ItemDLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public ItemDLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public ItemDLayout(Context context) {
		super(context);
		initView(null);
	}

	private void initView(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
		/* 资源加载 */
		String strBtnOne = a.getString(9);
		String strBtnTwo = a.getString(10);
		String strBtnThree = a.getString(11);
		String strBtnFour = a.getString(12);
		// Number of buttons to show, 1 when the attribute is missing. Values other than 1, 2 or 3,
		// such as 4, leave every label and divider visible.
		int btn_num =a.getInt(17, 1);

		a.recycle();

		// The layout is attached straight into this view, so all lookups below search inside this
		// bar.
		mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_d, this);
		mBtnOne = (TextView) mWholeLayout.findViewById(R.id.btn_one);
		mBtnTwo = (TextView) mWholeLayout.findViewById(R.id.btn_two);
		mBtnThree = (TextView) mWholeLayout.findViewById(R.id.btn_three);
		mBtnFour = (TextView) mWholeLayout.findViewById(R.id.btn_four);
		
		mImageOne = (ImageView) mWholeLayout.findViewById(R.id.image_one);
		mImageTwo = (ImageView) mWholeLayout.findViewById(R.id.image_two);
		mImageThree = (ImageView) mWholeLayout.findViewById(R.id.image_three);
		mImageFour = (ImageView) mWholeLayout.findViewById(R.id.image_four);
		
		mLineTwo = mWholeLayout.findViewById(R.id.line_two);
		mLineThree=mWholeLayout.findViewById(R.id.line_three);
		mLineFour=mWholeLayout.findViewById(R.id.line_four);
		
		
		mLayoutOne=mWholeLayout.findViewById(R.id.layout_one);
		mLayoutTwo=mWholeLayout.findViewById(R.id.layout_two);
		mLayoutThree=mWholeLayout.findViewById(R.id.layout_three);
		mLayoutFour=mWholeLayout.findViewById(R.id.layout_four);
		
		mBtnOne.setText(strBtnOne);
		mBtnTwo.setText(strBtnTwo);
		mBtnThree.setText(strBtnThree);
		mBtnFour.setText(strBtnFour);
		// Only the text views and divider lines are hidden here; the layout_two to layout_four
		// areas keep their visibility and click listeners. For example, btn_num 2 hides labels
		// three and four and the dividers before them.
		if(btn_num==1){
			mBtnTwo.setVisibility(View.GONE);
			mBtnThree.setVisibility(View.GONE);
			mBtnFour.setVisibility(View.GONE);
			
			mLineTwo.setVisibility(View.GONE);
			mLineThree.setVisibility(View.GONE);
			mLineFour.setVisibility(View.GONE);
		}else if(btn_num==2){
			mBtnThree.setVisibility(View.GONE);
			mBtnFour.setVisibility(View.GONE);
			
			mLineThree.setVisibility(View.GONE);
			mLineFour.setVisibility(View.GONE);
			
		}else if(btn_num==3){
			mBtnFour.setVisibility(View.GONE);	
			mLineFour.setVisibility(View.GONE);
		}
		
		// Each listener reads mOnButtonListener at click time, so a listener set after
		// construction still receives clicks.
		mLayoutOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener != null){
					mOnButtonListener.onButtonOne();
				}
				
			}
		});
		
		mLayoutTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener != null){
					mOnButtonListener.onButtonTwo();
				}
				
			}
		});	
		mLayoutThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener != null){
					mOnButtonListener.onButtonThree();
				}
				
			}
		});		
		mLayoutFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener != null){
					mOnButtonListener.onButtonFour();
				}
				
			}
		});	
		// Colour 0 is fully transparent, so both this view and the inflated root let the parent
		// background show through.
		setBackgroundColor(0);
		mWholeLayout.setBackgroundColor(0);
		
	}

	/**
	 * Assigning an icon also makes it visible, so an icon hidden in the layout appears once a
	 * caller sets one.
	 */
	public void setImageOneBackgroundResource(int resid){
		mImageOne.setVisibility(View.VISIBLE);
		mImageOne.setBackgroundResource(resid);
	}
	/**
	 * Sets the selected state, which a selector background can use to swap images.
	 */
	public void setImageOneState(boolean pressed){
		mImageOne.setSelected(pressed);
	}
	public void setImageTwoBackgroundResource(int resid){
		mImageTwo.setVisibility(View.VISIBLE);
		mImageTwo.setBackgroundResource(resid);
	}
	public void setImageTwoState(boolean pressed){
		mImageTwo.setSelected(pressed);
	}
	public void setImageThreeBackgroundResource(int resid){
		mImageThree.setVisibility(View.VISIBLE);
		mImageThree.setBackgroundResource(resid);
	}
	public void setImageThreeState(boolean pressed){
		mImageThree.setSelected(pressed);
	}
	public void setImageFourBackgroundResource(int resid){
		mImageFour.setVisibility(View.VISIBLE);
		mImageFour.setBackgroundResource(resid);
	}
	public void setImageFourState(boolean pressed){
		mImageFour.setSelected(pressed);
	}
	
	
	/**
	 * Each of these shows or hides one area together with the divider after it: area one pairs
	 * with line two, area two with line three, area three with line four. Area four has no divider
	 * of its own.
	 */
	public void setBtnOneVisible(int Visiable){
		mLayoutOne.setVisibility(Visiable);
		mLineTwo.setVisibility(Visiable);
	}
	
	public void setBtnTwoVisible(int Visiable){
		mLayoutTwo.setVisibility(Visiable);
		mLineThree.setVisibility(Visiable);
	}
	
	public void setBtnThreeVisible(int Visiable){
		mLayoutThree.setVisibility(Visiable);
		mLineFour.setVisibility(Visiable);
	}
	
	public void setBtnFourVisible(int Visiable){
		mLayoutFour.setVisibility(Visiable);
	}
	
	/**
	 * Labels of five or more characters get 16 sp text and shorter ones 18 sp; a four-character
	 * label gets 18. A null text keeps the current size and clears the label.
	 */
	public void setBtnOneText(String text){
		if(null!=text){
			if (text.length()>=5) {
				mBtnOne.setTextSize(16);
			}else{
				mBtnOne.setTextSize(18);
			}
		}
		mBtnOne.setText(text);
	}
	
	public void setBtnTwoText(String text){
		mBtnTwo.setText(text);
	}
	
	public void setBtnThreeText(String text){
		mBtnThree.setText(text);
	}
	
	public void setBtnFourText(String text){
		mBtnFour.setText(text);
	}

	public View getLayoutOne() {
		return mLayoutOne;
	}

	public TextView getBtnOne() {
		return mBtnOne;
	}

	public TextView getBtnTwo() {
		return mBtnTwo;
	}

	public TextView getBtnFour() {
		return mBtnFour;
	}

	public TextView getBtnThree() {
		return mBtnThree;
	}
	
	
	public View getLayoutTwo() {
		return mLayoutTwo;
	}

	public View getLayoutThree() {
		return mLayoutThree;
	}

	public View getLayoutFour() {
		return mLayoutFour;
	}

	public void setOnButtonListener(OnButtonListener onButtonListener) {
		this.mOnButtonListener = onButtonListener;
	}

	/**
	 * One method per button area, each called from the matching click listener set in initView.
	 */
	public interface OnButtonListener{
		public void onButtonOne();
		public void onButtonTwo();
		public void onButtonThree();
		public void onButtonFour();
	}

	public ImageView getImageThree() {
		return mImageThree;
	}
}
