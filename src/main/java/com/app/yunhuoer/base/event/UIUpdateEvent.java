package com.app.yunhuoer.base.event;

/**
 * Tells the chat screens that a message changed. messageId is the stanza id of the message; for
 * rinvite and dcontact it carries the chat id instead. message is the new body, set only for
 * messagechanged.
 */
public class UIUpdateEvent extends BaseEvent {

    public enum EventType {
        queue, result_ok, notconnected, withdraw, readed, retract, messagechanged, rinvite, dcontact
    }

    private EventType type = null;
    private String messageId = null;
    private String message = null;

    public UIUpdateEvent() {
    }

    public UIUpdateEvent(EventType type) {
        this.type = type;
    }

    public UIUpdateEvent(EventType type, String messageId) {
        this.type = type;
        this.messageId = messageId;
    }

    public UIUpdateEvent(EventType type, String messageId, String message) {
        this.type = type;
        this.messageId = messageId;
        this.message = message;
    }

    public EventType getType() {
        return type;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }
}
