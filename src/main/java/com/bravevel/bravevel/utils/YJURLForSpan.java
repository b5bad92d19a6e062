/*
 * Builds a clickable text span that dials its target when the target is digits, with or without a
 * "tel:" prefix, and otherwise opens it in WebViewYHActivity under the "url" extra.
 */
package com.bravevel.bravevel.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bravevel.bravevel.activity.WebViewYHActivity;

public class YJURLForSpan extends ClickableSpan {

	// 用于存储传递的url
	private String mUrl;
	private View tv;
	
	
	public YJURLForSpan(String url) {
		mUrl = url;
	}

	@Override
	public void onClick(View widget) {
		this.tv = widget;
		// 纯数字或tel:加纯数字时拨打电话，否则用内置浏览器打开
		if ((mUrl.contains("tel:") && TextUtils.isDigitsOnly(mUrl.replace("tel:","")) ||
				TextUtils.isDigitsOnly(mUrl) )) {
			// A bare number such as "12345" becomes "tel:12345", and mUrl keeps the prefix for
			// later clicks.
			if (!mUrl.contains("tel:")) {
				mUrl = "tel:" + mUrl;
			}
			Intent it = new Intent(Intent.ACTION_CALL, Uri.parse(mUrl));
			tv.getContext().startActivity(it);
		}else {
			Intent it2 = new Intent(tv.getContext(), WebViewYHActivity.class);
			it2.putExtra("url",mUrl);
			tv.getContext().startActivity(it2);
		}
	}
	
	

}
