package com.app.yunhuoer.base.event;

/**
 * A PostEvent for one chat message: messageId is the stanza id of the message the stage belongs
 * to, and stays null when the job has not given one.
 */
public class MsgPostEvent extends PostEvent {

    private String messageId = null;

    public MsgPostEvent() {
        super();
    }

    public MsgPostEvent(PostEvent.EventType type) {
        super(type);
    }

    public MsgPostEvent(PostEvent.EventType type, String messageId) {
        super(type);
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
