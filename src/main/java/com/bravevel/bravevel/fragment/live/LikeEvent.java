/*
 * Carries a post's id and its new like count on top of the PostEvent type. Both values are fixed
 * when the event is constructed, and there are no setters.
 */
package com.bravevel.bravevel.fragment.live;

import com.app.yunhuoer.base.event.PostEvent;

/**
 * 点赞后帖子的点赞数变化
 */
public class LikeEvent extends PostEvent {

    private long postId;

    // 点赞后的点赞数
    private int likeCount;

    public LikeEvent(EventType type, long postId, int likeCount) {
        super(type);
        this.postId = postId;
        this.likeCount = likeCount;
    }

    public long getPostId() {
        return postId;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
