// Stand-in for the Umeng Social share image (com.umeng.socialize.media.UMImage): it keeps where the image comes from.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final String url;
    private final int resourceId;
    private final File file;

    public UMImage(Context context, String url) {
        this(url, 0, null);
    }

    public UMImage(Context context, int resourceId) {
        this(null, resourceId, null);
    }

    public UMImage(Context context, File file) {
        this(null, 0, file);
    }

    private UMImage(String url, int resourceId, File file) {
        this.url = url;
        this.resourceId = resourceId;
        this.file = file;
    }
}
