/*
 * Wraps one BroadcastReceiver for screen on, screen off and unlock broadcasts.
 * requestScreenStateUpdate stores the listener, registers the receiver and reports the present
 * state. stopScreenStateUpdate unregisters the receiver, and the registered flag ties the two
 * calls together.
 */
package com.bravevel.bravevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells its listener when the screen goes on or off and when the user unlocks it. The current
 * state is reported at once when the listener is set.
 */
public class ScreenObserver {

    public interface ScreenStateListener {
        void onScreenStateChange(boolean isScreenOn);

        void onUSER_PRESENT();
    }

    private final Context context;
    private ScreenStateListener listener;
    private boolean registered;

    /**
     * Forwards each broadcast to whichever listener requestScreenStateUpdate stored last; other
     * actions are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenStateChange(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenStateChange(false);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUSER_PRESENT();
            }
        }
    };

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
        registered = true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The present state comes from PowerManager; if that service is missing, the screen is
        // reported as on.
        listener.onScreenStateChange(pm == null || pm.isScreenOn());
    }

    public void stopScreenStateUpdate() {
        // The flag keeps a second stop, or a stop before any request, from unregistering a
        // receiver that is not registered, which Android rejects with an exception.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
