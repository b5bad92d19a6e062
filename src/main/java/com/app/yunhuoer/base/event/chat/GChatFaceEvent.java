package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgFace;

/**
 * Asks the message service to send a sticker to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatFaceEvent extends BaseEvent {

    private YHMsgFace body;
    private String to;
    private String messageId;

    public GChatFaceEvent(YHMsgFace body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgFace getBody() {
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
