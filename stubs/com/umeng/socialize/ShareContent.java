// Stand-in for the Umeng Social 5.x share content (com.umeng.socialize.ShareContent).
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {

    public String mText;
    public String mTitle;
    public String mTargetUrl;
    public UMImage mMedia;
}
