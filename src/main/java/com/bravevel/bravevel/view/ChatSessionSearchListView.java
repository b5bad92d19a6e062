/*
 * Lists chat sessions that match a search keyword. getData stores the keyword and runs
 * GetDataTask, which queries ChatSessionLogic off the main thread, using the temp-chat query when
 * isTempSearch is set. onUpdate then refills the collection, passes the keyword to the adapter and
 * posts the number of matches as a SearchSessionResultEvent. Tapping a row opens the meeting list
 * or a single chat, and long presses are ignored. Touching the list hides the soft keyboard, which
 * requires the host activity to be a BaseActivity.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.activity.MeetingListActivity;
import com.bravevel.bravevel.activity.SearchActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.view.NoScrollListView;
import com.bravevel.bravevel.model.ChatSessionModel;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;

public class ChatSessionSearchListView extends AbstractListView {

	private ChatSessionSearchListAdapter adapter;
	private List<ChatSessionModel> collection;

	private ChatSessionLogic logic;

	private int count;
	/**
	 * Set by getData and read both by the background query and by onUpdate for the adapter.
	 */
	private String keyword;
	/**
	 * Chooses the temp-chat query and is sent to SingleChatActivity as the isTempChat extra.
	 */
	private boolean isTempSearch = false;

	public ChatSessionSearchListView(Activity delegate,
			NoScrollListView listView, DatabaseHelper helper) {
		super(delegate, listView);
		logic = new ChatSessionLogic(helper);
		init();
	}

	public ChatSessionSearchListView(Activity delegate,
			NoScrollListView listView, DatabaseHelper helper,
			boolean isTempSearch) {
		super(delegate, listView);
		this.isTempSearch = isTempSearch;
		logic = new ChatSessionLogic(helper);
		init();
	}

	private void init() {
		collection = new ArrayList<ChatSessionModel>();
		adapter = new ChatSessionSearchListAdapter(this, collection);
		setAdapter(adapter);
		// An empty BitmapDrawable as the selector removes the press highlight.
		listView.setSelector(new BitmapDrawable());
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				((BaseActivity) getActivity()).collapseSoftInputMethod();
				// Returning false lets the touch still reach the list for scrolling and clicks.
				return false;
			}
		});
	}

	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScrollToEnd(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1,
			ContextMenu.ContextMenuInfo arg2) {

	}

	@Override
	public void onItemClickListener(AdapterView<?> arg0, View arg1, int i,
			long arg3) {
		// The index is used directly, unlike ChatSessionListView, which subtracts one.
		ChatSessionModel item = collection.get(i);
		Intent intent;
		if (3 == item.getType()) {
			intent = new Intent();
			intent.setClass(getActivity(), MeetingListActivity.class);
			getActivity().startActivity(intent);
		} else if (item.getType() == 0 || 1 == item.getType() || 50 == item.getType()) {
			// Types 0, 1 and 50 open SingleChatActivity; any other type does nothing.
			intent = new Intent();
			intent.setClass(getActivity(), SingleChatActivity.class);
			intent.putExtra("fromJid", item.getChatid());
			intent.putExtra("chatType", item.getType());
			intent.putExtra("isTempChat", isTempSearch);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	public void getData(String key) {
		// Stored before execute, so the task reads this keyword.
		this.keyword = key;
		GetDataTask getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<ChatSessionModel>> {

		@Override
		protected List<ChatSessionModel> doInBackground(Void... params) {
			return isTempSearch ? logic.getChatSessionListByTempChat(keyword,
					true) : logic.getChatSessionList(keyword, true);
		}

		@Override
		protected void onPostExecute(List<ChatSessionModel> result) {
			super.onPostExecute(result);
			onUpdate(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	private void onUpdate(List<ChatSessionModel> result) {

		collection.clear();

		// A null or empty result leaves the list empty, and the event then reports 0.
		if (result != null && result.size() > 0) {
			collection.addAll(result);
		}

		// The keyword goes to the adapter before the redraw.
		adapter.setKeyword(keyword);
		adapter.notifyDataSetChanged();

		YHApplication.get().getEventBus()
				.post(new SearchActivity.SearchSessionResultEvent(collection.size()));
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Empties the list without posting a result event.
	 */
	public void clearList() {
		collection.clear();
		adapter.notifyDataSetChanged();
	}

}
