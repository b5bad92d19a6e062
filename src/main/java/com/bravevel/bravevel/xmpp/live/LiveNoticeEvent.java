/*
 * Event object that extends PostEvent and carries one integer discuss type. The int constructor
 * sets only that field and default-constructs the superclass, while the other two constructors
 * leave it at 0.
 */
package com.bravevel.bravevel.xmpp.live;

import com.app.yunhuoer.base.event.PostEvent;

// 定义一个事件实体类
public class LiveNoticeEvent extends PostEvent {

    private int discussType;

    public int getDiscussType() {
        return discussType;
    }

    public void setDiscussType(int discussType) {
        this.discussType = discussType;
    }

    public LiveNoticeEvent() {
        super();
    }

    public LiveNoticeEvent(EventType eventType) {
        super(eventType);
    }

    public LiveNoticeEvent(int discussType) {
        this.discussType = discussType;
    }
}
