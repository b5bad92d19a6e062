package com.app.yunhuoer.base.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Base of the app's jobs: every hook does nothing until a job overrides it, and a job that
 * throws is not run again unless it says so.
 */
public class BaseJob extends Job {

    /** Log tag: the job's own class name. */
    protected final String TAG = getClass().getSimpleName();

    /** Many jobs pass no params (super(null)): they get the default, priority 0. */
    protected BaseJob(Params params) {
        super(params == null ? new Params(0) : params);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
