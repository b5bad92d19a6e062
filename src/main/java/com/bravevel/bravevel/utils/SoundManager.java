/*
 * Lazily created single instance that plays the device's default notification sound. canPlaySound
 * reads the user's sound preference so callers can check it before calling playSound.
 */
package com.bravevel.bravevel.utils;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.app.yunhuoer.base.YHApplication;

/**
 * if (SoundManager.getInstance().canPlaySound()) {
 *    SoundManager.getInstance().playSound();
 * }
 */
public class SoundManager {
    private static SoundManager instance = null;
    private Uri uri = null;
    private Ringtone ringtone = null;

    /**
     * The notification URI and Ringtone are resolved once here, so every playSound reuses the same
     * Ringtone.
     */
    private SoundManager() {
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(YHApplication.get(), uri);
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void playSound() {
        ringtone.play();
    }

    public boolean canPlaySound() {
        return AgentSharedPreferences.getSoundEnabled(YHApplication.get());
    }
}
