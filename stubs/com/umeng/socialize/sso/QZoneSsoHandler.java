// Stand-in for the Umeng Social 4.x QZone handler (com.umeng.socialize.sso.QZoneSsoHandler): it keeps its settings.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

    private final String appId;
    private final String appKey;
    private String targetUrl;
    private boolean added;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        added = true;
    }
}
