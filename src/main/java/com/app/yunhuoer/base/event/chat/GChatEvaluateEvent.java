package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgEvaluate;

/**
 * Asks the message service to send an evaluation message to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatEvaluateEvent extends BaseEvent {

    private YHMsgEvaluate body;
    private String to;
    private String messageId;

    public GChatEvaluateEvent(YHMsgEvaluate body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgEvaluate getBody() {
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
