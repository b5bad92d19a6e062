package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravevel.bravevel.R;

/**
 * Full-width popup with a column of buttons at the bottom of a half-transparent screen, as used by
 * the picture choosers. The action buttons go to the caller's listener (which dismisses); the
 * cancel button and a tap above the buttons only dismiss.
 */
abstract class BottomButtonsPopupWindow extends PopupWindow {

	private final View mMenuView;

	/**
	 * @param ids   button ids, the last one is the cancel button
	 * @param texts button texts, parallel to ids
	 * @param textColor button text color; 0 keeps the default
	 */
	BottomButtonsPopupWindow(Activity context, View.OnClickListener itemsOnClick, int[] ids, String[] texts, int textColor) {
		super(context);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(android.view.Gravity.BOTTOM);

		final LinearLayout popLayout = new LinearLayout(context);
		popLayout.setId(R.id.pop_layout);
		popLayout.setOrientation(LinearLayout.VERTICAL);
		popLayout.setBackgroundColor(Color.WHITE);
		int pad = dp(context, 10);
		popLayout.setPadding(pad, pad, pad, pad);

		for (int i = 0; i < ids.length; i++) {
			Button button = new Button(context);
			button.setId(ids[i]);
			button.setText(texts[i]);
			if (textColor != 0) {
				button.setTextColor(textColor);
			}
			boolean cancel = i == ids.length - 1;
			if (cancel) {
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
			} else {
				button.setOnClickListener(itemsOnClick);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 48));
			if (cancel) {
				lp.topMargin = dp(context, 10);
			}
			popLayout.addView(button, lp);
		}
		root.addView(popLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mMenuView = root;

		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));

		// A release above the buttons counts as a tap outside and closes the window.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = popLayout.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	private static int dp(Activity context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
