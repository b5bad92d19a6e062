package com.app.yunhuoer.base.event.contact;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.contact.body.YHInviteAccept;

/**
 * Asks the message service to accept a friend request (rinvite).
 */
public class InviteAcceptEvent extends BaseEvent {

    private YHInviteAccept body;
    private String to;
    /**
     * Null until the job that sends the request gives it its stanza id.
     */
    private String messageId;

    public InviteAcceptEvent(YHInviteAccept body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHInviteAccept getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
