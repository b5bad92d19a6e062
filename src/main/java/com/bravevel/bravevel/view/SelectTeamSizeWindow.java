/*
 * Shows a full-width popup with four team-size buttons that all share the caller's listener, which
 * must tell them apart by view id. The window is focusable with a translucent black background,
 * and a release above the pop_layout container dismisses it.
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

public class SelectTeamSizeWindow extends PopupWindow {

	private Button team_size_1;
	private Button team_size_2;
	private Button team_size_3;
	private Button team_size_4;
	private View mMenuView;

	/**
	 * itemsOnClick is attached unwrapped, so closing the popup after a choice is up to the caller.
	 */
	public SelectTeamSizeWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.common_select_team_size, null);
		team_size_1 = (Button) mMenuView.findViewById(R.id.team_size_1);
		team_size_2 = (Button) mMenuView.findViewById(R.id.team_size_2);
		team_size_3 = (Button) mMenuView.findViewById(R.id.team_size_3);
		team_size_4 = (Button) mMenuView.findViewById(R.id.team_size_4);
		
		
		// 设置按钮监听
		team_size_1.setOnClickListener(itemsOnClick);
		team_size_2.setOnClickListener(itemsOnClick);
		team_size_3.setOnClickListener(itemsOnClick);
		team_size_4.setOnClickListener(itemsOnClick);
		
		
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
				
				// Compares the release point with the panel's top edge, both in mMenuView's
				// coordinates; for example, with a top of 500, y 300 dismisses the popup and y 520
				// does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Consumes the touch even when nothing is dismissed; the child buttons still
				// handle their own taps.
				return true;
			}
		});

	}
}
