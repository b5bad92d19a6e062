package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgText;

/**
 * Asks the message service to send a text message to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatTextEvent extends BaseEvent {

    private YHMsgText body;
    private String to;
    private String messageId;
    /**
     * 1 sends even when the sender is not found among the group's members; 0 by default.
     */
    private int msgType;

    public GChatTextEvent(YHMsgText body, String to) {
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
