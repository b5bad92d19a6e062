package com.bravevel.bravevel.view;

import android.content.Context;

/**
 * The app-side name of the input dialog; the dialog itself is
 * net.velbelix.android.views.CustomInputDialog (its OnClickListener is reached through this name).
 */
public class CustomInputDialog extends net.velbelix.android.views.CustomInputDialog {

	public CustomInputDialog(Context context) {
		super(context);
	}
}
