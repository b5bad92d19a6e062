package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupInvite;

/**
 * Asks the message service to send a group add-roster request; nothing posts it yet.
 */
public class GAddRosterEvent extends BaseEvent {

    private YHGroupInvite body;
    private String to;

    public GAddRosterEvent(YHGroupInvite body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGroupInvite getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
