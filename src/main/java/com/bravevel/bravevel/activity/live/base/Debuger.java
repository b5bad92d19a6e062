package com.bravevel.bravevel.activity.live.base;

import android.util.Log;

import com.bravevel.bravevel.BuildConfig;

/**
 * The live module's log. Messages go to logcat only in a debug build (init reads the build's
 * DEBUG flag); without a tag they are logged under "YH-Live".
 */
public class Debuger {

    public static final String DEFAULT_TAG = "YH-Live";

    private static boolean isDebug = BuildConfig.DEBUG;

    public static void init() {
        isDebug = BuildConfig.DEBUG;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void printfLog(String msg) {
        printfLog(DEFAULT_TAG, msg);
    }

    public static void printfLog(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void printfWarning(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void printfError(String msg) {
        printfError(DEFAULT_TAG, msg);
    }

    public static void printfError(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void printfError(String tag, String msg, Throwable e) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }
}
