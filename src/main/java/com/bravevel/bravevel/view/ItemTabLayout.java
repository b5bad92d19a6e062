/*
 * Provides a row of up to four text tabs. The labels and the number of visible tabs come from XML
 * attributes at construction, and each tab's click is forwarded to one optional listener.
 * setCurrentTab marks a single tab as selected with larger text. The listener is looked up at
 * click time, so it may be set after construction. Clicks do not change the selection here; it
 * changes only through setCurrentTab.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class ItemTabLayout extends LinearLayout {
	private LinearLayout mWholeLayout;
	private TextView mBtnOne;
	private TextView mBtnTwo;
	private TextView mBtnThree;
	private TextView mBtnFour;

	private OnButtonListener mOnButtonListener;
	
	public void setOnButtonListener(OnButtonListener onButtonListener) {
		this.mOnButtonListener = onButtonListener;
	}

	public ItemTabLayout(Context context) {
		super(context);
		initView(null);
	}
	
	public ItemTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}
	
	public ItemTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	
	private void initView(final AttributeSet attrs){
		// Attributes are read by position in the styleable. With null attrs the labels are null
		// and the count defaults to 1, so only the first tab is shown.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
		String btnOneName = a.getString(9);
		String btnTwoName = a.getString(10);
		String btnThreeName = a.getString(11);
		String btnFourName = a.getString(12);
		int btnNum = a.getInt(17, 1);
		a.recycle();

		// Inflating with this as root returns this view, so the four lookups search this row's own
		// children.
		mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_tab, this);
		mBtnOne = (TextView) mWholeLayout.findViewById(R.id.btn_one);
		mBtnTwo = (TextView) mWholeLayout.findViewById(R.id.btn_two);
		mBtnThree = (TextView) mWholeLayout.findViewById(R.id.btn_three);
		mBtnFour = (TextView) mWholeLayout.findViewById(R.id.btn_four);
		
		mBtnOne.setText(btnOneName);
		mBtnTwo.setText(btnTwoName);
		mBtnThree.setText(btnThreeName);
		mBtnFour.setText(btnFourName);
		
		// Only the tabs past the count are hidden; for example, 2 hides tabs three and four. A
		// count of 4, or any value outside 1 to 3, leaves all four tabs visible. Hidden tabs keep
		// their click handlers.
		if (btnNum == 1){
			mBtnTwo.setVisibility(View.GONE);
			mBtnThree.setVisibility(View.GONE);
			mBtnFour.setVisibility(View.GONE);
		} else if (btnNum == 2){
			mBtnThree.setVisibility(View.GONE);
			mBtnFour.setVisibility(View.GONE);
		} else if (btnNum == 3){
			mBtnFour.setVisibility(View.GONE);
		}
		
		// Each handler checks for a listener, so taps before setOnButtonListener, or after it is
		// set to null, are dropped.
		mBtnOne.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mOnButtonListener != null){
					mOnButtonListener.onButtonOne();
				}
			}
		});
		
		mBtnTwo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mOnButtonListener != null){
					mOnButtonListener.onButtonTwo();
				}
			}
		});
		
		mBtnThree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mOnButtonListener != null){
					mOnButtonListener.onButtonThree();
				}
			}
		});
		
		mBtnFour.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mOnButtonListener != null) {
					mOnButtonListener.onButtonFour();
				}
			}
		});
	}
	
	/**
	 * Tab indices here start at 0, while the visible count above starts at 1. All tabs are reset
	 * first, so at most one ends up selected, and an index outside 0 to 3 leaves none selected.
	 */
	public void setCurrentTab(int currentTab){
		unSelectedView(mBtnOne);
		unSelectedView(mBtnTwo);
		unSelectedView(mBtnThree);
		unSelectedView(mBtnFour);
		if (currentTab == 0){
			selectedView(mBtnOne);
		}else if(currentTab == 1){
			selectedView(mBtnTwo);
		}else if(currentTab == 2){
			selectedView(mBtnThree);
		}else if(currentTab == 3){
			selectedView(mBtnFour);
		}
	}
	
	/**
	 * The selected tab gets the selected state and 18sp text; unSelectedView restores 16sp.
	 */
	private void selectedView(TextView view){
		view.setSelected(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}
	
	private void unSelectedView(TextView view){
		view.setSelected(false);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	public interface OnButtonListener{
		public void onButtonOne();
		public void onButtonTwo();
		public void onButtonThree();
		public void onButtonFour();
	}
}
