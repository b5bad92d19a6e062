// Stand-in for the Umeng Social 4.x WeChat handler (com.umeng.socialize.weixin.controller.UMWXHandler): it keeps its settings.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

/**
 * Only stores its settings; addToSocialSDK just sets a flag, unlike Umeng Social, where it
 * registers WeChat for sharing.
 */
public class UMWXHandler {

    private final String appId;
    private final String appSecret;
    private String title;
    private String targetUrl;
    private boolean toCircle;
    private boolean compressToast = true;
    private boolean added;

    public UMWXHandler(Activity activity, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void showCompressToast(boolean show) {
        this.compressToast = show;
    }

    public void addToSocialSDK() {
        added = true;
    }
}
