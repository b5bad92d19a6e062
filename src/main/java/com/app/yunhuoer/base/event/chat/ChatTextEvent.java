package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgText;

/**
 * Asks the message service to send a text message to one contact.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class ChatTextEvent extends BaseEvent {

    private YHMsgText body;
    private String to;
    private String messageId;

    public ChatTextEvent(YHMsgText body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgText getBody() {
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
