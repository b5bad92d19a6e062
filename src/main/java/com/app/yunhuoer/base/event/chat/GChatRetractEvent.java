package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgRetract;

/**
 * Asks the message service to retract a sent message in the chat with a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatRetractEvent extends BaseEvent {

    private YHMsgRetract body;
    private String to;
    private String messageId;

    public GChatRetractEvent(YHMsgRetract body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgRetract getBody() {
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
