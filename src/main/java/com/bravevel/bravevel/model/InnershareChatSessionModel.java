/*
 * Wraps a stored chat session as a ChatSessionModel with a selection flag, for picking a target
 * chat.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.ChatSession;

/**
 * 转发消息选择聊天model
 */
public class InnershareChatSessionModel extends ChatSessionModel {
	
	/**
	 * Starts false; read with isSelecte and written with setIsSelecte.
	 */
	private boolean isSelecte = false;
	
	/**
	 * Copies eight session fields; any other ChatSessionModel field keeps its default.
	 */
	public InnershareChatSessionModel(ChatSession session) {
		this.setChatid(session.getChatid());
		this.setCount(session.getCount());
		this.setId(session.getId());
		this.setTableVer(session.getTableVer());
		this.setTopflg(session.getTopflg());
		this.setType(session.getType());
		this.setMentionMe(session.getMentionMe());
		this.setTitle(session.getTitle());
	}
	
	public boolean isSelecte() {
		return isSelecte;
	}

	public void setIsSelecte(boolean isSelecte) {
		this.isSelecte = isSelecte;
	}

}
