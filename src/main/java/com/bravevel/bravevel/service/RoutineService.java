/*
 * Background service that keeps a database helper open for its whole lifetime and turns avatar and
 * background upload events from the application event bus into network jobs. onCreate obtains the
 * helper and onDestroy releases it. Each start command registers the service with the event bus,
 * and onDestroy unregisters it, so events are handled only between the first start and
 * destruction.
 */
package com.bravevel.bravevel.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AvatarEvent;
import com.app.yunhuoer.base.event.BackgroundEvent;
import com.app.yunhuoer.base.service.BaseService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.job.upload.AvatarJob;
import com.bravevel.bravevel.job.upload.BackgroundJob;

/**
 * 定时任务--Service
 */
public class RoutineService extends BaseService {

    private static final String TAG = RoutineService.class.getSimpleName();

    private volatile DatabaseHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();

        // OpenHelperManager counts each getHelper call, so this one reference must be matched by
        // the single release in onDestroy.
        if (helper == null) {
            helper = getHelperInternal(RoutineService.this);
        }
    }

    protected DatabaseHelper getHelperInternal(Context context) {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    protected void releaseHelper(DatabaseHelper helper) {
        OpenHelperManager.releaseHelper();
        this.helper = null;
    }

    private void init() {
        // Start commands can arrive many times, so the check keeps the service from being
        // registered on the bus twice.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and so registers it again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        releaseHelper(helper);

        super.onDestroy();

        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 头像上传 job
     *
     * @param ev
     */
    public void onEventAsync(AvatarEvent ev) {
        // The Async name makes the event bus deliver this on a background thread, apart from the
        // thread that posted the event.
        AvatarJob job = new AvatarJob(ev);
        YHApplication.get().getNetJobManager().addJob(job);
    }

    /**
     * 背景上传 job
     *
     * @param ev
     */
    public void onEventAsync(BackgroundEvent ev) {
        BackgroundJob job = new BackgroundJob(ev);
        YHApplication.get().getNetJobManager().addJob(job);
    }

}
