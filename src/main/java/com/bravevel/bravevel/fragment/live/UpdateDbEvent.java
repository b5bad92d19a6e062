/*
 * Event object carrying a change to a stored post: which action happened, the post id, an optional
 * post model and a spare integer tag. The event type comes from the PostEvent base. Only the
 * action and the id can be set through a constructor; the model and the tag are set only through
 * setters, so they stay null and 0 unless set.
 */
package com.bravevel.bravevel.fragment.live;

import com.app.yunhuoer.base.event.PostEvent;
import com.bravevel.bravevel.model.PostsInfoModel;

/**
 * 更新数据库帖子的详情
 */
public class UpdateDbEvent extends PostEvent {

	// 什么行为
	private Action action;

	private long postId;

	private PostsInfoModel postsInfoModel;

	// 扩展字段
	private int tag;

	/**
	 * Kinds of post change a listener can tell apart through getAction.
	 */
	public static enum Action {
		action_edit, action_delete, action_released_again, action_report, action_withdraw, action_forward, action_stick, action_cancel_stick, action_refresh, action_detail

	}

	public UpdateDbEvent() {
	}

	public UpdateDbEvent(EventType eventType) {
		super(eventType);
	}

	/**
	 * Fills the action and the post id; the model and the tag remain unset.
	 */
	public UpdateDbEvent(EventType eventType, Action action, long postId) {
		super(eventType);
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

}
