package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgFile;

/**
 * Asks the message service to send a file to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatFileEvent extends BaseEvent {

    private YHMsgFile body;
    private String to;
    private String messageId;
    /**
     * Local file that is uploaded before the message goes out; null when the body already
     * holds a file key.
     */
    private String filePath;

    public GChatFileEvent(YHMsgFile body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgFile getBody() {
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
