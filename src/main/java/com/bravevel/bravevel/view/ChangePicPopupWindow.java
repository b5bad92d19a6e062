package com.bravevel.bravevel.view;

import android.app.Activity;
import android.view.View;

import com.bravevel.bravevel.R;

/**
 * Bottom popup with one action, changing the background picture (R.id.change_btn, sent to
 * itemsOnClick), and a cancel button.
 */
public class ChangePicPopupWindow extends BottomButtonsPopupWindow {

	public ChangePicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick,
				new int[] { R.id.change_btn, R.id.btn_cancel },
				new String[] { "更换背景", context.getString(R.string.common_label_cancel) },
				0);
	}
}
