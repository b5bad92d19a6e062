/*
 * Shows the chat session list in a swipe list with pull-to-refresh turned off, loads its rows from
 * the database off the main thread and opens a different screen for each session type. getData
 * starts a GetDataTask, which reads sessions through ChatSessionLogic and hands them to onUpdate.
 * onUpdate may add a meeting row at the top, refills the collection the adapter draws from and
 * posts unread totals on the application event bus. A long press on a chat row stores
 * selectedPosition, which the dialog's pin, unpin and delete actions then read; each action writes
 * to the database and reloads through getData. safeCheck replaces the helper and logic when the
 * helper is null or closed.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactNewFriendActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.MeetingListActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.TempChatMessageListActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Meeting;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.base.orm.logic.MeetingLogic;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class ChatSessionListView extends AbstractListView {

	private ChatSessionListAdapter adapter;
	/**
	 * Backing list shared with the adapter; onUpdate clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private List<ChatSessionModel> collection;
	private Activity delegate;
	private ChatSessionLogic logic;
	private HelloLogic helloLogic;
	private int count;
	private DatabaseHelper helper;
	private Context mContext;

	/**
	 * Collection index (list position minus one) stored by a long press and read by setTopFlag and
	 * deleteChat.
	 */
	private int selectedPosition = -1; // 默认为没有人被选中
	/**
	 * Set only by the five-argument constructor; it makes GetDataTask use the temp-chat query and
	 * adds the temp-chat cleanup after a delete.
	 */
	private boolean isTempChatSession = false;
	/**
	 * Sent to SingleChatActivity as the isFinish extra; only the temp-chat constructor sets it to
	 * true.
	 */
	private boolean isFinish = false;

	/**
	 * The logic objects are built on the caller's helper, whose reference the caller holds and
	 * gives back.
	 */
	public ChatSessionListView(Activity delegate,
			PullToRefreshSwipeListView ptrSwipeListView, DatabaseHelper helper) {
		super(delegate, ptrSwipeListView);
		this.delegate = delegate;
		this.helper = helper;
		this.logic = new ChatSessionLogic(this.helper);
		this.helloLogic = new HelloLogic(this.helper);
		mContext = getActivity();
		init("");
	}

	/**
	 * Temp-chat variant: fromJid and the given context go to the adapter, and rows are loaded with
	 * the temp-chat query.
	 */
	public ChatSessionListView(Activity delegate,
			PullToRefreshSwipeListView ptrSwipeListView, DatabaseHelper helper,
			String fromJid, Context mContext) {
		super(delegate, ptrSwipeListView);
		this.delegate = delegate;
		this.helper = helper;
		this.logic = new ChatSessionLogic(this.helper);
		this.helloLogic = new HelloLogic(this.helper);
		this.mContext = mContext;
		this.isTempChatSession = true;
		this.isFinish = true;
		init(fromJid);
	}

	private void init(String fromJid) {
		this.collection = new ArrayList<ChatSessionModel>();
		// When AgentUtils.isBlank reports fromJid as blank, the two-argument adapter is used;
		// otherwise the adapter also receives fromJid and mContext.
		if (AgentUtils.isBlank(fromJid)) {
			this.adapter = new ChatSessionListAdapter(this, this.collection);
		} else {
			this.adapter = new ChatSessionListAdapter(this, this.collection,
					fromJid, mContext);
		}
		this.setAdapter(adapter);
		// An empty BitmapDrawable as the selector draws no press highlight.
		this.listView.setSelector(new BitmapDrawable());
		// Pull-to-refresh is disabled, so the list reloads only when getData is called.
		this.ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);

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
		// The list position is one ahead of the collection index, so tapping position 1 opens
		// collection.get(0).
		ChatSessionModel item = collection.get(i - 1);
		// Type 3 is the meeting row that onUpdate builds; after an analytics event it opens the
		// meeting list through mContext.
		if (3 == item.getType()) {
			AnalyticsBaseUtil.captureEvent(YHApplication.get(),
					AnalyticsEvent.YH_YUNHUI_CHATSEESION,
					R.string.maidian_yunhui_meeting_chat);
			Intent intent = new Intent();
			intent.setClass(mContext, MeetingListActivity.class);
			mContext.startActivity(intent);
		} else if (item.getType() == 0 || 1 == item.getType()) {
			// Types 0 and 1 open SingleChatActivity through delegate with the chat id, type,
			// unread count and isFinish.
			Intent intent = new Intent();
			intent.setClass(delegate, SingleChatActivity.class);
			intent.putExtra("isFinish", isFinish);
			intent.putExtra("fromJid", item.getChatid());
			intent.putExtra("chatType", item.getType());
			intent.putExtra("unreadCount", item.getCount());
			delegate.startActivity(intent);
		} else if (5 == item.getType()) {
			AnalyticsBaseUtil.captureEvent(YHApplication.get(),
					AnalyticsEvent.YH_YUNHUI_CHATSEESION,
					R.string.maidian_yunhui_temp_chat);
			Intent intent = new Intent();
			intent.setClass(mContext, TempChatMessageListActivity.class);
			mContext.startActivity(intent);
		} else if (50 == item.getType()) { // 临时单聊
			// Type 50 sends the same extras as types 0 and 1, plus isTempChat set to true.
			Intent intent = new Intent();
			intent.setClass(delegate, SingleChatActivity.class);
			intent.putExtra("isFinish", isFinish);
			intent.putExtra("fromJid", item.getChatid());
			intent.putExtra("chatType", item.getType());
			intent.putExtra("unreadCount", item.getCount());
			intent.putExtra("isTempChat", true);
			delegate.startActivity(intent);
		} else if (6 == item.getType()) { // 新好友的消息
			// Type 6 replaces the helper and helloLogic fields with a helper from
			// OpenHelperManager, calls updateReadyFlag(1), posts a menu count event and resets the
			// newFriend unread count before opening the new-friend screen.
			helper = OpenHelperManager.getHelper(YHApplication.get(),
					DatabaseHelper.class);
			helloLogic = new HelloLogic(helper);
			helloLogic.updateReadyFlag(1);
			YHApplication.get().getEventBus()
					.post(new MainActivity.UpdateMenuCountEvent(2, 0, 0));
			ChatSessionLogic logic = new ChatSessionLogic(helper);
			logic.resetUnreadCount("newFriend");
			Intent intent = new Intent(mContext, ContactNewFriendActivity.class);
			mContext.startActivity(intent);
		}
		// For every tapped row with a chat id, only the in-memory unread count is zeroed and the
		// list is redrawn.
		if (item != null && item.getChatid() != null) {
			item.setCount(0);
			adapter.notifyDataSetChanged();
		}
		// The transition is applied to getActivity(), even when the screen was started through
		// mContext.
		getActivity().overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
				R.anim.abc_fade_out);
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1,
			int i, long arg3) {
		// Only types 0, 1 and 50 get the pin/delete dialog; every long press still returns true,
		// so it is consumed.
		if(collection.get(i - 1).getType() == 1 || collection.get(i - 1).getType() == 0 || collection.get(i - 1).getType() == 50) {
			selectedPosition = i - 1;
			CustomListDialog customListDialog = new CustomListDialog(delegate);
			List<CustomListItem> items = new ArrayList<CustomListItem>();
			// The item ids 0, 1 and 2 are the values OnDialogItemClickListener switches on: 0
			// unpins, 1 pins and 2 deletes.
			if (collection.get(selectedPosition).getTopflg() == 1) {// 已置顶
				items.add(new CustomListItem("取消置顶", 0));
			} else {// 未置顶
				items.add(new CustomListItem("置顶聊天", 1));
			}
			items.add(new CustomListItem("删除聊天", 2));
			customListDialog.init(items, new OnDialogItemClickListener());
			customListDialog.show();
		}
		return true;
	}

	/**
	 * Turns the chosen dialog id into an action on the row at selectedPosition.
	 */
	private class OnDialogItemClickListener implements
			CustomListDialog.OnListItemClickListener {

		@Override
		public void onItemClick(int index) {
			switch (index) {
			case 0:
				setTopFlag(false);
				break;
			case 1:
				setTopFlag(true);
				break;
			case 2:
				deleteChat();
				// After a temp-chat delete, deleteByTempChat runs once no temp sessions remain; a
				// null or closed helper is first replaced, using the same test as safeCheck.
				if (isTempChatSession) {
					if (helper == null
							|| (helper != null && !helper.isOpen())) {
						helper = OpenHelperManager.getHelper(
								YHApplication.get(), DatabaseHelper.class);
					}
					ChatSessionLogic logic = new ChatSessionLogic(helper);
					List<ChatSession> tempList = logic
							.getChatSessionByTempType();
					if (tempList.size() == 0) {
						logic.deleteByTempChat();
					}
				}
				break;
			}
		}

	}

	/**
	 * Requires selectedPosition to have been set by a long press; writes topflg 1 or 0 for that
	 * chat id, then reloads.
	 */
	public void setTopFlag(boolean top) {
		safeCheck();
		if (top) {
			logic.updateTopflg(collection.get(selectedPosition).getChatid(), 1);
		} else {
			logic.updateTopflg(collection.get(selectedPosition).getChatid(), 0);
		}
		getData();
	}

	/**
	 * Like setTopFlag, this reads the chat id at selectedPosition, then reloads after the delete.
	 */
	public void deleteChat() {
		safeCheck();
		logic.deleteByChatId(collection.get(selectedPosition).getChatid());
		getData();
	}

	public void getData() {
		// Each call starts a new task; the results reach the list in onPostExecute on the main
		// thread.
		GetDataTask getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<ChatSessionModel>> {

		@Override
		protected List<ChatSessionModel> doInBackground(Void... params) {
			// safeCheck runs on the background thread here, so helper and logic may be replaced
			// from that thread.
			safeCheck();
			// Both queries get a null first argument, where the search view passes its keyword.
			return isTempChatSession ? logic.getChatSessionListByTempChat(null,
					true) : logic.getChatSessionList(null, true);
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
		// If any meeting exists, a type-3 row with chat id YUN_MEETING_ITEM is inserted at index 0
		// of result, so it shows first.
		MeetingLogic logic = new MeetingLogic(helper);
		List<Meeting> meetingDateList = logic.selectAll();
		if (meetingDateList.size() > 0) { // 出现预约会议
			ChatSessionModel model = new ChatSessionModel();
			model.setNickName("预约会议");
			model.setType(3); // 设置为会议类型
			model.setChatid("YUN_MEETING_ITEM");
			result.add(0, model);
		}

		if (result != null && result.size() > 0) {
			collection.addAll(result);
		}
		adapter.notifyDataSetChanged();
		// Unmuted rows add to total except types 50, 5 and 6; muted rows add to totalMute except
		// types 50 and 5. Example: unmuted type 0 with 3, unmuted type 5 with 4 and muted type 1
		// with 2 give total 3 and totalMute 2.
		int total = 0, totalMute = 0;
		for (ChatSessionModel chatSessionModel : collection) {
			if (chatSessionModel.getMute() == 0) {
				// 临时单聊,临时群聊不算入
				if (chatSessionModel.getType() != 50
						&& chatSessionModel.getType() != 5 && chatSessionModel.getType() != 6) {
					total += chatSessionModel.getCount();
				}
			} else if (chatSessionModel.getMute() == 1) {// 如果是免打扰的header

				if (chatSessionModel.getType() != 50
						&& chatSessionModel.getType() != 5)
					totalMute += chatSessionModel.getCount();
			}
		}
		// Posts total first, then a second event whose middle value is 1 if any muted unread count
		// exists and 0 otherwise.
		YHApplication.get().getEventBus()
				.post(new MainActivity.UpdateMenuCountEvent(2, total, 1));
		if (totalMute > 0) {
			YHApplication.get().getEventBus()
					.post(new MainActivity.UpdateMenuCountEvent(2, 1, 0));
		} else {
			YHApplication.get().getEventBus()
					.post(new MainActivity.UpdateMenuCountEvent(2, 0, 0));
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only logic is rebuilt on the new helper; helloLogic keeps whatever helper it was built with.
	 */
	private void safeCheck() {
		if (helper == null || (helper != null && !helper.isOpen())) {
			helper = OpenHelperManager.getHelper(YHApplication.get(),
					DatabaseHelper.class);
			logic = new ChatSessionLogic(helper);
		}
	}
}
