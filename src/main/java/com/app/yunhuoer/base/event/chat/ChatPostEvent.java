package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgPost;

/**
 * Asks the message service to send a shared post to one contact.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class ChatPostEvent extends BaseEvent {

    private YHMsgPost body;
    private String to;
    private String messageId;

    public ChatPostEvent(YHMsgPost body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgPost getBody() {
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
