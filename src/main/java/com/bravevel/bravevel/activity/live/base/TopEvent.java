package com.bravevel.bravevel.activity.live.base;

import com.app.yunhuoer.base.event.PostEvent;

/**
 * A post was pinned to the top (result_ok) or unpinned (withdraw); carries the post's id.
 */
public class TopEvent extends PostEvent {

    private long postId;

    public TopEvent(EventType type, long postId) {
        super(type);
        this.postId = postId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }
}
