/*
 * Shows chat-search results in a list with pull-to-refresh turned off. The list is filled from
 * outside through onUpdate with a result list and a keyword, which it hands to
 * ChatMsgSearchListAdapter for highlighting. The view and the adapter share one backing ArrayList,
 * so onUpdate and clearList change it in place and then notify the adapter. Tapping a row of chat
 * type 0 or 1 opens SingleChatActivity, positioned at that row's first message.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.model.ChatSearchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * 数据视图
 * 
 */
public class ChatMsgSearchDetailListView extends AbstractListView {
	/**
	 * This is the same list instance the adapter receives in init, so it must be cleared and
	 * refilled, never reassigned, or the adapter would keep showing the old list.
	 */
	private List<ChatSearchModel> collection;
	private ChatMsgSearchListAdapter adapter;

	public ChatMsgSearchDetailListView(Activity context,
			PullToRefreshSwipeListView listView) {
		super(context, listView);
		init();
	}

	private void init() {
		collection = new ArrayList<ChatSearchModel>();

		adapter = new ChatMsgSearchListAdapter(this, collection);
		setAdapter(adapter);
		// An empty BitmapDrawable draws nothing, so pressed rows show no selector highlight.
		listView.setSelector(new BitmapDrawable());

		// DISABLED turns off pulling in both directions, so this list never triggers a refresh or
		// load-more gesture.
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);// 设置下拉控件
	}

	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScrollToEnd(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view,
			int position, long id) {
		// The minus one assumes one list row sits ahead of the data, so position 1 maps to
		// collection index 0.
		ChatSearchModel model = collection.get(position - 1);
		if (model.getChatType() == 0 || 1 == model.getChatType()) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SingleChatActivity.class);
			intent.putExtra("fromJid", model.getChatId());
			intent.putExtra("chatType", model.getChatType());
			// Only the first message of the model is passed as the point to jump to; the cast
			// needs the ChatMsg to be Serializable.
			intent.putExtra("locationMessage", (Serializable) model
					.getMessages().get(0));
			getActivity().startActivity(intent);
		}
	}

	/**
	 * A null or empty result simply leaves the list empty; the keyword is set before notifying so
	 * the redrawn rows highlight the new term.
	 */
	public void onUpdate(List<ChatSearchModel> result,String keyword) {
		collection.clear();
		if (result != null && result.size() > 0) {
			collection.addAll(result);
		}
		adapter.setKeyword(keyword);
		adapter.notifyDataSetChanged();

	}

	public void clearList() {
		collection.clear();
		adapter.notifyDataSetChanged();
	}


}
