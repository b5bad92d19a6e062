/*
 * Shows the user's groups in a list and routes each tap either into a group chat or, when a
 * message or favorite is waiting to be forwarded, back to the calling activity as the chosen
 * target. initData and searchData refill the one collection the adapter was built with, so that
 * list is cleared and refilled rather than replaced. A long press offers leaving the group.
 * Leaving posts a removal event on the application event bus, then deletes the group and its chat
 * session from the local database and drops the row. The resend fields set by the caller decide
 * which path a tap takes.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.group.GRemoveEvent;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.adapter.ContactGroupListAdapter;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactGroupModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactGroupListView extends AbstractListView {

	/**
	 * When non-null, a tap picks a forward target instead of opening a chat; this field is checked
	 * before resendFavorite.
	 */
	private ChatMsgModel resendMessage;
	private FavoriteModel resendFavorite;
	/**
	 * Backing list handed to the adapter in init; mutate it in place and call notifyDataSetChanged
	 * after each change.
	 */
	private List<ContactGroupModel> collection;
	private ContactGroupListAdapter adapter;
	/**
	 * Database helper supplied by the caller, used for the local deletes after leaving a group.
	 */
	private DatabaseHelper helper;
	private String fromJid;
	private Activity delegate;
	
	public ContactGroupListView(Activity delegate, PullToRefreshSwipeListView listView,DatabaseHelper helper) {
		super(delegate, listView);
		this.delegate = delegate;
		this.helper = helper;
		init();
	}
	
	/**
	 * Creates collection and adapter, so initData, searchData and the click handlers depend on the
	 * constructor having run this first.
	 */
	private void init() {
		collection = new ArrayList<ContactGroupModel>();
		adapter = new ContactGroupListAdapter(this, collection);
		setAdapter(adapter);
		// An empty BitmapDrawable as selector draws no press highlight on rows.
		listView.setSelector(new BitmapDrawable());
		listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.list_view_empty, null));
		// Both touch listeners hide the soft keyboard and return false, so the touch is not
		// consumed and scrolling and item clicks still work.
		listView.getEmptyView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getActivity().collapseSoftInputMethod();
				return false;
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getActivity().collapseSoftInputMethod();
				return false;
			}
		});
		// Pull-to-refresh is switched off; the list shows only what initData or searchData put in.
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScrollToEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {
	}

	@Override
	public void onItemClickListener(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Click positions run one higher than collection indexes: position 1 maps to
		// collection.get(0).
		final ContactGroupModel model = collection.get(position - 1);
		String groupName = model.getGroupName();
		// A blank name gets a fixed fallback label, so the confirm prompt never shows an empty
		// name.
		if (AgentUtils.isBlank(groupName))
			groupName = "未命名群";
		// With a pending message, only the positive button returns the group id under "gid" with
		// RESULT_OK and closes the screen; any other button leaves the list open.
		if (resendMessage != null) {
			getActivity().showConfirmDialog("确定要发送给：" + groupName + "?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						Intent backIntent = new Intent();
						backIntent.putExtra("gid", model.getGroupId());
						getActivity().setResult(Activity.RESULT_OK, backIntent);
						getActivity().finish();
					}
				}
			});
		} else if(resendFavorite != null){
			// The favorite branch returns the same "gid" result as the message branch; only the
			// field that triggers it differs.
			getActivity().showConfirmDialog("确定要发送给：" + groupName + "?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						Intent backIntent = new Intent();
						backIntent.putExtra("gid", model.getGroupId());
						getActivity().setResult(Activity.RESULT_OK, backIntent);
						getActivity().finish();
					}
				}
			});
			
		}else{
			// With nothing to forward, opens SingleChatActivity with the group id as fromJid and
			// chatType 1.
			Intent intent = new Intent();
			intent.setClass(getActivity(), SingleChatActivity.class);
			intent.putExtra("fromJid", model.getGroupId());
			intent.putExtra("chatType", 1);
			getActivity().startActivity(intent);
		}
	}
	
	@Override
	public BaseActivity getActivity() {
		// The cast requires the delegate to be a BaseActivity, otherwise a ClassCastException is
		// thrown; collapseSoftInputMethod and showConfirmDialog are reached through it.
		return (BaseActivity)super.getActivity();
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int selectedPosition, long arg3) {
		// Same one-off offset as item clicks; the index selectedPosition - 1 is captured for the
		// later removal.
		final ContactGroupModel model = collection.get(selectedPosition - 1);
		final String groupId = model.getGroupId();
		CustomListDialog customListDialog = new CustomListDialog(delegate);
		List<CustomListItem> items = new ArrayList<CustomListItem>();
		items.add(new CustomListItem("删除并退出", 1));
		// The listener keeps both the group id and the row index, so the dialog callback can act
		// without looking the row up again.
		customListDialog.init(items, new OnDialogItemClickListener(groupId, selectedPosition - 1));
		customListDialog.show();
		// Returning true reports the long press as handled.
		return true;
	}

	public void initData(List<ContactGroupModel> groupList) {
		collection.clear();
		collection.addAll(groupList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a lowercase query and keeps items whose getFormatLower() contains it. A null or empty
	 * query, or an empty dataList, skips filtering and copies dataList unfiltered.
	 */
	public void searchData(List<ContactGroupModel> dataList, String searchContact) {
		collection.clear();
		if(searchContact != null && !"".equals(searchContact) && dataList != null && dataList.size() > 0){
			String formatSearchContact = "";
			// A char with a pinyin reading from PinyinHelper is kept unchanged and any other char
			// is lowercased, so "Ab张" becomes "ab张".
			for (int i = 0; i < searchContact.length(); i++) {
				char firstChar = searchContact.charAt(i);
				String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);		
		        System.out.println(print);
		        if(print != null)
		        	formatSearchContact = formatSearchContact + String.valueOf(firstChar);
		        else
		        	formatSearchContact = formatSearchContact + String.valueOf(firstChar).toLowerCase();
			}
			// Plain substring match: "ab" matches any group whose formatted lowercase text
			// contains "ab" anywhere.
			for (ContactGroupModel contactGroupModel : dataList) {
		        if(contactGroupModel.getFormatLower().indexOf(formatSearchContact) != -1){
		        	collection.add(contactGroupModel);
		        }
			}
		}else{
			collection.addAll(dataList);
		}
		adapter.notifyDataSetChanged();
	}

	public ChatMsgModel getResendMessage() {
		return resendMessage;
	}

	public void setResendMessage(ChatMsgModel resendMessage) {
		this.resendMessage = resendMessage;
	}

	public FavoriteModel getResendFavorite() {
		return resendFavorite;
	}

	public void setResendFavorite(FavoriteModel resendFavorite) {
		this.resendFavorite = resendFavorite;
	}

	/**
	 * Callback for the long-press dialog; the dialog has one entry, so onItemClick acts on any id
	 * it receives.
	 */
	private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

		String groupId;
		int selectIndex;
		
		public OnDialogItemClickListener(String groupId, int selectIndex) {
			this.groupId = groupId;
			this.selectIndex = selectIndex;
		}

		@Override
		public void onItemClick(int id) {
			
			// The current user's id from shared preferences, with a fixed domain appended below,
			// forms the member JID to remove.
			String myId = AgentSharedPreferences.getUserInfo(delegate).getUser_id();
			
			YHGroupRemove body = new YHGroupRemove();
			body.setMembers(new String[]{myId + "@im.example"});
			GRemoveEvent event = new GRemoveEvent(body, groupId);

			// The removal request goes to the event bus first; the local deletes that follow
			// neither wait for nor check any result.
			YHApplication.get().getEventBus().post(event);
			
			GroupLogic groupLogic = new GroupLogic(helper);
			// Deletes the group row, then the chat session keyed by the bare JID of the group id,
			// so the group is gone from both stores.
			groupLogic.deleteById(groupId);
			ChatSessionLogic chatSessionLogic = new ChatSessionLogic(helper);
			chatSessionLogic.deleteByChatId(JID.getBareJid(groupId));
			// Removes the row at the index captured when the long press happened, then redraws.
			collection.remove(selectIndex);
			adapter.notifyDataSetChanged();
			
		}

	}
}
