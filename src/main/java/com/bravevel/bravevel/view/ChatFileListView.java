/*
 * Controller for a list of the files exchanged in one chat session, with pull-to-refresh turned
 * off. Callers set the peer JID and session type, then call initData. initData loads the matching
 * messages from ChatMsgLogic on a background thread and copies them into the list the adapter
 * shares. An empty or null result closes the activity with a toast, and tapping a row opens
 * ChatFileViewerActivity for that message.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.bravevel.bravevel.activity.ChatFileViewerActivity;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class ChatFileListView extends AbstractListView {

	private String myId = null;
	private ChatMsgLogic chatMsgLogic = null;
	
	private String fromJID;
	private int chatSessionType;
	
	/**
	 * The same list instance is handed to the adapter, so it is filled in place rather than
	 * replaced.
	 */
	public List<ChatMsgModel> collection;
	private ChatFileListAdapter adapter;

	public ChatFileListView(Activity activity,
			PullToRefreshSwipeListView listView) {
		super(activity, listView);
		init();
	}

	private void init() {

		myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
		chatMsgLogic = new ChatMsgLogic(getActivity().getHelper());

		collection = new ArrayList<ChatMsgModel>();
		adapter = new ChatFileListAdapter(this, collection);
		setAdapter(adapter);
		listView.setSelector(new BitmapDrawable());

		// Pull refresh is off, so data arrive only through initData.
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	public BaseDbActivity getActivity() {
		return (BaseDbActivity) super.getActivity();
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1,
			ContextMenu.ContextMenuInfo arg2) {
	}
	

	@Override
	public void onItemClickListener(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		//点击查看文件
		int corrected = position - 1;
		// The tapped position is one higher than the index in collection, so row position 1 opens
		// collection.get(0).
		viewFile(corrected);
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	private void viewFile(int position){
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), ChatFileViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		// The whole model is passed as an extra, which requires ChatMsgModel to be Serializable or
		// Parcelable.
		intent.putExtra("currentMessage", collection.get(position));
		this.getActivity().startActivity(intent);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, List<ChatMsgModel>> {

		@Override
		protected List<ChatMsgModel> doInBackground(Void... params) {
			// Runs off the UI thread and reads fromJID and chatSessionType, so both setters must
			// be called before initData.
			return chatMsgLogic.getChatFiles(fromJID, chatSessionType);
		}

		@Override
		protected void onPostExecute(List<ChatMsgModel> result) {
			super.onPostExecute(result);
			onUpdate(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public void initData() {
		new GetDataTask().execute();
	}
	
	private void onUpdate(List<ChatMsgModel> result) {

		// Clearing and refilling keeps the adapter's list reference valid. A null or empty result
		// finishes the hosting activity instead of showing an empty list.
		if (result != null && result.size() > 0) {
			collection.clear();
			collection.addAll(result);
			adapter.notifyDataSetChanged();
		}else{
			this.getActivity().finish();
			showToast("当前会话中没有文件");
		}
	}

	public String getFromJID() {
		return fromJID;
	}

	public void setFromJID(String fromJID) {
		this.fromJID = fromJID;
	}

	public int getChatSessionType() {
		return chatSessionType;
	}

	public void setChatSessionType(int chatSessionType) {
		this.chatSessionType = chatSessionType;
	}
}
