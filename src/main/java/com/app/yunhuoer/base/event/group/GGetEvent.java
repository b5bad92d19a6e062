package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupGet;

/**
 * Asks the message service to fetch a group's details; to is the group's jid.
 */
public class GGetEvent extends BaseEvent {

    private YHGroupGet body;
    private String to;

    public GGetEvent(YHGroupGet body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGroupGet getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
