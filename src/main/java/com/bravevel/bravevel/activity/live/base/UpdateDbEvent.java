/*
 * A PostEvent that carries which Action was taken on a post, the post's id, its model and an int
 * tag, all read and written through plain accessors. Only the three-argument constructor sets
 * action and postId. The model and tag are set only through setters, so otherwise action and the
 * model stay null and postId and tag stay 0.
 */
package com.bravevel.bravevel.activity.live.base;

import com.app.yunhuoer.base.event.PostEvent;
import com.bravevel.bravevel.model.PostsInfoModel;

public class UpdateDbEvent extends PostEvent {

    private PostsInfoModel postsInfoModel;
    private Action action;
    private long postId;
    private int tag;

    public UpdateDbEvent() {
    }

    public UpdateDbEvent(EventType type) {
        super(type);
    }

    public UpdateDbEvent(EventType type, Action action, long postId) {
        super(type);
        this.action = action;
        this.postId = postId;
    }

    public PostsInfoModel getPostsInfoModel() {
        return postsInfoModel;
    }

    public void setPostsInfoModel(PostsInfoModel postsInfoModel) {
        this.postsInfoModel = postsInfoModel;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Operations on a post that an event can report, read back through getAction.
     */
    public static enum Action {
        action_edit,
        action_delete,
        action_released_again,
        action_report,
        action_withdraw,
        action_forward,
        action_stick,
        action_cancel_stick,
        action_refresh,
        action_detail
    }
}
