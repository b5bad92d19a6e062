/*
 * Holds the reject body and recipient for a friend-request rejection; both are set only by the
 * constructor and read back through the getters.
 */
package com.app.yunhuoer.base.event.contact;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.contact.body.YHInviteReject;

/**
 * Asks the message service to reject a friend request (rinvite).
 */
public class InviteRejectEvent extends BaseEvent {

    private YHInviteReject body;
    /**
     * Unlike InviteAcceptEvent, no messageId field is kept.
     */
    private String to;

    public InviteRejectEvent(YHInviteReject body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHInviteReject getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
