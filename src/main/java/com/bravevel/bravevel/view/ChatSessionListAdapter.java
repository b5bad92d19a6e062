package com.bravevel.bravevel.view;

import android.content.Context;

import com.bravevel.bravevel.model.ChatSessionModel;

import net.velbelix.android.views.AbstractListView;

import java.util.List;

/**
 * Rows of the chat session list (IM tab and the temporary chats list). A row is drawn as in the
 * session search results (avatar or group portrait, name, last message, time, unread count, mute
 * and pinned state). In the temporary chats list the adapter also knows the jid the list was
 * opened for.
 */
public class ChatSessionListAdapter extends ChatSessionSearchListAdapter {

	private String fromJid;
	private Context mContext;

	public ChatSessionListAdapter(AbstractListView listView, List<ChatSessionModel> model) {
		super(listView, model);
	}

	public ChatSessionListAdapter(AbstractListView listView, List<ChatSessionModel> model, String fromJid, Context mContext) {
		super(listView, model);
		this.fromJid = fromJid;
		this.mContext = mContext;
	}

	public String getFromJid() {
		return fromJid;
	}

	public Context getContext() {
		return mContext != null ? mContext : getActivity();
	}
}
