package com.app.bravevel.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app may keep cache files.
 */
public class SDUtil {

    /**
     * The folder dirName under the app's cache: on the SD card when it is mounted, else in the
     * internal cache. The folder is made if missing.
     */
    public static File getDiskCacheDir(Context context, String dirName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
