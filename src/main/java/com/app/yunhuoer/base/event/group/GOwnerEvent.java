package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupUpdate;

/**
 * Asks the message service to send a group owner request; nothing posts it yet.
 */
public class GOwnerEvent extends BaseEvent {

    private YHGroupUpdate body;
    private String to;

    public GOwnerEvent(YHGroupUpdate body, String to) {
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
