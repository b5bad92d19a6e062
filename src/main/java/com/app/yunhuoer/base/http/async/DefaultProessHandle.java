/*
 * Progress handler backed by a CustomProgressDialog that is created on the first show and reused
 * afterwards, displaying the given text or, when none was given, the common_loading string.
 * dismiss acts only while that dialog exists and is on screen, so calling it before show does
 * nothing.
 */
package com.app.yunhuoer.base.http.async;

import android.content.Context;

import com.selmera.appbase.R;

import net.velbelix.android.views.CustomProgressDialog;

public class DefaultProessHandle extends AbsProcessHandler {

	private Context context = null;

	private CustomProgressDialog loadingProgress;

	private String loadingText = null;

	public DefaultProessHandle(Context context) {
		this.context = context;
	}

	public DefaultProessHandle(Context context, String loadingText) {
		this.context = context;
		this.loadingText = loadingText;
	}

	@Override
	public void show() {
		if (loadingProgress == null) {
			loadingProgress = new CustomProgressDialog(context);
			if (loadingText == null) {
				loadingProgress.setMessage(context
						.getString(R.string.common_loading));
			} else {
				loadingProgress.setMessage(loadingText);
			}
		}
		loadingProgress.show();
	}

	@Override
	public void dismiss() {
		if (loadingProgress != null && loadingProgress.isShowing()) {
			loadingProgress.dismiss();
		}

	}

}
