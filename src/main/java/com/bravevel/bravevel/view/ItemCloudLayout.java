/*
 * Shows a row of up to five identical icons, where the level passed to setIcon picks how many are
 * visible and rec supplies their background. The two-argument constructor inflates the row through
 * initView. The one-argument constructor does not, so setIcon needs initView to have run first.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bravevel.bravevel.R;

/**
 * 云图标等级控件:按等级显示1-5个图标
 */
public class ItemCloudLayout extends LinearLayout {

	/**
	 * Set only by initView and null until it runs.
	 */
	private LinearLayout mWholeLayout; // 根布局
	private Context context;

	public ItemCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, context);
	}

	public ItemCloudLayout(Context context) {
		super(context);
		this.context = context;
	}

	public void initView(AttributeSet attrs, Context c) {
		// Both attribute values read below are discarded. Only the inflation afterwards changes
		// the view.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemCloudView);

		/* 资源加载 */
		a.getDrawable(0);
		a.getInteger(1, 1);
		a.recycle();
		// Inflating with this as root attaches the five cloud views into this row, so findViewById
		// on the returned root finds them.
		mWholeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_cloud_item, this);
	}

	/**
	 * Each level from 1 to 5 shows that many leading icons with background rec and hides the
	 * others. For example, level 3 shows cloud01 to cloud03 and hides cloud04 and cloud05. Any
	 * other level, such as 0 or 6, matches no branch and leaves the icons as they were. The checks
	 * are separate ifs, but at most one can match a given level.
	 */
	public void setIcon(int level, int rec) {
		if (level == 1) {
			mWholeLayout.findViewById(R.id.cloud01).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud01).setBackgroundResource(rec);
			
			mWholeLayout.findViewById(R.id.cloud02).setVisibility(View.GONE);
			mWholeLayout.findViewById(R.id.cloud03).setVisibility(View.GONE);
			mWholeLayout.findViewById(R.id.cloud04).setVisibility(View.GONE);
			mWholeLayout.findViewById(R.id.cloud05).setVisibility(View.GONE);
		}
		if (level == 2) {
			mWholeLayout.findViewById(R.id.cloud01).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud01).setBackgroundResource(rec);
			mWholeLayout.findViewById(R.id.cloud02).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud02).setBackgroundResource(rec);
			
			mWholeLayout.findViewById(R.id.cloud03).setVisibility(View.GONE);
			mWholeLayout.findViewById(R.id.cloud04).setVisibility(View.GONE);
			mWholeLayout.findViewById(R.id.cloud05).setVisibility(View.GONE);
		}
		if (level == 3) {
			mWholeLayout.findViewById(R.id.cloud01).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud01).setBackgroundResource(rec);
			mWholeLayout.findViewById(R.id.cloud02).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud02).setBackgroundResource(rec);
			
			mWholeLayout.findViewById(R.id.cloud03).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud03).setBackgroundResource(rec);
			mWholeLayout.findViewById(R.id.cloud04).setVisibility(View.GONE);
			mWholeLayout.findViewById(R.id.cloud05).setVisibility(View.GONE);
		}
		
		if (level==4) {
			mWholeLayout.findViewById(R.id.cloud01).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud01).setBackgroundResource(rec);
			mWholeLayout.findViewById(R.id.cloud02).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud02).setBackgroundResource(rec);
			
			mWholeLayout.findViewById(R.id.cloud03).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud03).setBackgroundResource(rec);
			mWholeLayout.findViewById(R.id.cloud04).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud04).setBackgroundResource(rec);
			
			mWholeLayout.findViewById(R.id.cloud05).setVisibility(View.GONE);
		}
		
		// Level 5 hides nothing, so all five icons are visible with the same background.
		if (level==5) {
			mWholeLayout.findViewById(R.id.cloud01).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud01).setBackgroundResource(rec);
			mWholeLayout.findViewById(R.id.cloud02).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud02).setBackgroundResource(rec);
			
			mWholeLayout.findViewById(R.id.cloud03).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud03).setBackgroundResource(rec);
			mWholeLayout.findViewById(R.id.cloud04).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud04).setBackgroundResource(rec);
			
			mWholeLayout.findViewById(R.id.cloud05).setVisibility(View.VISIBLE);
			mWholeLayout.findViewById(R.id.cloud05).setBackgroundResource(rec);
		}
	}
}
