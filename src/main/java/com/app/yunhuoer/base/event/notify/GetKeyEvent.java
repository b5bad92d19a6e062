package com.app.yunhuoer.base.event.notify;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.notify.body.YHGetKey;

/**
 * Asks the message service for the sync keys of the offline messages (getkey).
 */
public class GetKeyEvent extends BaseEvent {

    private YHGetKey body;
    private String to;

    public GetKeyEvent(YHGetKey body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGetKey getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
