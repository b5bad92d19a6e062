// Stand-in for the Baidu Map SDK initializer (com.baidu.mapapi.SDKInitializer): it keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. Used to load resource icons. */
    public static Context getContext() {
        return context;
    }
}
