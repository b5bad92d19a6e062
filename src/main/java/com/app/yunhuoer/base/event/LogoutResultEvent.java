package com.app.yunhuoer.base.event;

/**
 * Posted when the server has answered the device logout.
 */
public class LogoutResultEvent extends BaseEvent {

    public enum EventType {
        result_ok
    }

    private EventType type;

    public LogoutResultEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
