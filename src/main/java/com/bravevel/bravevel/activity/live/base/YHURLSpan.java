package com.bravevel.bravevel.activity.live.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bravevel.bravevel.activity.WebViewYHActivity;

/**
 * Link in a post's text. A phone number ("tel:" with digits, or digits alone) opens the dialer
 * with it; any other link opens in the app's browser.
 */
public class YHURLSpan extends ClickableSpan {

    private final String mUrl;

    public YHURLSpan(String url) {
        mUrl = url;
    }

    public String getURL() {
        return mUrl;
    }

    @Override
    public void onClick(View widget) {
        String number = mUrl.replace("tel:", "");
        Intent intent;
        if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        } else {
            intent = new Intent(widget.getContext(), WebViewYHActivity.class);
            intent.putExtra("url", mUrl);
        }
        widget.getContext().startActivity(intent);
    }
}
