// Stand-in for the Umeng Social 4.x QQ handler (com.umeng.socialize.sso.UMQQSsoHandler): it keeps its settings; the QQ client is never there.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    private final String appId;
    private final String appKey;
    private String title;
    private String targetUrl;
    private boolean added;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        added = true;
    }

    public boolean isClientInstalled() {
        return false;
    }
}
