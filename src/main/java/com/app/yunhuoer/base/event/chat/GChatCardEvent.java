package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgCard;

/**
 * Asks the message service to send a card message to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatCardEvent extends BaseEvent {

    private YHMsgCard body;
    private String to;
    private String messageId;

    public GChatCardEvent(YHMsgCard body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgCard getBody() {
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
