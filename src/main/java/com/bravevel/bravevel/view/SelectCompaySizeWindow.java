/*
 * Shows a full-width popup with five company-size buttons, all wired to the single listener the
 * caller passes in, which must tell them apart by view id. The window takes focus and draws a
 * translucent black background. A touch listener on the whole content view dismisses the popup
 * when a finger lifts above the top edge of the pop_layout container.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bravevel.bravevel.R;

public class SelectCompaySizeWindow extends PopupWindow {

	private Button compay_size_1;
	private Button compay_size_2;
	private Button compay_size_3;
	private Button compay_size_4;
	private Button compay_size_5;
	private View mMenuView;

	
	/**
	 * itemsOnClick is attached as it is, so the caller decides whether to dismiss after a choice;
	 * this class dismisses only on a release above the panel.
	 */
	public SelectCompaySizeWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.common_select_compay_size, null);
		compay_size_1 = (Button) mMenuView.findViewById(R.id.compay_size_1);
		compay_size_2 = (Button) mMenuView.findViewById(R.id.compay_size_2);
		compay_size_3 = (Button) mMenuView.findViewById(R.id.compay_size_3);
		compay_size_4 = (Button) mMenuView.findViewById(R.id.compay_size_4);
		compay_size_5 = (Button) mMenuView.findViewById(R.id.compay_size_5);
		
		
		// 设置按钮监听
		compay_size_1.setOnClickListener(itemsOnClick);
		compay_size_2.setOnClickListener(itemsOnClick);
		compay_size_3.setOnClickListener(itemsOnClick);
		compay_size_4.setOnClickListener(itemsOnClick);
		compay_size_5.setOnClickListener(itemsOnClick);
		
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured within mMenuView, and event.getY uses the same coordinates
				// because the listener sits on mMenuView. For example, with a panel top of 600, a
				// release at y 400 dismisses the popup and a release at y 700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes touches on the dimmed area; the buttons, as child views,
				// still receive their own taps first.
				return true;
			}
		});

	}	

}
