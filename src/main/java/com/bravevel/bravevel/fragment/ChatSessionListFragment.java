/*
 * Shows the chat session list screen, with a title, a connection-status banner, a new-friend count
 * badge on the contacts button and a drop-down "create" menu. onCreateView binds the views,
 * attaches click handlers and then calls initData, which takes a DatabaseHelper reference from
 * OpenHelperManager and hands it to a ChatSessionListView that loads the sessions. onResume
 * registers the fragment on the application event bus and reloads the list, and onDestroy
 * unregisters it and releases the helper reference. While registered, the event handlers update
 * the banner and title from connection events, reload the list after a successful sync, and
 * recount unread friend requests.
 */
package com.bravevel.bravevel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.UIParamEvent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.AppointmentMeetingActivity;
import com.bravevel.bravevel.activity.ContactAddContactActivity;
import com.bravevel.bravevel.activity.ContactListActivity;
import com.bravevel.bravevel.activity.CreatContactGroupActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.ScanLocationActivity;
import com.bravevel.bravevel.activity.SearchActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.job.signal.SigSyncResultJob;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ChatSessionListView;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class ChatSessionListFragment extends BaseDbFragment {
	private PullToRefreshSwipeListView fragment_chat_session_list;
	/**
	 * Each time one of these is created, one DatabaseHelper reference is taken for it; initData
	 * and onDestroy release that reference when this field is already non-null.
	 */
	private ChatSessionListView chatSessionListView;

	/**
	 * Built lazily on the first tap of the create button and reused for every later tap.
	 */
	private PopupWindow morePopup = null;

	private ImageView fragment_chat_session_btn_create, fragment_chat_session_btn_contactlist;
	private TextView fragment_chat_session_txt_title, fragment_chat_session_list_text_connect_status,
			fragment_chat_session_btn_contactlist_txt_tip;
	private CustomEditText fragment_chat_session_edit_search;
	/* 搜索和添加好友布局 */
	private RelativeLayout fragment_chat_session_search_layout;
	private RelativeLayout fragment_chat_session_add_friend;
	private RelativeLayout fragment_chat_session_layout_search;
	/* 通讯录按钮布局 */
	private RelativeLayout fragment_chat_session_layout_contactlist;
	/* 创建菜单按钮布局 */
	private RelativeLayout fragment_chat_session_layout_create;
	/**
	 * Created lazily in setNewFirendNotify from the base fragment's getHelper(), so it stays null
	 * until the first invite notification arrives.
	 */
	HelloLogic helloLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_session_list, null);
		// The order matters: setListeners and initData use the fields that initViews assigns.
		initViews(view);
		setListeners();
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration happens in onResume, so this check pairs with it and avoids unregistering a
		// fragment that never resumed.
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
		if (chatSessionListView != null) {
			// Releases the helper reference taken when the current ChatSessionListView was
			// created.
			OpenHelperManager.releaseHelper();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Receives connection-state events while registered. connected hides the banner, disconnect
	 * and connecting show it with their own text, and conflict changes nothing. sync and
	 * roster_getting switch the title to a "receiving" text, while synced and roster_got restore
	 * the normal title. A null status matches no branch, so the screen is left as it is.
	 */
	public void onEventMainThread(ConnStatusEvent e) {
		if (e.status == ConnStatusEvent.Status.connected) {
			if (fragment_chat_session_list_text_connect_status.getVisibility() == View.VISIBLE) {
				fragment_chat_session_list_text_connect_status.setVisibility(View.GONE);
			}
		} else if (e.status == ConnStatusEvent.Status.disconnect) {
			fragment_chat_session_list_text_connect_status.setText("与服务器断开,请检查网络设置。");
			if (fragment_chat_session_list_text_connect_status.getVisibility() == View.GONE) {
				fragment_chat_session_list_text_connect_status.setVisibility(View.VISIBLE);
			}
		} else if (e.status == ConnStatusEvent.Status.connecting) {
			fragment_chat_session_list_text_connect_status.setText("正在连接服务器...");
			if (fragment_chat_session_list_text_connect_status.getVisibility() == View.GONE) {
				fragment_chat_session_list_text_connect_status.setVisibility(View.VISIBLE);
			}
		} else if (e.status == ConnStatusEvent.Status.conflict) {
			// 冲突状态下界面不变
		} else if (e.status == ConnStatusEvent.Status.sync) {
			fragment_chat_session_txt_title.setText("收取中...");
		} else if (e.status == ConnStatusEvent.Status.synced) {
			fragment_chat_session_txt_title.setText("云会");
		} else if (e.status == ConnStatusEvent.Status.roster_getting) {
			fragment_chat_session_txt_title.setText("收取中...");
		} else if (e.status == ConnStatusEvent.Status.roster_got) {
			fragment_chat_session_txt_title.setText("云会");
		}
	}

	/**
	 * Carries a single Status for the handler above; the no-arg constructor leaves it null, which
	 * the handler ignores.
	 */
	public static class ConnStatusEvent extends UIParamEvent {
		public ConnStatusEvent() {
		}

		public ConnStatusEvent(Status status) {
			setStatus(status);
		}

		public static enum Status {
			connected, disconnect, connecting, conflict, sync, synced,roster_getting,roster_got
		}

		private Status status = null;

		public Status getStatus() {
			return status;
		}

		public void setStatus(Status status) {
			this.status = status;
		}
	}

	/* 消息处理 */
	public void onEventMainThread(SyncResultJob.JobReceiveEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			// A successful message sync reloads the session list from the database.
			chatSessionListView.getData();
		}

	}

	/* 新朋友消息处理 */
	public void onEventMainThread(SyncResultJob.InviteNotifyEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			// The count is capped at 99, and the badge is hidden when it is 0. A menu-count event
			// with the fixed arguments 2, 1 and 0 is then posted, which this fragment also
			// receives in the handler below.
			int count = setNewFirendNotify();
			fragment_chat_session_btn_contactlist_txt_tip.setText(String.valueOf(count));
			fragment_chat_session_btn_contactlist_txt_tip.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			YHApplication.get().getEventBus().post(new MainActivity.UpdateMenuCountEvent(2, 1, 0));
		}
	}
	public void onEventMainThread(MainActivity.UpdateMenuCountEvent ev) {
		// This handler can only hide the badge, and only when the type is 2, the chat-session type
		// is 0 and the count is 0; showing the badge is done only in the invite handler above.
		if (ev.getType() == 2&&ev.getChatSessionType() == 0) {
			if(ev.getCount() == 0){
				fragment_chat_session_btn_contactlist_txt_tip.setVisibility(View.GONE);
			}
		}
	}
	/* 消息处理 */
	public void onEventMainThread(SigSyncResultJob.JobReceiveEvent ev) {
		// Signal sync results reload the list the same way message sync results do.
		if (ev.getType() == ReceiveEvent.EventType.success) {
			chatSessionListView.getData();
		}

	}

	private void initViews(View view) {
		fragment_chat_session_list_text_connect_status = (TextView) view
				.findViewById(R.id.fragment_chat_session_list_text_connect_status);
		fragment_chat_session_edit_search = (CustomEditText) view.findViewById(R.id.fragment_chat_session_edit_search);
		fragment_chat_session_list = (PullToRefreshSwipeListView) view.findViewById(R.id.fragment_chat_session_list);
		fragment_chat_session_btn_create = (ImageView) view.findViewById(R.id.fragment_chat_session_btn_create);
		fragment_chat_session_txt_title = (TextView) view.findViewById(R.id.fragment_chat_session_txt_title);
		fragment_chat_session_btn_contactlist = (ImageView) view.findViewById(R.id.fragment_chat_session_btn_contactlist);
		fragment_chat_session_btn_contactlist_txt_tip = (TextView) view.findViewById(R.id.fragment_chat_session_btn_contactlist_txt_tip);
		fragment_chat_session_search_layout = (RelativeLayout) view.findViewById(R.id.fragment_chat_session_search_layout);
		fragment_chat_session_add_friend = (RelativeLayout) view.findViewById(R.id.fragment_chat_session_add_friend);
		fragment_chat_session_layout_contactlist = (RelativeLayout) view.findViewById(R.id.fragment_chat_session_layout_contactlist);
		fragment_chat_session_layout_create = (RelativeLayout) view.findViewById(R.id.fragment_chat_session_layout_create);

		fragment_chat_session_add_friend.setOnClickListener(new addFriendOrSearchClick());

		// The search bar shares the handler that dispatches on view id with the add-friend row.
		fragment_chat_session_layout_search = (RelativeLayout) view.findViewById(R.id.fragment_chat_session_layout_search);
		fragment_chat_session_layout_search.setOnClickListener(new addFriendOrSearchClick());
	}

	private void initData() {

		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		if (chatSessionListView != null) {
			// The list view from an earlier view is replaced below, so its helper reference is dropped.
			OpenHelperManager.releaseHelper();
		}

		// The new list view keeps the helper obtained above; the title is reset and the sessions
		// are loaded at once.
		chatSessionListView = new ChatSessionListView(this.getActivity(), fragment_chat_session_list, helper);
		fragment_chat_session_txt_title.setText("云会");
		chatSessionListView.getData();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration runs on every resume but is skipped when the fragment is already
		// registered. Unregistering happens only in onDestroy, so events are still received while
		// the fragment is stopped.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
		refresh();
	}
	
	public void refresh(){
		// refresh is public and can run before onCreateView has bound the list widget; in that
		// case it does nothing. Otherwise it creates the list view lazily and takes a helper
		// reference the same way initData does.
		if (fragment_chat_session_list != null) {
			if (chatSessionListView == null) {
				DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
				chatSessionListView = new ChatSessionListView(this.getActivity(), fragment_chat_session_list, helper);
			}
			chatSessionListView.getData();
		}
	}

	private void setListeners() {
		fragment_chat_session_add_friend.setOnClickListener(new addFriendOrSearchClick());
		fragment_chat_session_txt_title.setOnClickListener(new addFriendOrSearchClick());
		fragment_chat_session_layout_create.setOnClickListener(new OnBtnCreateClickListener());
		fragment_chat_session_edit_search.setOnClickListener(new OnEditSearchClickListener());
		fragment_chat_session_layout_contactlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ContactListActivity.class);
				startActivity(intent);
			}
		});
	}

	private class OnBtnCreateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The analytics event is recorded before the menu opens.
			AnalyticsBaseUtil.captureEvent(YHApplication.get(),AnalyticsEvent.YH_YUNHUI_FUNCTIONMENU, R.string.maidian_yunhui_add);
			showMorePopup();
		}

	}

	private void showMorePopup() {
		if (morePopup == null) {
			View menuView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
					R.layout.popup_chatsession_create, null);
			LinearLayout pop_chat_session_llyt_create_meeting = (LinearLayout) menuView
					.findViewById(R.id.pop_chat_session_llyt_create_meeting);
			LinearLayout pop_chat_session_llyt_create_group = (LinearLayout) menuView
					.findViewById(R.id.pop_chat_session_llyt_create_group);
			LinearLayout pop_chat_session_llyt_create_invite = (LinearLayout) menuView
					.findViewById(R.id.pop_chat_session_llyt_create_invite);

			/* 添加扫一扫功能 */
			LinearLayout pop_chat_session_llyt_create_scan = (LinearLayout) menuView
					.findViewById(R.id.pop_chat_session_llyt_create_scan);
			pop_chat_session_llyt_create_meeting.setOnClickListener(new OnShowClickListener());
			pop_chat_session_llyt_create_group.setOnClickListener(new OnShowClickListener());
			pop_chat_session_llyt_create_invite.setOnClickListener(new OnShowClickListener());
			pop_chat_session_llyt_create_scan.setOnClickListener(new OnShowClickListener());

			// The width is one third of the fragment view's measured width plus
			// AgentUtils.px2dip(getActivity(), 130). For example, a 1080-pixel-wide view gives 360
			// plus that converted value.
			morePopup = new PopupWindow(menuView, this.getView().getMeasuredWidth() / 3 + AgentUtils.px2dip(getActivity(), 130.0F),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// On older Android versions a PopupWindow needs a background drawable before outside
			// touches and the back key will dismiss it.
			morePopup.setBackgroundDrawable(new BitmapDrawable());
			morePopup.setOutsideTouchable(true);
			morePopup.setFocusable(true);
		}
		morePopup.showAsDropDown(fragment_chat_session_btn_create);
	}

	private class OnShowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each item records its own analytics event and then starts an activity. The popup is
			// dismissed after any click, including on an id that no case matches.
			switch (v.getId()) {
			case R.id.pop_chat_session_llyt_create_meeting:
				AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_FUNCTIONMENU, R.string.maidian_yunhui_add_create_meeting);
				Intent creatMeetiongIntent = new Intent();
				creatMeetiongIntent.setClass(ChatSessionListFragment.this.getActivity(),AppointmentMeetingActivity.class);
				ChatSessionListFragment.this.startActivity(creatMeetiongIntent);
				break;
			case R.id.pop_chat_session_llyt_create_group:
				AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_FUNCTIONMENU, R.string.maidian_yunhui_add_create_group);
				// The new group starts with the current user's id as its only member and is opened
				// with type 1. The result comes back under CreatContactGroupActivity.UNIQUE_CODE
				// and is handled in onActivityResult.
				ArrayList<String> memberIds = new ArrayList<String>();
				UserModel userModel = AgentSharedPreferences.getUserInfo(getActivity());
				memberIds.add(userModel.getUser_id());
				Intent creatGroupIntent = new Intent();
				creatGroupIntent.putExtra("type", 1);
				creatGroupIntent.putStringArrayListExtra("memberIds", memberIds);
				creatGroupIntent.setClass(ChatSessionListFragment.this.getActivity(), CreatContactGroupActivity.class);
				startActivityForResult(creatGroupIntent, CreatContactGroupActivity.UNIQUE_CODE);
				break;
			case R.id.pop_chat_session_llyt_create_invite:
				AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_FUNCTIONMENU, R.string.maidian_yunhui_add_create_contact);
				Intent addContactCntent = new Intent();
				addContactCntent.setClass(ChatSessionListFragment.this.getActivity(), ContactAddContactActivity.class);
				// This is started through the host activity, since no result is expected here.
				ChatSessionListFragment.this.getActivity().startActivity(addContactCntent);
				break;
			case R.id.pop_chat_session_llyt_create_scan:
					AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_FUNCTIONMENU, R.string.maidian_yunhui_add_create_scan);
					Intent scanIntent = new Intent();
					scanIntent.setClass(ChatSessionListFragment.this.getActivity(), ScanLocationActivity.class);
					ChatSessionListFragment.this.getActivity().startActivity(scanIntent);
				break;
			}
			morePopup.dismiss();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results from group creation are handled. A non-blank gid wins and opens
		// a chat with chatType 1; otherwise a non-blank sid opens one with chatType 0. If both are
		// blank, nothing happens.
		if (resultCode == Activity.RESULT_OK && requestCode == CreatContactGroupActivity.UNIQUE_CODE) {
			String gid = data.getStringExtra("gid");
			String sid = data.getStringExtra("sid");

			if (!AgentUtils.isBlank(gid)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SingleChatActivity.class);
				intent.putExtra("fromJid", gid);
				intent.putExtra("chatType", 1);
				startActivity(intent);
			} else if (!AgentUtils.isBlank(sid)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SingleChatActivity.class);
				intent.putExtra("fromJid", sid);
				intent.putExtra("chatType", 0);
				startActivity(intent);
			}

		}
	}

	private class addFriendOrSearchClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One handler serves several views and dispatches on the clicked view's id; any other
			// id does nothing.
			switch (v.getId()) {
			case R.id.fragment_chat_session_layout_search:
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;

			case R.id.fragment_chat_session_add_friend:
				Intent addContactCntent = new Intent();
				addContactCntent.setClass(ChatSessionListFragment.this.getActivity(), ContactAddContactActivity.class);
				ChatSessionListFragment.this.getActivity().startActivity(addContactCntent);
				break;
			}
		}
	}

	private class OnEditSearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Counts friend requests that are neither deleted nor read (both flags 0), skipping those sent
	 * by the current user. The result is capped at 99: for example, 120 matching rows give 99. A
	 * null or empty query result returns 0 without reading the user info.
	 */
	private int setNewFirendNotify() {
		int count = 0;
		if (helloLogic == null) {
			helloLogic = new HelloLogic(getHelper());
		}
		List<Hello> helloList = helloLogic.queryAll();
		if (helloList != null && helloList.size() > 0) {
			UserModel userModel = AgentSharedPreferences.getUserInfo(getActivity());
			
			for (Hello hello : helloList) {
				if (hello.getDelFlg() == 0 && hello.getReadFlg() == 0) {
					// The comparison uses the names JID.getName extracts from the sender id and
					// from the user id, not the full strings.
					if (!JID.getName(hello.getFromId()).equals(JID.getName(userModel.getUser_id()))) {
						count++;
					}
				}
			}
			if (count > 99) {
				count = 99;
			}
		}
		return count;
	}

}
