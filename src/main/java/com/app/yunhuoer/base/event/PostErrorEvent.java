/*
 * PostEvent subclass that also carries a YHError body, which is null unless the three-argument
 * constructor or setBody supplies it.
 */
package com.app.yunhuoer.base.event;

import com.selmera.xmpp.error.YHError;

public class PostErrorEvent extends PostEvent {
    private YHError body = null;

    public PostErrorEvent() {
        super();
    }

    public PostErrorEvent(PostEvent.EventType type) {
        super(type);
    }

    public PostErrorEvent(PostEvent.EventType type, YHError body) {
        super(type);
        this.body = body;
    }

    public YHError getBody() {
        return body;
    }

    public void setBody(YHError body) {
        this.body = body;
    }



}
