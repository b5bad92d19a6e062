package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgNote;

/**
 * Asks the message service to send a note to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatNoteEvent extends BaseEvent {

    private YHMsgNote body;
    private String to;
    private String messageId;

    public GChatNoteEvent(YHMsgNote body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgNote getBody() {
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
