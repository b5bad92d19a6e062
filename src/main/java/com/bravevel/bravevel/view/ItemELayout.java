/*
 * Shows a start and an end time field, each with a clear icon, and keeps the chosen times as
 * millisecond values in startValue and endValue. Tapping a field only forwards to
 * OnButtonListener. The caller then picks a time and passes it back through setStartTimeValue or
 * setEndTimeValue, which format it for display.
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
import com.bravevel.bravevel.activity.live.base.PostHelper;

import java.text.SimpleDateFormat;

public class ItemELayout extends LinearLayout {
	private TextView mStartTime;
	private TextView mEndTime;
	private ImageView mStartTimeClear;
	private ImageView mEndTimeClear;
	
	private LinearLayout mWholeLayout;
	
	private OnButtonListener mOnButtonListener;
	
	/**
	 * 0 means no time chosen. The clear icons, emptyStartTime, emptyEndTime and non-positive input
	 * all reset the value to 0.
	 */
	long startValue;
	long endValue;
	public ItemELayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public ItemELayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public ItemELayout(Context context) {
		super(context);
		initView(null);
	}

	private void initView(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
		/* 资源加载 */
		a.getString(0);
		// Both reads are discarded, so attributes have no effect on this view.
		a.getString(3);
		
		a.recycle();

		mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_e, this);
		mStartTime = (TextView) mWholeLayout.findViewById(R.id.start_time);
		mEndTime = (TextView) mWholeLayout.findViewById(R.id.end_time);
		mStartTimeClear=(ImageView) mWholeLayout.findViewById(R.id.start_time_clear);
		mEndTimeClear=(ImageView) mWholeLayout.findViewById(R.id.end_time_clear);
		
		mStartTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener != null){
					mOnButtonListener.onStartTime();
				}
			}
		});
		
		mEndTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnButtonListener != null){
					mOnButtonListener.onEndTime();
				}
			}
		});
		
		// Same effect as emptyStartTime: the value and the shown text are reset together.
		mStartTimeClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startValue=0;
				mStartTime.setText("");
			}
		});
		
		mEndTimeClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endValue=0;
				mEndTime.setText("");
			}
		});
		
	}

	
	public void setOnButtonListener(OnButtonListener onButtonListener) {
		this.mOnButtonListener = onButtonListener;
	}

	public interface OnButtonListener{
		public void onStartTime();
		public void onEndTime();
	}

	public void setStartTimeValue(long startValue){
		// Zero or negative input counts as no time and clears the field. A positive value is
		// formatted by SimpleDateFormat as milliseconds since the epoch, in the pattern PostHelper
		// supplies.
		if(startValue<=0){
			emptyStartTime();
		}else{
		this.startValue=startValue;
		SimpleDateFormat sdf=PostHelper.getDateSimpleDataFormat();
		mStartTime.setText(sdf.format(startValue));
		}
	}
	public void setEndTimeValue(long endValue){
		if(endValue<=0){
			emptyEndTime();
		}else{
		this.endValue=endValue;
		SimpleDateFormat sdf=PostHelper.getDateSimpleDataFormat();
		mEndTime.setText(sdf.format(endValue));
		}
	}
	
	public void emptyStartTime(){
		startValue=0;
		mStartTime.setText("");
	}
	public void emptyEndTime(){
		endValue=0;
		mEndTime.setText("");
	}
	public long getStartValue() {
		return startValue;
	}
	/**
	 * Changes only the stored value and leaves the shown text as it was, so the text can disagree
	 * with getStartValue until setStartTimeValue runs.
	 */
	public void setStartValue(long startValue) {
		this.startValue = startValue;
	}
	public long getEndValue() {
		return endValue;
	}
	/**
	 * Like setStartValue, this leaves the end time text unchanged.
	 */
	public void setEndValue(long endValue) {
		this.endValue = endValue;
	}
}
