/*
 * Holds a YHSync body and a to string, both set once by the constructor and only read through the
 * getters afterwards; neither is checked, so either may be null.
 */
package com.app.yunhuoer.base.event.notify;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.notify.body.YHSync;

/**
 * Asks the message service to sync offline messages (sync).
 */
public class SyncEvent extends BaseEvent {

    private YHSync body;
    private String to;

    public SyncEvent(YHSync body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHSync getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
