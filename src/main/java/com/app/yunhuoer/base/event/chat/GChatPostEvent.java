package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgPost;

/**
 * Asks the message service to send a shared post to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatPostEvent extends BaseEvent {

    private YHMsgPost body;
    private String to;
    private String messageId;

    public GChatPostEvent(YHMsgPost body, String to) {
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
