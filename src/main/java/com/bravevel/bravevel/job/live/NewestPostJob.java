/*
 * Pulls the newest posts for one user and module in pages, chaining incremental requests until a
 * short page arrives or a step limit is reached, then posts the outcome on the event bus. onRun
 * builds a NewestPostTask from the constructor values plus the filter fields, which callers set
 * through the setters before the job runs. It starts that task with zero start and end times.
 * mResponse handles every reply: a page of exactly 20 starts another task from that page's sync
 * time, reusing mResponse as the callback, while any other reply is posted. The step counter
 * carries over across these chained replies.
 */
package com.bravevel.bravevel.job.live;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.job.BaseJob;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;

/**
 * 获取最新的Post
 */
public class NewestPostJob extends BaseJob {
    private long userId;
    private int module;
    private int postStatus;
    private String dbSuffix;  //数据库后缀
    /**
     * Counts full pages received; it starts at 0 unless setStep is called, and mResponse uses it
     * to cap the chain.
     */
    private int step;  // 获取新数据的step

    /**
     * Filter values copied into every task this job creates; they stay 0 unless set before a task
     * is built.
     */
    private int type;
    private int sub;  //子类型
    private int relation;
    private int status;   //状态
    private int tab;
    private int draft;
    /**
     * Log tag, also handed to each task; it is null unless setTAG is called.
     */
    public  String TAG;

    protected NewestPostJob(Params baseParams) {
        super(baseParams);
    }

    public NewestPostJob(long userId, int module, int postStatus, String dbSuffix) {
        super(null);
        this.userId = userId;
        this.module = module;
        this.postStatus = postStatus;
        this.dbSuffix = dbSuffix;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // The first fetch uses zero start and end times, while later fetches start from the
        // previous reply's sync time.
        long startTime = 0;
        long endTime = 0;
        NewestPostTask newestPostTask = new NewestPostTask(
                getUserId(),
                getModule(),
                getPostStatus(),
                getDbSuffix()
        );
        newestPostTask.setType(type);
        newestPostTask.setSub(sub);
        newestPostTask.setDraft(draft);
        newestPostTask.setTab(tab);
        newestPostTask.setRelation(relation);
        newestPostTask.setStatus(status);
        newestPostTask.setTAG(TAG);

        // The first fetch goes through run, and every follow-up goes through increase with the
        // same callback.
        newestPostTask.run(startTime, endTime, mResponse);
    }

    /**
     * Built when the job is constructed, so it exists before onRun passes it on; it refers to
     * itself to chain each follow-up task.
     */
    NewestPostTask.OnResponse mResponse = new NewestPostTask.OnResponse() {
        @Override
        public void onResponse(NewestPostTask.NewestEvent event) {
            // Every event is stamped with this job's module before any branch, so subscribers can
            // tell modules apart.
            event.setModule(getModule());
            if (event.getType() == PostEvent.EventType.result_ok) {
                int count = event.getCount();
                // A page of exactly 20 is taken as a sign that more may follow, and any other
                // count, including 0, ends the chain.
                if (count == 20) {
                    // 如果下载了20条数据，那么尝试继续下载下一步
                    long startTime = event.getSyncTime();
                    long endTime = 0;

                    Debuger.printfLog(TAG,"增量获取第"+step+"次");
                    Debuger.printfLog(TAG,"下次增量开始时间 startTime-->"+startTime);
                    // Example with step starting at 0: the first full page raises it to 1 and the
                    // chain continues, while the full page that raises it to 21 is posted instead,
                    // so at most 20 increase calls follow the initial run.
                    step++;
                    // Each follow-up gets a fresh task with the same filters and tag as the first
                    // one.
                    NewestPostTask newestPostTask = new NewestPostTask(
                            getUserId(),
                            getModule(),
                            getPostStatus(),
                            getDbSuffix()
                    );
                    newestPostTask.setType(type);
                    newestPostTask.setSub(sub);
                    newestPostTask.setDraft(draft);
                    newestPostTask.setTab(tab);

                    newestPostTask.setRelation(relation);
                    newestPostTask.setStatus(status);
                    newestPostTask.setTAG(TAG);


                    // Only the last event of a chain reaches the bus; the events of intermediate
                    // full pages are used only for their sync time.
                    if (step <= 20) {
                        // step 不超过20继续执行
                        newestPostTask.increase(startTime, endTime, mResponse);
                    } else {
                        // step > 20 目前最大下载20次增量，
                        YHApplication.get().getEventBus().post(event);
                    }

                } else {
                    Debuger.printfLog(TAG,"结束增量获取");
                    // count != 20 结束增量获取并发送结果
                    YHApplication.get().getEventBus().post(event);
                }
            } else {
                // Events of any type other than result_ok are posted unchanged apart from the
                // module stamp.
                YHApplication.get().getEventBus().post(event);
            }
        }
    };

    @Override
    protected void onCancel() {
        super.onCancel();
        // This withdraw event bypasses mResponse, so it carries no module stamp.
        YHApplication.get().getEventBus().post(new NewestPostTask.NewestEvent(PostEvent.EventType.withdraw));
    }

    /**
     * These accessors are read by onRun and mResponse each time a task is built, so a change made
     * after the job starts affects later chained tasks.
     */
    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDbSuffix() {
        return dbSuffix;
    }

    public void setDbSuffix(String dbSuffix) {
        this.dbSuffix = dbSuffix;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getDraft() {
        return draft;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }
}
