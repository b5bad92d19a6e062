// Stand-in for the Umeng Social 4.x share service (com.umeng.socialize.controller.UMSocialService). No platform
// is reachable here, so every share ends, on the main thread, as cancelled (code 40000) without being sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** Result code of a share that was not made. */
    public static final int CODE_CANCELLED = 40000;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String shareContent;
    private Object shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setShareMedia(UMImage image) {
        this.shareMedia = image;
    }

    public void setShareMedia(BaseShareContent content) {
        this.shareMedia = content;
    }

    /** The share board: the first offered platform is reported as cancelled. */
    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        SHARE_MEDIA media = config.getPlatforms().isEmpty() ? null : config.getPlatforms().get(0);
        postShare(activity, media, listener);
    }

    public void postShare(Activity activity, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                    listener.onComplete(media, CODE_CANCELLED, new SocializeEntity(descriptor));
                }
            }
        });
    }
}
