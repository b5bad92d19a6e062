// Stand-in for the Umeng Social platform callback screen (com.umeng.socialize.media.ShareCallbackActivity): no
// platform answers here, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {

    public ShareCallbackActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
