package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupRemove;

/**
 * Asks the message service to send a group delete-roster request; nothing posts it yet.
 */
public class GDeleteRosterEvent extends BaseEvent {

    private YHGroupRemove body;
    private String to;

    public GDeleteRosterEvent(YHGroupRemove body, String to) {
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
