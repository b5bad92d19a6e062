package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgWork;

/**
 * Asks the message service to send a work message to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatWorkEvent extends BaseEvent {

    private YHMsgWork body;
    private String to;
    private String messageId;

    public GChatWorkEvent(YHMsgWork body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgWork getBody() {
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
