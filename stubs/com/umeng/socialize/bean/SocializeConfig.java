// Stand-in for the Umeng Social 4.x share board settings (com.umeng.socialize.bean.SocializeConfig): it keeps the platforms in order.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<>();
    private SinaSsoHandler ssoHandler;
    private boolean showToast = true;

    public void setSsoHandler(SinaSsoHandler handler) {
        this.ssoHandler = handler;
    }

    public void setPlatforms(SHARE_MEDIA... medias) {
        platforms.clear();
        platforms.addAll(Arrays.asList(medias));
    }

    /** Puts these platforms first, in this order, before the others already set. */
    public void setPlatformOrder(SHARE_MEDIA... medias) {
        List<SHARE_MEDIA> ordered = new ArrayList<>(Arrays.asList(medias));
        for (SHARE_MEDIA media : platforms) {
            if (!ordered.contains(media)) {
                ordered.add(media);
            }
        }
        platforms.clear();
        platforms.addAll(ordered);
    }

    public void removePlatform(SHARE_MEDIA media) {
        platforms.remove(media);
    }

    public void closeToast() {
        showToast = false;
    }

    /** The platforms the share board offers, first one first. */
    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }
}
