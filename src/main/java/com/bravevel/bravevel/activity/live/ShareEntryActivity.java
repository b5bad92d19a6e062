/*
 * Share callback activity; all of its behaviour is inherited from ShareCallbackActivity.
 */
package com.bravevel.bravevel.activity.live;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {

    public ShareEntryActivity() {
        super();
    }
}
