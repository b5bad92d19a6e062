/*
 * Shows a popup for choosing a gender. The male and female buttons forward to the caller's
 * listener, while cancel only dismisses. The window is full-width, focusable and translucent, and
 * it closes when a touch is released above the popu_select_gender_area container.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bravevel.bravevel.R;

public class SelectGenderPopupWindow extends PopupWindow {

	private Button maleBtn;
	private Button femaleBtn;
	private Button cancel;
	private View mMenuView;

	/**
	 * itemsOnClick handles both gender buttons and decides whether to dismiss after a pick.
	 */
	public SelectGenderPopupWindow(Activity context,
			View.OnClickListener itemsOnClick, int textColor) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_select_gender, null);
		maleBtn = (Button) mMenuView.findViewById(R.id.popu_select_gender_male);
		femaleBtn = (Button) mMenuView.findViewById(R.id.popu_select_gender_female);
		cancel = (Button) mMenuView.findViewById(R.id.popu_select_gender_cancel);

		// 0 keeps the layout's own color; any other int is applied as an ARGB color, so fully
		// transparent black cannot be chosen this way.
		if (0 != textColor) {
			cancel.setTextColor(textColor);
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置按钮监听
		maleBtn.setOnClickListener(itemsOnClick);
		femaleBtn.setOnClickListener(itemsOnClick);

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

		// Asks the window to resize when the soft keyboard appears, instead of being covered by
		// it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The container top and the release point share mMenuView's coordinates; a release
				// above the container closes the popup, and a release inside it changes nothing.
				int height = mMenuView.findViewById(R.id.popu_select_gender_area).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
