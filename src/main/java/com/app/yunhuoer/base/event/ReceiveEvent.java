package com.app.yunhuoer.base.event;

/**
 * Reports the stage a job that handles received data has reached. Jobs subclass it (usually as
 * JobReceiveEvent) to carry what they stored. type stays null when built with no arguments.
 */
public class ReceiveEvent extends BaseEvent {

    public enum EventType {
        queue, success, error, withdraw
    }

    private EventType type = null;

    public ReceiveEvent() {
    }

    public ReceiveEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
