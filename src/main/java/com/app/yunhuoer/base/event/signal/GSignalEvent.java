package com.app.yunhuoer.base.event.signal;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.signal.body.YHGSignal;

/**
 * Asks the message service to send a group signal (gsignal).
 */
public class GSignalEvent extends BaseEvent {

    private YHGSignal body;
    private String to;

    public GSignalEvent(YHGSignal body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGSignal getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
