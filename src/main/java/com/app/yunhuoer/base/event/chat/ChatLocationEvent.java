package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgLocation;

/**
 * Asks the message service to send a location, with its map snapshot, to one contact.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class ChatLocationEvent extends BaseEvent {

    private YHMsgLocation body;
    private String to;
    private String messageId;
    /**
     * Local file that is uploaded before the message goes out; null when the body already
     * holds a file key.
     */
    private String filePath;

    public ChatLocationEvent(YHMsgLocation body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgLocation getBody() {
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
