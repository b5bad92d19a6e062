package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgMCard;

/**
 * Asks the message service to send a meeting card to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatMCardEvent extends BaseEvent {

    private YHMsgMCard body;
    private String to;
    private String messageId;

    public GChatMCardEvent(YHMsgMCard body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgMCard getBody() {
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
