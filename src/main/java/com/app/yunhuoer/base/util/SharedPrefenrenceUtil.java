/*
 * Wraps the private preferences file named below behind a cached instance. Every store call
 * commits before it returns, and every get falls back to the caller's default when the key is
 * missing.
 */
package com.app.yunhuoer.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one shared preferences file of the app.
 */
public class SharedPrefenrenceUtil {

    /**
     * Changing this name points the app at a different file, and values stored under the old name
     * are no longer read.
     */
    private static final String PREFERENCES_NAME = "yh_common";

    private static SharedPrefenrenceUtil instance;

    /**
     * Kept only so getSingleInstance can tell whether the cached instance belongs to the current
     * application context.
     */
    private final Context appContext;
    private final SharedPreferences preferences;

    private SharedPrefenrenceUtil(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application. */
    public static synchronized SharedPrefenrenceUtil getSingleInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The cache is rebuilt when the application context differs from the one it was built
        // with. Passing an Activity is harmless, because only its application context is kept.
        if (instance == null || instance.appContext != appContext) {
            instance = new SharedPrefenrenceUtil(appContext);
        }
        return instance;
    }

    public void storeBooleanValue(String key, boolean value) {
        // commit writes synchronously on the calling thread, so the value is on disk when the call
        // returns. Avoid calling it in tight loops on the UI thread.
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        // Android throws ClassCastException if the key holds a value of another type, for example
        // one stored with storeStringValue.
        return preferences.getBoolean(key, defValue);
    }

    public void storeStringValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void storeLongValue(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public long getLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
