// Stand-in for the Baidu Push settings (com.baidu.android.pushservice.PushSettings): it records the debug switch and does nothing else.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    static boolean debugMode;

    public static void enableDebugMode(Context context, boolean debug) {
        debugMode = debug;
    }
}
