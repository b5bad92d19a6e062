/*
 * Sends a device logout through the chat manager when the job runs, tagging the request with the
 * job id and handing the supplied listener the result.
 */
package com.bravevel.bravevel.job.storage;

import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHDevLogoutResultListener;

/**
 * 客户退出登录
 */
public class LogoutJob extends PostIQJob {

    private YHChatManager chatManager;
    private YHDevLogoutResultListener listener;

    protected LogoutJob(Params pJobParams) {
        super(pJobParams);
    }

    public LogoutJob(YHChatManager chatManager, YHDevLogoutResultListener listener) {
        super(null);
        this.chatManager = chatManager;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // The job id from PostIQJob identifies the logout request, and a fixed string is passed
        // along with the listener.
        chatManager.sendDevlogout(this.id, "im.example", listener);
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }
}
