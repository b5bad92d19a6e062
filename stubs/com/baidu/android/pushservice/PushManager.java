// Stand-in for the Baidu Push client (com.baidu.android.pushservice.PushManager): it records its arguments and
// does nothing else; no push channel is opened and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    static boolean working;
    static int loginType;
    static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.working = true;
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
    }

    public static void stopWork(Context context) {
        working = false;
    }
}
