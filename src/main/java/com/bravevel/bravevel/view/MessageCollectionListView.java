/*
 * Shows a chat group's messages from the local database as a list that pages forward as the user
 * scrolls. initData loads the first batch and replaces collection. Reaching the end of the list
 * calls getNewData, which asks ChatMsgLogic for messages after the last loaded one and appends
 * them. Both paths drop messages of type 12 and finish in onUpdate, which sets hasMore, refreshes
 * the adapter and clears isLoading. userId is only set through setUserId and is passed to both
 * queries.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * 消息したか一覧の画面
 * 
 */
public class MessageCollectionListView extends AbstractListView {

	/**
	 * Page size: a fetch that yields fewer models than this ends paging.
	 */
	private static final int PAGE_NUM = 20;
	/** 初期化の場合 */
	private static final int DATA_INIT = 1;
	/** 新しいデータが読まれた場合 */
	private static final int DATA_NEW = 2;
	/** 古いデータが読まれた場合 */
	private static final int DATA_OLD = 3;

	private String groupId;
	private String userId;

	/** もっとデータが残すかどうかフラグ */
	private boolean hasMore = true;
	/** データ取得中かどうかフラグ */
	private boolean isLoading = false;
	public List<ChatMsgModel> collection;
	private MessageCollectionListAdapter adapter;
	private ChatMsgLogic chatMsgLogic;
	private String myId;


	public List<ChatMsgModel> getCollection() {
		return collection;
	}

	public MessageCollectionListView(Activity delegate, PullToRefreshSwipeListView ptrListView,
			String groupId) {
		super(delegate, ptrListView);
		this.groupId = groupId;
		init();
	}

	private void init() {
		myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
		collection = new ArrayList<ChatMsgModel>();
		adapter = new MessageCollectionListAdapter(this, collection,
				groupId, 1);
		setAdapter(adapter);
		// An empty BitmapDrawable as selector, so pressed rows draw no highlight.
		listView.setSelector(new BitmapDrawable());
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The activity passed in must be a BaseDbActivity, since its database helper is taken
		// through this cast.
		chatMsgLogic = new ChatMsgLogic(((BaseDbActivity) getActivity()).getHelper());
	}
	
	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScrollToTop(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Loads only when more data may exist, no load is running and at least a full page is
		// listed; e.g. 15 items never trigger paging.
		if (hasMore && !isLoading) {
			if (totalItemCount >= PAGE_NUM) {
				isLoading = true;
				getNewData();
			}
		}
	}
	
	@Override
	public boolean OnItemLongClickListener(AdapterView<?> parent,
			View view, int position, long id) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view,
			int position, long id) {
	}

	
	public void initData() {
		List<ChatMsgModel> result = new ArrayList<ChatMsgModel>();
		List<ChatMsgModel> list = new ArrayList<ChatMsgModel>();
		List<ChatMsg> chatMsgList = chatMsgLogic.getInitDataByMember(groupId, userId);
		for (int i = 0; i < chatMsgList.size(); i++) {
			ChatMsg chatMsg = chatMsgList.get(i);
			if (chatMsg.getMsgType() != 12) {
				ChatMsgModel model = new ChatMsgModel(chatMsg);
				list.add(model);
			}
		}
		ChatMsgModel[] array = list.toArray(new ChatMsgModel[list.size()]);
		// Re-enables paging, which an earlier short page may have turned off.
		hasMore = true;
		onUpdate(array, DATA_INIT);
	}

	public void getNewData() {
		List<ChatMsgModel> result = new ArrayList<ChatMsgModel>();
		List<ChatMsgModel> list = new ArrayList<ChatMsgModel>();
		ChatMsg form = new ChatMsg();
		form.setFromId(groupId);
		// The last loaded message's id anchors the query; with an empty list no id is set on the
		// form.
		if (collection.size() > 0) {
			ChatMsgModel msgModel = collection.get(collection.size() -1);
			form.setId(msgModel.getId());
		}
		List<ChatMsg> chatMsgList = chatMsgLogic.getNewDataByMember(form, userId);
		for (int i = 0; i < chatMsgList.size(); i++) {
			if (chatMsgList.get(i).getMsgType() != 12) {
				ChatMsgModel model = new ChatMsgModel(chatMsgList.get(i));
				list.add(model);
			}
		}
		ChatMsgModel[] array = list.toArray(new ChatMsgModel[list.size()]);
		onUpdate(array, DATA_NEW);
	}

	private void onUpdate(ChatMsgModel[] result, int type) {
		if (result != null && result.length > 0) {
			List<ChatMsgModel> resultList = new ArrayList<ChatMsgModel>(Arrays.asList(result));
			if (type == DATA_INIT) {
				collection.clear();
				collection.addAll(resultList);
			} else if (type == DATA_NEW) {
				collection.addAll(resultList);
				// Counted after type-12 messages are dropped, so 20 fetched rows with 2 of them
				// removed give 18 and end paging.
				if (result.length < PAGE_NUM) {
					hasMore = false;
				}
			}
		} else {
			if (type == DATA_INIT) {
				collection.clear();
			} else if(type == DATA_NEW) {
				hasMore = false;
			}
		}
		adapter.notifyDataSetChanged();
		// Cleared on every path, including an empty result, so a later scroll can load again.
		isLoading = false;
	}
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
