/*
 * Bundles a group-creation body with its recipient; both are fixed at construction, and unlike the
 * chat events no message id is kept.
 */
package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupCreate;

/**
 * Asks the message service to create a group.
 */
public class GCreateEvent extends BaseEvent {

    private YHGroupCreate body;
    private String to;

    public GCreateEvent(YHGroupCreate body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGroupCreate getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
