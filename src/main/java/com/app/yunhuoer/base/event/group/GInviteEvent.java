package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupInvite;

/**
 * Asks the message service to invite members into a group.
 */
public class GInviteEvent extends BaseEvent {

    private YHGroupInvite body;
    private String to;

    public GInviteEvent(YHGroupInvite body, String to) {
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
