// Stand-in for the Umeng Social log helper (com.umeng.socialize.utils.Log): writes to the Android log.
package com.umeng.socialize.utils;

public class Log {

    private static final String TAG = "umeng_social";

    public static void i(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }
}
