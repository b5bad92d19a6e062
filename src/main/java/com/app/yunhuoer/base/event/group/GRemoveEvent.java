package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupRemove;

/**
 * Asks the message service to remove members from a group, or to leave it.
 */
public class GRemoveEvent extends BaseEvent {

    private YHGroupRemove body;
    private String to;

    public GRemoveEvent(YHGroupRemove body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGroupRemove getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
