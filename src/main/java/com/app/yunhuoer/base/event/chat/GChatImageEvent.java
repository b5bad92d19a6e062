package com.app.yunhuoer.base.event.chat;

import com.app.yunhuoer.base.event.BaseEvent;
import com.selmera.xmpp.msg.body.YHMsgImage;

/**
 * Asks the message service to send an image to a group.
 * messageId stays null until the job that sends the message gives it its stanza id.
 */
public class GChatImageEvent extends BaseEvent {

    private YHMsgImage body;
    private String to;
    private String messageId;
    /**
     * Local file that is uploaded before the message goes out; null when the body already
     * holds a file key.
     */
    private String filePath;
    private boolean isQrCode = false;
    /**
     * 1 sends even when the sender is not found among the group's members; 0 by default.
     */
    private int msgType;

    public GChatImageEvent(YHMsgImage body, String to) {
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
