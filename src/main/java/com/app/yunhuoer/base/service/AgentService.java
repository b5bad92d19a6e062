/*
 * Started service that keeps a runnable firing every 30 seconds on its own HandlerThread. onCreate
 * builds the thread and a handler on its looper, and the first onStartCommand schedules the first
 * run. Each run reposts itself, so the loop lasts until onDestroy removes pending callbacks and
 * quits the thread.
 */
package com.app.yunhuoer.base.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

public class AgentService extends BaseService{

    private static final String TAG = "LocationService";
    /**
     * 30,000 ms, used both for the first delay and between runs.
     */
    private static int INTERVAL = 1000 * 30;

    private HandlerThread handlerThread;

    private boolean loopStarted;

    private static Handler handler;
    private static DeviceInfoRunnable deviceInfoRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        deviceInfoRunnable = new DeviceInfoRunnable();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command posts the first run. removeCallbacks in onDestroy clears every
        // pending post of this runnable.
        if (!loopStarted) {
            loopStarted = true;
            handler.postDelayed(deviceInfoRunnable,INTERVAL);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance starts with loopStarted false and begins a new loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(deviceInfoRunnable);
        handlerThread.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * 设备状态信息
     */
    private class DeviceInfoRunnable implements Runnable{

        @Override
        public void run() {
            // Reposting is the only work done, and it keeps the cycle going.
            handler.postDelayed(this,INTERVAL);
        }
    }
}
