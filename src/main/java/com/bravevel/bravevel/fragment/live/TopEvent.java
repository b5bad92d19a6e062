package com.bravevel.bravevel.fragment.live;

import com.app.yunhuoer.base.event.PostEvent;

/**
 * The older name of the pin/unpin event; the event is
 * com.bravevel.bravevel.activity.live.base.TopEvent, so subscribers of that class receive it too.
 */
public class TopEvent extends com.bravevel.bravevel.activity.live.base.TopEvent {

    public TopEvent(PostEvent.EventType type, long postId) {
        super(type, postId);
    }
}
