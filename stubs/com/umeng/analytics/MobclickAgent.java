// Stand-in for Umeng Analytics (com.umeng.analytics.MobclickAgent): every call does nothing; no data leaves the device.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * All methods are empty, so nothing is recorded or sent, unlike Umeng Analytics.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onProfileSignIn(String userId) {
    }
}
