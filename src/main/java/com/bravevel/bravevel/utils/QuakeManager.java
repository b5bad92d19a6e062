/*
 * Triggers vibration through the system Vibrator service, as a single pulse or a pattern. The
 * service comes from the application context or from a given Service or Activity. One lazily
 * created instance is shared. The quake methods vibrate without checking anything; canQuake
 * reports the stored user preference for callers to check first.
 */
package com.bravevel.bravevel.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

import com.app.yunhuoer.base.YHApplication;

public class QuakeManager {
    private static QuakeManager instance = null;

    private QuakeManager() {

    }

    public static QuakeManager getInstance() {
        if (instance == null) {
            instance = new QuakeManager();
        }
        return instance;
    }

    public void quake(long milliseconds) {
        Vibrator vib = (Vibrator) YHApplication.get().getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public void quake(Service service, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) service.getSystemService(Service.VIBRATOR_SERVICE);
        // A repeat index of 1 loops the pattern from its second element, while -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public void quake(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public void quake(Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public boolean canQuake() {
        return AgentSharedPreferences.getVibrateEnabled(YHApplication.get());
    }
}
