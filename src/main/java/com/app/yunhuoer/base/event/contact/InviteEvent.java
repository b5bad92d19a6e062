package com.app.yunhuoer.base.event.contact;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.contact.body.YHInvite;

/**
 * Asks the message service to send a friend request (invite).
 */
public class InviteEvent extends BaseEvent {

    private YHInvite body;
    private String to;
    /**
     * Null until the job that sends the request gives it its stanza id.
     */
    private String messageId;

    public InviteEvent(YHInvite body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHInvite getBody() {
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
