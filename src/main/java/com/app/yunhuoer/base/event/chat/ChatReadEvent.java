package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgReaded;

/**
 * Asks the message service to tell one contact that messages were read.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class ChatReadEvent extends BaseEvent {

    private YHMsgReaded body;
    private String to;
    private String messageId;

    public ChatReadEvent(YHMsgReaded body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgReaded getBody() {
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
