/*
 * Holds a group-join body and its recipient, set once by the constructor; getBody and getTo hand
 * them back unchanged, null included, with no message id kept.
 */
package com.app.yunhuoer.base.event.group;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.group.body.YHGroupJoin;

/**
 * Asks the message service to join a group.
 */
public class GJoinEvent extends BaseEvent {

    private YHGroupJoin body;
    private String to;

    public GJoinEvent(YHGroupJoin body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHGroupJoin getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
