package com.bravevel.bravevel.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.bravevel.bravevel.activity.WebViewYHActivity;

public class YJURLForSpan extends ClickableSpan {

	// 用于存储传递的url
	private String mUrl;
	private View tv;
	
	// 用于记录最后一次按下屏幕的时间  
    private long lastClickTime;  
	
	// 按下到抬起不超过500毫秒才视为点击  
    private static final long CLICK_DELAY = 500;  
    
	
	public YJURLForSpan(String url) {
		mUrl = url;
	}

	@Override
	public void onClick(View widget) {
		// onClick only installs the touch listener; the link opens from that listener when this
		// view is touched later, which replaces any touch listener the view already had.
		this.tv = widget;
		tv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_UP) {
					// A tap counts only if the finger lifts within 500 ms of going down.
					if((System.currentTimeMillis() - lastClickTime) < CLICK_DELAY){
						// 纯数字或tel:加纯数字时拨打电话，否则用内置浏览器打开
						if ((mUrl.contains("tel:") && TextUtils.isDigitsOnly(mUrl.replace("tel:","")) ||
								TextUtils.isDigitsOnly(mUrl) )) {
							if (!mUrl.contains("tel:")) {
								// Bare digits get a "tel:" prefix, and the prefix stays in mUrl
								// for later taps.
								mUrl = "tel:" + mUrl;
							}
							// ACTION_CALL dials at once rather than opening the dialer, and it
							// needs the CALL_PHONE permission.
							Intent it = new Intent(Intent.ACTION_CALL, Uri.parse(mUrl));
							tv.getContext().startActivity(it);
						}else {
							Intent it2 = new Intent(tv.getContext(), WebViewYHActivity.class);
							it2.putExtra("url",mUrl);
							tv.getContext().startActivity(it2);
						}
					}
					
				}else if(action == MotionEvent.ACTION_DOWN){
					lastClickTime = System.currentTimeMillis();
				}
				// Returning false lets the view still receive the event, so text selection and the
				// span's own click go on working.
				return false;
			}
		});
	}
	
	

}
