/*
 * Holds a YHSignal body and a to string, both set once by the constructor and only read through
 * the getters afterwards; neither is checked, so either may be null.
 */
package com.app.yunhuoer.base.event.signal;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.signal.body.YHSignal;

/**
 * Asks the message service to send a signal (signal).
 */
public class SignalEvent extends BaseEvent {

    private YHSignal body;
    private String to;

    public SignalEvent(YHSignal body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHSignal getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
