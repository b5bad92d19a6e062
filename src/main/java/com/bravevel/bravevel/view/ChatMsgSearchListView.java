/*
 * Runs a keyword search over chat messages on a background AsyncTask and shows the results in a
 * non-scrolling list. It reports the result count on the application event bus as a
 * SearchActivity.SearchMessageResultEvent. getData stores the keyword and starts the task; the
 * task calls ChatMsgLogic.searchGroupMessage with the keyword and the name part of chatId, and
 * onUpdate refills the shared collection on the UI thread. When chatId is set, each result is cut
 * down to its first message, so tapping a row opens the chat directly. Otherwise grouped results
 * are kept, and a row with several messages opens ChatMsgSearchDetailActivity. Touching the list
 * hides the soft keyboard.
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
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.activity.ChatMsgSearchDetailActivity;
import com.bravevel.bravevel.activity.SearchActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.view.NoScrollListView;
import com.bravevel.bravevel.model.ChatSearchModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;

/**
 * 数据视图
 * 
 */
public class ChatMsgSearchListView extends AbstractListView {
	private List<ChatSearchModel> collection;
	private ChatMsgSearchListAdapter adapter;
	private String keyword = null;
	private int count;
	/**
	 * Built in the constructor before init, from the helper passed in.
	 */
	private ChatMsgLogic chatMsgLogic;
	private String chatId;

	public ChatMsgSearchListView(Activity context, NoScrollListView listView, DatabaseHelper databaseHelper) {
		super(context, listView);
		chatMsgLogic = new ChatMsgLogic(databaseHelper);
		init();
	}

	private void init() {
		collection = new ArrayList<ChatSearchModel>();

		adapter = new ChatMsgSearchListAdapter(this, collection);
		setAdapter(adapter);
		listView.setSelector(new BitmapDrawable());
		// Returning false lets the touch carry on to the list, so scrolling and clicks still work
		// after the keyboard is hidden; the host must be a BaseActivity.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((BaseActivity) getActivity()).collapseSoftInputMethod();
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
		// The position is used as the collection index directly, with no offset.
		ChatSearchModel model = collection.get(position);
		if(model.getMessages().size() == 1){
			if (model.getChatType() == 0 || 1 == model.getChatType()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SingleChatActivity.class);
				intent.putExtra("fromJid", model.getChatId());
				intent.putExtra("chatType", model.getChatType());
				intent.putExtra("locationMessage", (Serializable) model
						.getMessages().get(0));
				getActivity().startActivity(intent);
			}
		}else{
			// The detail screen receives the whole model plus the keyword, so its list can
			// highlight the same term.
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChatMsgSearchDetailActivity.class);
			intent.putExtra("ChatSearchModel", model);
			intent.putExtra("keyword", keyword);
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * The keyword is stored before execute because doInBackground reads the field. Each call
	 * starts a new task, and overlapping tasks apply their results in the order they finish.
	 */
	public void getData(String keyword) {
		this.keyword = keyword;
		new GetDataTask().execute();
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<ChatSearchModel>> {

		@Override
		protected void onPostExecute(List<ChatSearchModel> result) {
			super.onPostExecute(result);
			onUpdate(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ChatSearchModel> doInBackground(Void... params) {
			return chatMsgLogic.searchGroupMessage(keyword, JID.getName(chatId));
		}
	}

	private void onUpdate(List<ChatSearchModel> result) {
		collection.clear();
		// With a chat selected, each result becomes a fresh model holding only its first message.
		// For example, a result with three messages becomes one row that, when tapped, opens the
		// chat at that first message.
		if(!AgentUtils.isBlank(chatId)){
			if (result != null && result.size() > 0) {
				for(int i=0;i<result.size();i++){
					ChatSearchModel model1 = new ChatSearchModel();
					model1.setAvatar(result.get(i).getAvatar());
					model1.setChatId(result.get(i).getChatId());
					model1.setChatType(result.get(i).getChatType());
					List<ChatMsg> messageList = new ArrayList<ChatMsg>();
					messageList.add(result.get(i).getMessages().get(0));
					model1.setMessages(messageList);
					model1.setNickName(result.get(i).getNickName());
					collection.add(model1);
				}
			}
		}else{
			if (result != null && result.size() > 0) {
				collection.addAll(result);
			}
		}
		// The keyword is set before notifying so the redrawn rows highlight it.
		adapter.setKeyword(keyword);
		adapter.notifyDataSetChanged();
		// The posted count is the size of the displayed collection, which is 0 for a null or empty
		// result.
		YHApplication.get().getEventBus().post(new SearchActivity.SearchMessageResultEvent(collection.size()));
	}

	public void clearList(){
		collection.clear();
		adapter.notifyDataSetChanged();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getChatId() {
		return chatId;
	}

	/**
	 * Must be set before getData, since the background task and onUpdate both read it.
	 */
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

}
