/*
 * Shows one conversation's messages from the local database in a ListView and pages through them.
 * initData loads the latest messages off the UI thread; initPositionData and initCountData load a
 * window around a given message or count. Scrolling to the top loads PAGE_NUM older messages
 * through GetOldDataTask, and getNewData appends newer ones. Every load goes through onUpdate,
 * which merges results into collection according to the DATA_ type, marks incoming messages as
 * read, refreshes the adapter and clears isLoading. collection is shared with ChatListAdapter, and
 * the update methods change its items in place by message id.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.chat.ChatReadEvent;
import com.selmera.xmpp.msg.body.YHMsgReaded;
import com.selmera.xmpp.msg.body.YHMsgReadedBody;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.activity.AgoraVoiceActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomListDialog;

/**
 * 消息的列表展示。
 */
public class ChatListView extends AbstractListView {

	private static final int PAGE_NUM = 20;// 每页显示的条数

	/**
	 * Merge modes for onUpdate: INIT replaces the list, NEW appends, and OLD prepends.
	 */
	private static final int DATA_INIT = 1;// 初始化数据
	private static final int DATA_NEW = 2;// 最后加载的数据
	private static final int DATA_OLD = 3;// 最先加载的数据

	private ChatListAdapter adapter;
	private String fromJid;
	/**
	 * The same list instance is handed to the adapter, so it is only ever changed in place, never
	 * reassigned.
	 */
	public List<ChatMsgModel> collection;
	private CustomListDialog mCustomListDialog = null;
	/**
	 * Set by a long click and read by deleteMsg; -1 means nothing is selected.
	 */
	private int selectedPosition = -1;
	private ChatMsgLogic chatMsgLogic;
	private int chatTotalCount = 0;
	private int unReadCount = 0;
	private String activityName = "SingleChatActivity";
	/**
	 * Set to false once an older-page query returns fewer than PAGE_NUM rows, which stops further
	 * top-scroll loads.
	 */
	private boolean hasMore = true;// 是否有数据
	private boolean isLoading = false;// 是否正在加载数据
	private String myId = null;
	private int chatType = 0;
	/**
	 * Non-null after initPositionData, which switches the rule onScrollToTop uses to decide
	 * whether older data exists.
	 */
	ChatMsg locationMessage;

	public ChatListView(final Activity delegate, final ListView listView,
			String fromJid, String activityName, int chatType) {
		super(delegate, listView);
		this.fromJid = fromJid;
		this.activityName = activityName;
		this.chatType = chatType;

		init();
	}

	public void setUnReadCount(int c) {
		unReadCount = c;
	}

	@Override
	public ChatListAdapter getAdapter() {
		return adapter;
	}

	public List<ChatMsgModel> getCollection() {
		return collection;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	private void init() {
		myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
		// 数据适配器设置
		collection = new ArrayList<ChatMsgModel>();
		adapter = new ChatListAdapter(this, collection, this.fromJid,
				this.activityName, chatType);
		setAdapter(adapter);

		// An empty drawable hides the list's default selection highlight.
		listView.setSelector(new BitmapDrawable());

		chatMsgLogic = new ChatMsgLogic(
				((BaseDbActivity) getActivity()).getHelper());

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View pV, MotionEvent pEvent) {
				// On a press, hides the host activity's "more" panel, choosing the activity cast
				// by activityName; returning false lets the list still handle the touch.
				if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (activityName.equals("AgoraVoiceActivity")) {
						((AgoraVoiceActivity) getActivity()).hideMore();
					} else {
						((SingleChatActivity) getActivity()).hideMore();
					}
				}
				return false;
			}
		});
	}

	/**
	 * 滚动到顶部时触发此事件。
	 */
	@Override
	public void onScrollToTop(final AbsListView pView,
			final int pFirstVisibleItem, final int pVisibleItemCount,
			final int pTotalItemCount) {
		super.onScrollToTop(pView, pFirstVisibleItem, pVisibleItemCount,
				pTotalItemCount);
		// 判断有没有数据，有并且没有正在加载才会加载数据
		if (hasMore && isLoading == false) {

			// The flag is set before any work so repeated top-scroll callbacks don't start
			// overlapping loads.
			isLoading = true;
			// 先查找出来一共有多少条数据
			getDataCount();

			// 如果聊天的总数已经不少于未读数了，则隐藏未读数标识
			if (chatTotalCount >= unReadCount
					&& activityName.equals("SingleChatActivity")) {
				((SingleChatActivity) getActivity()).hideUnread();
			}

			// When jumping to a message, older data is assumed to exist once at least a full page
			// is shown. Otherwise a load starts only while fewer rows are shown than the database
			// count; for example, 20 shown out of 45 triggers a load.
			if (locationMessage != null) {
				if (pTotalItemCount >= PAGE_NUM) {
					getOldData();
				}
			} else {
				if (pTotalItemCount < chatTotalCount) {
					// 有未加载的数据
					getOldData();
				}
			}
		}
	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> parent, View view,
			int position, long id) {
		selectedPosition = position;
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View pV,
			ContextMenu.ContextMenuInfo pMenuInfo) {
	}

	public void initData() {
		new InitDataTask().execute();

	}

	public void initPositionData(ChatMsg pCM) {
		locationMessage = pCM;
		List<ChatMsg> tCM = new ArrayList<ChatMsg>();
		List<ChatMsgModel> tCMM = new ArrayList<ChatMsgModel>();
		long tPostion = chatMsgLogic.getMessagePosition(pCM, this.fromJid);

		// For a position of 20 or more, the query fetches position+1 messages and the list opens
		// at row 0. For a smaller position, a full page is fetched and row PAGE_NUM - position - 1
		// is selected; for example, position 5 selects row 14.
		if (tPostion >= PAGE_NUM) {
			tCM = chatMsgLogic.getInitDataByPostion(pCM, this.fromJid,
					tPostion + 1);
		} else {
			tCM = chatMsgLogic.getInitDataByPostion(pCM, this.fromJid, PAGE_NUM);
		}

		for (int i = 0; i < tCM.size(); i++) {
			ChatMsgModel tModel = new ChatMsgModel(tCM.get(i));
			tCMM.add(tModel);
		}

		onUpdate(tCMM.toArray(new ChatMsgModel[tCMM.size()]), DATA_INIT);

		if (tPostion >= PAGE_NUM) {
			listView.setSelection(0);
		} else {
			listView.setSelection((int) (PAGE_NUM - tPostion - 1));
		}
	}

	public void initCountData(int pCount) {
		List<ChatMsg> tCM = new ArrayList<ChatMsg>();
		List<ChatMsgModel> tCMM = new ArrayList<ChatMsgModel>();
		tCM = chatMsgLogic.getInitDataByCount(pCount, this.fromJid, PAGE_NUM);
		for (int i = 0; i < tCM.size(); i++) {
			ChatMsgModel tModel = new ChatMsgModel(tCM.get(i));
			tCMM.add(tModel);
		}

		onUpdate(tCMM.toArray(new ChatMsgModel[tCMM.size()]), DATA_INIT);
		// Scrolls to the newest message; on an empty result this is -1.
		listView.setSelection(collection.size() - 1);

	}

	public void getNewData(boolean pIsUpDown) {
		List<ChatMsg> tCM = new ArrayList<ChatMsg>();
		List<ChatMsgModel> tCMM = new ArrayList<ChatMsgModel>();
		ChatMsg tQueryMsg = new ChatMsg();
		tQueryMsg.setFromId(this.fromJid);
		// The last loaded message's timestamp and id anchor the query for newer rows; with an
		// empty list, only the conversation id is set.
		if (collection.size() > 0) {
			tQueryMsg.setTimestamp(collection.get(collection.size() - 1)
					.getTimestamp());
			tQueryMsg.setId(collection.get(collection.size() - 1).getId());
		}

		tCM = chatMsgLogic.getNewData(tQueryMsg, this.fromJid);
		for (int i = 0; i < tCM.size(); i++) {
			ChatMsgModel tModel = new ChatMsgModel(tCM.get(i));
			tCMM.add(tModel);
		}

		onUpdate(tCMM.toArray(new ChatMsgModel[tCMM.size()]), DATA_NEW);

		if (pIsUpDown) {
			// Only scrolls to the bottom when the caller asks for it.
			listView.setSelection(collection.size() - 1);
		}
	}

	public void getOldData() {
		List<ChatMsg> tCM = new ArrayList<ChatMsg>();
		List<ChatMsgModel> tCMM = new ArrayList<ChatMsgModel>();
		ChatMsg tQueryMsg = new ChatMsg();
		tQueryMsg.setFromId(this.fromJid);
		// The oldest loaded message's id is the anchor for the older page.
		if (collection.size() > 0) {
			tQueryMsg.setId(collection.get(0).getId());
		}
		// getDataCount cleared the flag; it is set again until this load ends.
		isLoading = true;
		new GetOldDataTask(tQueryMsg).execute();
	}

	/**
	 * 更新列表数据
	 *
	 */
	private void onUpdate(ChatMsgModel[] result, int pDataType) {
		// Read marking runs only for chatType 0 and only on non-empty results.
		if (result != null && result.length > 0) {
			if (chatType == 0)
				setReaded(result);

			List<ChatMsgModel> r = new ArrayList<ChatMsgModel>(
					Arrays.asList(result));
			if(pDataType == DATA_INIT){
				collection.clear();
				collection.addAll(r);
			}	else if (pDataType == DATA_NEW) {
				collection.addAll(r);
			} else if (pDataType == DATA_OLD) {
				// Older rows go in front. A short page means the top has been reached; for
				// example, 7 results out of PAGE_NUM 20 set hasMore to false.
				collection.addAll(0, r);
				// 如果是往内拖动线程则检测这次返回的数量
				if (result.length < PAGE_NUM) {
					hasMore = false;
				}
			}

		} else {
			// 从数据库搜索结果为空
			if (pDataType == DATA_INIT) {
				collection.clear();
			} else if (pDataType == DATA_NEW) {
				// 如果是向下拉更新则不用做什么
			} else if (pDataType == DATA_OLD) {
				hasMore = false;
			}
		}

		adapter.notifyDataSetChanged();

		// Cleared for every merge mode, including empty results, so paging can resume.
		isLoading = false;

	}

	/**
	 * Marks each message as read unless it was sent by the current user, has msgType 2, or already
	 * has status 3. The model's status is set to 3 in place, and all the collected ids are sent in
	 * a single ChatReadEvent on the event bus.
	 */
	private void setReaded(ChatMsgModel[] pData) {
		List<YHMsgReadedBody> tReadedIds = new ArrayList<YHMsgReadedBody>();

		for (int i = 0; i < pData.length; i++) {
			if (myId.equals(JID.getName(pData[i].getFromId())))
				continue;

			if (pData[i].getMsgType() == 2)
				continue;

			if (pData[i].getMsgstatus() == 3)
				continue;

			pData[i].setMsgstatus(3);
			YHMsgReadedBody tIds = new YHMsgReadedBody();
			tIds.setId(pData[i].getMsgId());
			tReadedIds.add(tIds);
		}

		if (tReadedIds.size() > 0) {
			YHMsgReadedBody[] tarray = tReadedIds
					.toArray(new YHMsgReadedBody[tReadedIds.size()]);
			YHMsgReaded tMsgReaded = new YHMsgReaded(tarray);
			ChatReadEvent tCR = new ChatReadEvent(tMsgReaded, this.fromJid
					+ "@im.example");
			// The event is posted only when at least one message changed.
			YHApplication.get().getEventBus().post(tCR);
		}
	}

	public String getFromJid() {
		return fromJid;
	}

	/**
	 * 删除消息。
	 */
	public void deleteMsg() {
		// The bounds check covers both the -1 "no selection" value and a list that shrank since
		// the long click.
		if (selectedPosition >= 0 && selectedPosition < collection.size()) {
			chatMsgLogic.deleteByMsgId(collection.get(selectedPosition)
					.getMsgId(), this.fromJid);
			collection.remove(selectedPosition);
			adapter.notifyDataSetChanged();
		}
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public void setLastSelection() {
		listView.setSelection(collection.size() - 1);
	}

	/**
	 * 更新消息的状态
	 */
	public void updateMessageStatus(String messageId, int messageStatus) {
		if (messageId == null)
			return;
		// Only the first message with a matching id is changed, and the adapter is refreshed only
		// when a match is found.
		for (int i = 0; i < collection.size(); i++) {
			if (collection.get(i).getMsgId().equals(messageId)) {
				collection.get(i).setMsgstatus(messageStatus);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	public void updateMessageType(String messageId, int messageType) {
		if (messageId == null)
			return;
		for (int i = 0; i < collection.size(); i++) {
			if (collection.get(i).getMsgId().equals(messageId)) {
				collection.get(i).setMsgType(messageType);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	public boolean isMySendedMsg(String messageId, String toUid) {

		if (messageId == null)
			return false;

		for (int i = 0; i < collection.size(); i++) {
			// Returns true when the id matches and the message's fromId contains the name part of
			// toUid.
			if (collection.get(i).getMsgId().equals(messageId)
					&& collection.get(i).getFromId()
							.contains(JID.getName(toUid))) {

				return true;
			}
		}
		return false;
	}

	public void updateProgress(String messageId, double progress) {
		if (messageId == null)
			return;
		for (int i = 0; i < collection.size(); i++) {
			if (collection.get(i).getMsgId().equals(messageId)) {
				collection.get(i).setFileUploadProgress(progress);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	public void updateMessage(String messageId, String message) {
		if (messageId == null)
			return;
		for (int i = 0; i < collection.size(); i++) {
			if (collection.get(i).getMsgId().equals(messageId)) {
				collection.get(i).setMessage(message);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	private class InitDataTask extends AsyncTask<Void, Void, List<ChatMsg>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ChatMsg> doInBackground(Void... pParams) {
			List<ChatMsg> tCM = null;

			tCM = chatMsgLogic.getInitData(fromJid);

			return tCM;
		}

		@Override
		protected void onPostExecute(List<ChatMsg> pResult) {
			super.onPostExecute(pResult);
			List<ChatMsgModel> tCMM = new ArrayList<ChatMsgModel>();
			for (int i = 0; i < pResult.size(); i++) {
				ChatMsgModel tModel = new ChatMsgModel(pResult.get(i));
				tCMM.add(tModel);
			}
			onUpdate(tCMM.toArray(new ChatMsgModel[tCMM.size()]), DATA_INIT);

			// After the initial load, the list scrolls to the newest message.
			listView.setSelection(collection.size() - 1);
		}
	}

	private class GetOldDataTask extends AsyncTask<Void, Void, List<ChatMsg>> {
		ChatMsg form;

		public GetOldDataTask(ChatMsg pM) {
			form = pM;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Tells SingleChatActivity to show its loading indicator; onPostExecute posts false to
			// hide it.
			YHApplication.get().getEventBus()
					.post(new SingleChatActivity.LoadingEvent(true));
		}

		@Override
		protected List<ChatMsg> doInBackground(Void... pParams) {
			try {
				// The background thread waits two seconds before querying; an interruption is
				// swallowed and the query still runs.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			return chatMsgLogic.getOldData(form, fromJid, PAGE_NUM, 0);
		}

		@Override
		protected void onPostExecute(List<ChatMsg> pResult) {
			super.onPostExecute(pResult);
			YHApplication.get().getEventBus()
					.post(new SingleChatActivity.LoadingEvent(false));
			List<ChatMsgModel> tCMM = new ArrayList<ChatMsgModel>();
			for (int i = 0; i < pResult.size(); i++) {
				ChatMsgModel tModel = new ChatMsgModel(pResult.get(i));
				tCMM.add(tModel);
			}
			onUpdate(tCMM.toArray(new ChatMsgModel[tCMM.size()]), DATA_OLD);

			// After N rows are prepended, selecting row N keeps the message that was at the top in
			// view; for example, with 20 new rows, row 20 is the previous first message.
			listView.setSelection(pResult.size());

		}
	}

	private void getDataCount() {
		ChatMsg tQueryMsg = new ChatMsg();
		tQueryMsg.setFromId(this.fromJid);
		if (collection.size() > 0) {
			tQueryMsg.setId(collection.get(0).getId());
		}

		// Reads the conversation's total message count, which onScrollToTop compares with the
		// unread count and the number of rows shown.
		chatTotalCount = (int) chatMsgLogic.count(this.fromJid);
		isLoading = false;
	}
}
