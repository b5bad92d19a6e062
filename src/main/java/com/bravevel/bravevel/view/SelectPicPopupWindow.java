package com.bravevel.bravevel.view;

import android.app.Activity;
import android.view.View;

import com.bravevel.bravevel.R;

/**
 * Bottom popup to take a photo (R.id.btn_take_photo) or pick one from the gallery
 * (R.id.btn_pick_photo); both go to itemsOnClick. textColor 0 keeps the default button color.
 */
public class SelectPicPopupWindow extends BottomButtonsPopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int textColor) {
		super(context, itemsOnClick,
				new int[] { R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_cancel },
				new String[] { "拍照", "从相册中选择", context.getString(R.string.common_label_cancel) },
				textColor);
	}
}
