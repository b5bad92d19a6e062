package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgImage;

/**
 * Asks the message service to send an image to one contact.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class ChatImageEvent extends BaseEvent {

    private YHMsgImage body;
    private String to;
    private String messageId;
    /**
     * Local file that is uploaded before the message goes out; null when the body already
     * holds a file key.
     */
    private String filePath;
    private boolean isQrCode = false;

    public ChatImageEvent(YHMsgImage body, String to) {
        this.body = body;
        this.to = to;
    }

    public YHMsgImage getBody() {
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

    public boolean isQrCode() {
        return isQrCode;
    }

    public void setIsQrCode(boolean isQrCode) {
        this.isQrCode = isQrCode;
    }
}
