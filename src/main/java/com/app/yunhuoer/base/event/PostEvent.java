package com.app.yunhuoer.base.event;

/**
 * Reports the stage a posting job has reached. Jobs subclass it (usually as JobPostEvent) so each
 * screen can subscribe to the jobs it started. type stays null when built with no arguments.
 */
public class PostEvent extends BaseEvent {

    /**
     * queue: the job was added; posted: the request went out; notconnected: there was no
     * connection or the request failed; withdraw: the job was cancelled; result_ok / result_ng:
     * the server's answer.
     */
    public enum EventType {
        queue, posted, notconnected, withdraw, result_ok, result_ng
    }

    private EventType type = null;

    public PostEvent() {
    }

    public PostEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }
}
