// Stand-in for the Umeng Social 4.x per-platform share content (com.umeng.socialize.media.BaseShareContent).
package com.umeng.socialize.media;

/**
 * The setters only store their values; nothing here reads them back.
 */
public abstract class BaseShareContent {

    private String title;
    private String shareContent;
    private UMImage shareImage;
    private String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
