package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupUpdate;

/**
 * Asks the message service to update a group's name or members.
 */
public class GUpdateEvent extends BaseEvent {

    private YHGroupUpdate body;
    private String to;

    public GUpdateEvent(YHGroupUpdate body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGroupUpdate getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
