/*
 * Holds a YHSigSync body and a to string, both set once by the constructor and only read through
 * the getters afterwards; neither is checked, so either may be null.
 */
package com.app.yunhuoer.base.event.signal;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.signal.body.YHSigSync;

/**
 * Asks the message service to sync offline signals (sigsync).
 */
public class SigSyncEvent extends BaseEvent {

    private YHSigSync body;
    private String to;

    public SigSyncEvent(YHSigSync body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHSigSync getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
