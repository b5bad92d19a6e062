/*
 * Event naming a post whose detail should be fetched, optionally carrying the View involved and an
 * integer event type; eventType stays 0 unless setEventType is called, and v is null when the
 * one-argument constructor is used.
 */
package com.bravevel.bravevel.fragment.live;

import android.view.View;

import com.app.yunhuoer.base.event.PostEvent;

/**
 * 根据postId得到PostDetail
 */
public class GetPostDetailEvent extends PostEvent {
    public static final int LIKE_EVENT = 3;

    long postId;
    int eventType;
    View v;

    public View getV() {
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }

    public GetPostDetailEvent(long postId) {
        this.postId = postId;
    }

    public GetPostDetailEvent(long postId, View v) {
        this.postId = postId;
        this.v = v;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
