/*
 * Shows and edits the settings of one group chat, which is identified by the bare "chatId" intent
 * extra. onCreate binds the views, routes every row and checkbox through the single onClick
 * switch, and then loads the group row, chat session and members from the local database; if the
 * group row is missing, it shows a toast and finishes. refreshMemberList rebuilds the shared
 * memberList that GroupMemberGridAdapter draws: the admin goes in slot 0, followed by the other
 * members, an add tile and, for the admin only, a delete tile. Edits are written locally and
 * posted on the application event bus, and result codes tell the calling chat screen what changed.
 */
package com.bravevel.bravevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.contact.UGContactEvent;
import com.app.yunhuoer.base.event.group.GRemoveEvent;
import com.app.yunhuoer.base.event.group.GUpdateEvent;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selmera.xmpp.contact.body.YHGContactUpdate;
import com.selmera.xmpp.group.body.YHGroupMember;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.group.body.YHGroupUpdate;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.view.NoScrollGridView;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.model.GroupMemberModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.ChangePicPopupWindow;
import com.bravevel.bravevel.view.CustomInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊信息页面
 * 
 */
public class GroupChatInfoActivity extends BaseDbActivity implements View.OnClickListener {
	/**
	 * Request code for both the QR code screen and the background picker; onActivityResult treats
	 * any result under this code that carries data as a background choice.
	 */
	public final static int UNIQUE_CODE = 13100; 
	
	private NoScrollGridView activity_group_chat_info_grid_members;
	private TextView activity_group_chat_info_txt_all_member;
	private TextView activity_group_chat_info_btn_back;

	private LinearLayout activity_group_chat_info_llyt_all_member;
	private LinearLayout activity_group_chat_info_llyt_group_name;
	private LinearLayout activity_group_chat_info_llyt_group_notice;
	private LinearLayout activity_group_chat_info_llyt_group_qrcode;
	private LinearLayout activity_group_chat_info_llyt_my_nickname;
	private LinearLayout activity_group_chat_info_llyt_chat_images;
	private LinearLayout activity_group_chat_info_llyt_chat_files;
	private LinearLayout activity_group_chat_info_llyt_chat_texts;
	private LinearLayout activity_group_chat_info_llyt_chat_bg;
	// 消息免打扰状态
	private CheckBox activity_group_chat_info_chx_dont_disturb;
	private CheckBox activity_group_chat_info_chx_show_nickname;
	
	private CheckBox activity_group_chat_info_chx_set_top;
	private LinearLayout activity_group_chat_info_llyt_report;
	private LinearLayout activity_group_chat_info_llyt_clear_histoy;
	private TextView activity_group_chat_info_txt_group_name;
	private Button activity_group_chat_info_btn_exit;
	private TextView activity_group_chat_info_txt_my_nickname;
	private TextView activity_group_chat_info_title;

	// 群成员列表
	private List<GroupMemberModel> memberList;
	/**
	 * Reads memberList directly, so every rebuild of that list must end with notifyDataSetChanged.
	 */
	private GroupMemberGridAdapter groupMemberGridAdapter;
	private ChatSessionLogic chatSessionLogic;
	private ContactLogic contactLogic;
	private GroupMemberLogic groupMemberLogic;
	private GroupLogic groupLogic;
	private PersonLogic personLogic;
	private ChangePicPopupWindow menuWindow;
	
	/**
	 * Bare group name with no domain part; most database lookups append the "@" domain suffix to
	 * it.
	 */
	private String chatId = null;
	/**
	 * Logged-in user id without a domain; it is compared with JID.getName of member ids to find
	 * this user's entry and to test admin rights.
	 */
	private String myId = null;
	/**
	 * Set once a history clear is confirmed, so that a later nickname toggle does not overwrite
	 * the clear-history result code.
	 */
	private boolean historyCleared = false;

	// 群信息
	private Groups groupInfo;

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there;
	 * onActivityResult uses it to delay a member refresh by 500 ms.
	 */
	private Handler setRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshMemberList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be bound before listeners are attached, and initData
		// writes into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_info);

		initViews();
		setListeners();
		initData();
		
		// The isRegistered guard avoids registering twice; registration still happens when
		// initData has already called finish, and onDestroy undoes it.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	private void initViews() {
		activity_group_chat_info_grid_members = (NoScrollGridView) findViewById(R.id.activity_group_chat_info_grid_members);
		activity_group_chat_info_btn_back = (TextView) findViewById(R.id.activity_group_chat_info_btn_back);

		activity_group_chat_info_llyt_group_name = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_group_name);
		activity_group_chat_info_llyt_group_notice = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_group_notice);
		activity_group_chat_info_llyt_group_qrcode = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_group_qrcode);
		activity_group_chat_info_llyt_my_nickname = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_my_nickname);
		activity_group_chat_info_llyt_chat_images = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_images);
		activity_group_chat_info_llyt_chat_files = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_files);
		activity_group_chat_info_llyt_chat_texts = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_texts);
		activity_group_chat_info_llyt_all_member = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_all_member);
		activity_group_chat_info_llyt_chat_bg = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_chat_bg);
		
		activity_group_chat_info_chx_dont_disturb = (CheckBox) findViewById(R.id.activity_group_chat_info_chx_dont_disturb);
		activity_group_chat_info_chx_show_nickname = (CheckBox) findViewById(R.id.activity_group_chat_info_chx_show_nickname); 
		activity_group_chat_info_chx_set_top = (CheckBox) findViewById(R.id.activity_group_chat_info_chx_set_top);
		activity_group_chat_info_llyt_report = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_report);
		activity_group_chat_info_llyt_clear_histoy = (LinearLayout) findViewById(R.id.activity_group_chat_info_llyt_clear_histoy);
		activity_group_chat_info_txt_group_name = (TextView) findViewById(R.id.activity_group_chat_info_txt_group_name);
		activity_group_chat_info_btn_exit = (Button) findViewById(R.id.activity_group_chat_info_btn_exit);
		activity_group_chat_info_txt_my_nickname = (TextView) findViewById(R.id.activity_group_chat_info_txt_my_nickname);
		activity_group_chat_info_txt_all_member = (TextView) findViewById(R.id.activity_group_chat_info_txt_all_member);
		activity_group_chat_info_title = (TextView) findViewById(R.id.activity_group_chat_info_title);
	}

	private void setListeners() {
		setBackButton(activity_group_chat_info_btn_back);

		activity_group_chat_info_llyt_all_member.setOnClickListener(this);
		activity_group_chat_info_llyt_group_name.setOnClickListener(this);
		activity_group_chat_info_llyt_group_notice.setOnClickListener(this);
		activity_group_chat_info_llyt_group_qrcode.setOnClickListener(this);
		activity_group_chat_info_llyt_my_nickname.setOnClickListener(this);
		activity_group_chat_info_llyt_chat_images.setOnClickListener(this);
		activity_group_chat_info_llyt_chat_files.setOnClickListener(this);
		activity_group_chat_info_llyt_chat_texts.setOnClickListener(this);
		activity_group_chat_info_llyt_chat_bg.setOnClickListener(this);
		activity_group_chat_info_chx_dont_disturb.setOnClickListener(this);
		activity_group_chat_info_chx_show_nickname.setOnClickListener(this);
		activity_group_chat_info_chx_set_top.setOnClickListener(this);
		activity_group_chat_info_llyt_report.setOnClickListener(this);
		activity_group_chat_info_llyt_clear_histoy.setOnClickListener(this);
		activity_group_chat_info_btn_exit.setOnClickListener(this);

		// Rows without a user id (the slot-0 placeholder, the add tile and the delete tile) are
		// ignored here; those tiles get their own click listeners on the avatar image in getView.
		activity_group_chat_info_grid_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AgentUtils.isBlank(memberList.get(position).getUserId())) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(me, ContactDetailActivity.class);
				intent.putExtra("contactId", memberList.get(position).getUserId());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// myId comes from stored login info, and chatId from the launching intent; every later
		// lookup depends on both.
		myId = AgentSharedPreferences.getUserInfo(me).getUser_id();
		chatId = getIntent().getStringExtra("chatId");

		chatSessionLogic = new ChatSessionLogic(getHelper());
		contactLogic = new ContactLogic(getHelper());
		groupMemberLogic = new GroupMemberLogic(getHelper());
		personLogic = new PersonLogic(getHelper());
		groupLogic = new GroupLogic(getHelper());  // 群组逻辑
		// groupInfo is shared state read by refreshMemberList, the edit dialogs and exitGroup, so
		// it must be non-null before any of them runs.
		groupInfo = groupLogic.selectByJid(chatId + "@im.example");

		// 群不存在时提示并关闭页面
		if (groupInfo == null) {
			// finish does not return from this method; the else branch is what skips member
			// loading, so memberList and the adapter stay unset in this case.
			showToast("您已经退出了该群组，不能查看群信息。");
			finish();
		} else {
			if (groupInfo != null && !AgentUtils.isBlank(groupInfo.getName())) {
				activity_group_chat_info_txt_group_name.setText(groupInfo.getName());
			} else {
				activity_group_chat_info_txt_group_name.setText("未设置");
			}
			if (groupInfo != null) {
				// The flags are stored as ints, and only the value 1 counts as checked; any other
				// value unchecks the box.
				if (groupInfo.getMute() == 1) {
					activity_group_chat_info_chx_dont_disturb.setChecked(true);
				} else {
					activity_group_chat_info_chx_dont_disturb.setChecked(false);
				}
				if(groupInfo.getShowNickname() == 1){
					activity_group_chat_info_chx_show_nickname.setChecked(true);
				}else{
					activity_group_chat_info_chx_show_nickname.setChecked(false);
				}
			}
			// The session row can be absent, and then the pin checkbox keeps its layout default.
			ChatSession chatSession = chatSessionLogic.selectByChatId(chatId);
			if (chatSession != null) {
				if (chatSession.getTopflg() == 1) {
					activity_group_chat_info_chx_set_top.setChecked(true);
				} else {
					activity_group_chat_info_chx_set_top.setChecked(false);
				}
			}
			memberList = new ArrayList<GroupMemberModel>();
			groupMemberGridAdapter = new GroupMemberGridAdapter();
			activity_group_chat_info_grid_members.setAdapter(groupMemberGridAdapter);
			// Starts with an empty list, so the adapter attached above draws nothing until this
			// first refresh fills it.
			refreshMemberList();
		}
	}

	/**
	 * 刷新群成员列表
	 */
	private void refreshMemberList() {

		// Rebuilds everything from the database on each call; clearing first keeps repeated
		// refreshes (sync events, the delayed handler) from duplicating entries.
		memberList.clear();

		List<GroupMember> groupMembers = groupMemberLogic.selectByGroupId(chatId + "@im.example");
		
		// Empty placeholder that reserves slot 0 for the admin; the second loop replaces it with
		// set(0, …).
		memberList.add(new GroupMemberModel());
		
		boolean isNoAdmin = true;
		
		// First pass: checks whether the stored admin's name matches any member's name. For
		// example, with admin a@d and members b@d and a@d, the loop stops at a@d and sets
		// isNoAdmin to false.
		String adminTemp=JID.getName(groupInfo.getAdmin());
		// 检查成员中是否存在群管理员
		for (int i = 0; i < groupMembers.size(); i++) {
			GroupMemberModel model = new GroupMemberModel(groupMembers.get(i));
			String name=JID.getName(model.getUserId());
			if(adminTemp.equals(name)){
				isNoAdmin = false;
				break;
			}
		}

		// Second pass: each member gets an avatar from Person and a display name from getNameById.
		// The admin, or the first member when no admin was found, takes slot 0; isNoAdmin is then
		// false, so later members are appended. For example, with members b and c and an admin x
		// who is absent, b becomes slot 0 and the stored admin, and c follows.
		for (int i = 0; i < groupMembers.size(); i++) {
			final GroupMemberModel model = new GroupMemberModel(groupMembers.get(i));

			Person person = personLogic.getByUserId(JID.getName(model.getUserId()));
			if (person != null) {
				model.setAvatar(person.getProfilephoto());
			}
			
			model.setName(groupMemberLogic.getNameById(chatId, model.getUserId()));
		

			String admin=JID.getName(groupInfo.getAdmin());
			String name=JID.getName(model.getUserId());
			if (!admin.equals(name) && !isNoAdmin) {
				memberList.add(model);
			} else {
				// 管理员（或无管理员时的第一个成员）放在首位
				isNoAdmin=false;
				// Each time this branch runs, it saves the bare name as admin and writes the group
				// row, even when the admin was already correct.
				groupInfo.setAdmin(name);
				groupLogic.update(groupInfo);
				memberList.set(0, model);
			}

		}
		
		String myRemarkName=null;
		// Looks for this user's entry and prefers remark_name, then remarkName, then the display
		// name; if no entry matches, myRemarkName stays null and the label is cleared.
		for (int i = 0; i < memberList.size(); i++) {
			if (myId.equals(JID.getName(memberList.get(i).getUserId()))) {
				if(!AgentUtils.isBlank(memberList.get(i).getRemark_name())){
					myRemarkName=memberList.get(i).getRemark_name();
				}else if(!AgentUtils.isBlank(memberList.get(i).getRemarkName())){
					myRemarkName=memberList.get(i).getRemarkName();
				}else {
					myRemarkName=memberList.get(i).getName();
				}
			} 
		}
		activity_group_chat_info_txt_my_nickname.setText(myRemarkName);
		// When members exist, slot 0 is always replaced, so the size equals the member count (3
		// members give 3). With no members, the placeholder alone gives 1.
		activity_group_chat_info_txt_all_member.setText(getResources().getString(R.string.activity_group_info_label_all, memberList.size()));
		
		// This lookup uses chatId without the "@im.example" suffix used elsewhere. When it finds a
		// row, the count text and title are replaced with getMemberCount.
		Groups groups = groupLogic.selectByJid(chatId);
				
		if(groups != null){
			activity_group_chat_info_txt_all_member.setText(getResources().getString(R.string.activity_group_info_label_all, groupMemberLogic.getMemberCount(chatId)));
			activity_group_chat_info_title.setText(getResources().getString(R.string.activity_group_info_title, groupMemberLogic.getMemberCount(chatId)));
		}
		
		// The add tile is appended after the count is taken, so it is not counted; it always sits
		// after the last member.
		GroupMemberModel addUser = new GroupMemberModel();
		addUser.setAddButton(true);
		memberList.add(addUser);

		// This is an equality test on the name of the stored admin value. Only then is
		// the delete tile appended, so it always comes last.
		if(myId.equals(JID.getName(groupInfo.getAdmin()))) {
			GroupMemberModel deleteUser = new GroupMemberModel();
			deleteUser.setDeleteButton(true);
			memberList.add(deleteUser);
		}
		
		// The adapter reads memberList live, so this single notify redraws the members and the
		// tiles.
		groupMemberGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// One dispatcher serves all views registered in setListeners, keyed by view id. A CheckBox
		// has already toggled when onClick runs, so isChecked gives the new state.
		switch (v.getId()) {
		case R.id.activity_group_chat_info_llyt_all_member: // 全体成员
			toGroupMemberList();
			break;
		case R.id.activity_group_chat_info_llyt_group_name: // 群组名称
			editGroupName();
			break;
		case R.id.activity_group_chat_info_llyt_group_qrcode: // 二维码
			// Re-reads the group row so that the QR screen gets the current id, photo and name; if
			// the row is missing, nothing opens.
			groupInfo = groupLogic.selectByJid(chatId + "@im.example");
			if (groupInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("groupId", groupInfo.getGroupid());
				intent.putExtra("profilephoto", groupInfo.getProfilephoto());
				intent.putExtra("groupName", groupInfo.getName());
				intent.setClass(this, GroupQRCodeActivity.class);
				startActivityForResult(intent, UNIQUE_CODE);
			}
			break;
		case R.id.activity_group_chat_info_llyt_group_notice: // 讨论组公告
			// The notice and report rows only show a toast.
			showToast("正在功能尚未开发完毕");
			break;
		case R.id.activity_group_chat_info_llyt_my_nickname: // 我的昵称
			editMyName();
			break;
		case R.id.activity_group_chat_info_chx_show_nickname: // 显示群成员昵称
            CheckBox cBox2 = (CheckBox) v;
            setShowNickname(cBox2.isChecked());
			break;
		case R.id.activity_group_chat_info_llyt_chat_images: // 聊天图片
			toChatImage();
			break;
		case R.id.activity_group_chat_info_llyt_chat_files: // 聊天文件
			toChatFile();
			break;
		case R.id.activity_group_chat_info_llyt_chat_texts: // 文字查找
			toSearchChatText();
			break;
		case R.id.activity_group_chat_info_llyt_chat_bg: // 设置背景
            // Opens the background picker with size limits and a 9:16 ratio; its choice comes back
            // through onActivityResult under UNIQUE_CODE.
            Intent bgIntent = new Intent();
            bgIntent.putExtra("maxLength", 180);
            bgIntent.putExtra("maxWidth", 320);
            //9:16
            bgIntent.putExtra("ratioX", 9);
            bgIntent.putExtra("ratioY", 16);
            bgIntent.putExtra("fromId", 0);
            bgIntent.setClass(this, ChangeBackGroupActivity.class);
            startActivityForResult(bgIntent, UNIQUE_CODE);
			break;
		case R.id.activity_group_chat_info_chx_dont_disturb: // 消息免打扰状态
            CheckBox cBox = (CheckBox) v;
            setDontDisturb(cBox.isChecked());
			break;
		case R.id.activity_group_chat_info_chx_set_top: // 置顶聊天
            CheckBox cBox3 = (CheckBox) v;
            setTop(cBox3.isChecked());
			break;
		case R.id.activity_group_chat_info_llyt_report: // 举报
			showToast("正在功能尚未开发完毕");
			break;
		case R.id.activity_group_chat_info_llyt_clear_histoy: // 清空聊天记录
			clearChatHistory();
			break;
		case R.id.activity_group_chat_info_btn_exit: // 退出群聊
			exitGroup();
			break;

		default:
			break;
		}
	}

	/**
	 * 群成员列表
	 */
	private void toGroupMemberList() {
		// Passes the bare chatId as "groupId", with no domain suffix.
		Intent intent = new Intent();
		intent.setClass(me, GroupMemberListActivity.class);
		intent.putExtra("groupId", chatId);
		startActivity(intent);
	}

	/**
	 * 查找文字
	 */
	private void toSearchChatText() {
		Intent intent = new Intent();
		intent.setClass(me, SearchActivity.class);
		intent.putExtra("chatId", chatId);
		startActivity(intent);
	}

	/**
	 * 退出群组
	 */
	private void exitGroup() {
		// Only the positive button acts; cancelling leaves the group and the session untouched.
		showConfirmDialog("确定要退出群聊吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// 退出群组操作
					groupLogic.delete(groupInfo);
					String myId = AgentSharedPreferences.getUserInfo(me).getUser_id();
					YHGroupRemove body = new YHGroupRemove();
					// 设置要移除的成员
					body.setMembers(new String[]{myId+"@im.example"});
					GRemoveEvent gcEvent = new GRemoveEvent(body, groupInfo.getGroupid());
					YHApplication.get().getEventBus().post(gcEvent);
					
					// 删除会话
					ChatSessionLogic chatSessionLogic = new ChatSessionLogic(getHelper());
					chatSessionLogic.deleteByChatId(chatId);
					showToast("退出成功");
					// This result code lets the calling chat screen know the user left the group
					// before this screen closes.
					setResult(SingleChatActivity.RESULT_CODE_EXIT_GROUP);
					finish();
				}
			}
		});
	}

	/**
	 * 清空聊天记录
	 */
	private void clearChatHistory() {
		// Clears the messages for chatId but keeps this screen open; the flag and result code let
		// the caller reload when the user returns.
		showConfirmDialog("确定要清除聊天记录吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					ChatMsgLogic chatMsgLogic = new ChatMsgLogic(getHelper());
					chatMsgLogic.clear(chatId);
					showToast("清除完毕");
					historyCleared = true;
					setResult(SingleChatActivity.RESULT_CODE_CLEAR_HISTORY);
				}
			}
		});
	}

	/**
	 * 编辑群名称
	 */
	private void editGroupName() {
		// Length is capped at 32 both by the dialog and again in onInputChanged. The listener's
		// onClick only hides the keyboard; saving happens in onInputChanged.
		showInputDialog("群聊名称", groupInfo.getName(), new CustomInputDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				collapseSoftInputMethod();
			}
			@Override
			public void onInputChanged(String input) {
				if (AgentUtils.isBlank(input)) {
					showToast("群聊名称不能为空");
				} else {
					if(input.length()>32){
						showToast("长度不能超过32字符");
					}else if(!AgentUtils.isBlank(input)){
						// In order: the in-memory group and the local row are updated, the label
						// changes, an update event carries the new name for the group id, and the
						// name is also written by JID.
						groupInfo.setName(input);
						groupLogic.update(groupInfo);
						activity_group_chat_info_txt_group_name.setText(input);

						YHGroupUpdate body = new YHGroupUpdate();
						body.setName(input);
						GUpdateEvent gEvent = new GUpdateEvent(body, groupInfo.getGroupid());
						YHApplication.get().getEventBus().post(gEvent);
						groupLogic.updateGroupName(chatId+"@im.example", input);
					}
				}
			}
		}, 32);
	}


	/**
	 * Both buttons share one listener, and the "which" argument tells them apart; maxLength is
	 * handed to the dialog's own limit.
	 */
	public void showInputDialog(String title, String input,CustomInputDialog.OnClickListener onClickListener, int maxLength) {
		//创建一个Dialog，并设置布局文件
		CustomInputDialog mCustomInputDialog = new CustomInputDialog(this);
		mCustomInputDialog.setTitle(title);
		mCustomInputDialog.setInput(input);
		mCustomInputDialog.setMaxLength(maxLength);
		mCustomInputDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
		mCustomInputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
		mCustomInputDialog.setCancelable(true);
		mCustomInputDialog.show();
	}

	/**
	 * 编辑我的昵称
	 */
	private void editMyName() {
		// The dialog starts from the currently shown nickname and is capped at 20 characters.
		showInputDialog("我的昵称", activity_group_chat_info_txt_my_nickname.getText().toString(),new CustomInputDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				collapseSoftInputMethod();
			}
			@Override
			public void onInputChanged(String input) {
				// Whitespace-only input such as two spaces trims to blank and is rejected; the
				// untrimmed input is what gets saved.
				if (AgentUtils.isBlank(input)||AgentUtils.isBlank(input.trim())) {
					showToast("昵称不能为空");
				} else {
					if(input.length()>20){
						showToast("长度不能超过20字符");
					}else if(!AgentUtils.isBlank(input)){
						// A partial GroupMember carrying only the group id, the user JID and the
						// new remark is enough for updateRemarkName.
						GroupMember groupMember = new GroupMember();
						groupMember.setGroupid(groupInfo.getGroupid());
						groupMember.setUserId(myId+"@im.example");
						groupMember.setRemark_name(input);
						groupMemberLogic.updateRemarkName(groupMember);
						activity_group_chat_info_txt_my_nickname.setText(input);
						YHGroupUpdate body = new YHGroupUpdate();
						// The update event carries a single member entry, holding this user's JID
						// and remark.
						YHGroupMember member = new YHGroupMember();
						member.setJid(myId+"@im.example");
						member.setRemark_name(input);
						body.setMembers(new YHGroupMember[]{member});
						GUpdateEvent gEvent = new GUpdateEvent(body, groupInfo.getGroupid());
						YHApplication.get().getEventBus().post(gEvent);
					}
				}
			}
		}, 20);
	}

	/**
	 * 设置聊天置顶
	 * 
	 */
	private void setTop(boolean checked) {
		// Writes 1 or 0 as the session's top flag, the same flag initData reads to check the box.
		if (checked) {
			chatSessionLogic.updateTopflg(chatId, 1);
		} else {
			chatSessionLogic.updateTopflg(chatId, 0);
		}
	}

	/**
	 * 设置群免打扰
	 * 
	 */
	private void setDontDisturb(boolean checked) {
		if (checked) {
			// Keyed by chatId plus the domain suffix, the same key initData uses to read mute.
			groupLogic.updateMute(chatId + "@im.example", 1);
		} else {
			groupLogic.updateMute(chatId + "@im.example", 0);
		}
		// Mute is stored locally as 1 or 0, and then the same value is posted as a contact update
		// for the group JID under the "im.example" domain.
		YHGContactUpdate body = new YHGContactUpdate();
		body.setJid(chatId + "@im.example");
		if(checked){
			body.setMute(1);
		}else{
			body.setMute(0);
		}
		UGContactEvent uContactEvent = new UGContactEvent(body, "selmera.com");
		YHApplication.get().getEventBus().post(uContactEvent);
	}

	/**
	 * 设置是否显示群成员的昵称
	 *
	 */
	private void setShowNickname(boolean checked){
		// Writes 1 or 0 for the group's nickname flag, the same value initData reads back.
		if(checked) {
			groupLogic.updateShowNickname(chatId + "@im.example", 1);
		}else{
			groupLogic.updateShowNickname(chatId + "@im.example", 0);
		}
		// Result code 9 tells the caller that the nickname display setting changed, unless code 8
		// was already set.
		if (!historyCleared) {
			setResult(SingleChatActivity.RESULT_CODE_SHOW_NICKNAME);
		}
	}
	
	
	/**
	 * 聊天图片
	 */
	private void toChatImage() {
		// Passes the bare chatId as "fromJid".
		Intent intent = new Intent();
		intent.setClass(me, ChatImageGridActivity.class);
		intent.putExtra("fromJid", chatId);
		startActivity(intent);
	}

	/**
	 * 聊天文件
	 */
	private void toChatFile() {
		// Passes the bare chatId as "fromJid" together with a session type of 1.
		Intent intent = new Intent();
		intent.setClass(me, ChatFileListActivity.class);
		intent.putExtra("fromJid", chatId);
		intent.putExtra("chatSessionType", 1);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Member add or delete screens trigger a refresh only on RESULT_OK, delayed 500 ms through
		// setRefreshHandler.
		switch (requestCode) {
		case GroupMemberDeleteActivity.UNIQUE_CODE:
		case CreatContactGroupActivity.UNIQUE_CODE:
			if (resultCode == RESULT_OK) {
				setRefreshHandler.sendEmptyMessageDelayed(0, 500);
			}
			break;
		case UNIQUE_CODE:
			if (null != data) {
				Groups dto = new Groups();
				// JID.getName strips any domain from chatId, so the key is always chatId's name
				// plus "@im.example".
				dto.setGroupid(JID.getName(chatId) + "@im.example");
				String photoPath = data.getStringExtra("backValue");

				if (String.valueOf(-1).equals(photoPath)) {
					dto.setBackground(photoPath);
				} else {
					boolean result = photoPath.matches("[0-9]+");

					if (result) {
						dto.setBackground(photoPath);
					} else {
						File photo = new File(photoPath);
						Uri uri = Uri.fromFile(photo);
						dto.setBackground(uri.toString());
					}
				}

				// A count of 0 means no group row was updated, so the user is asked to retry; on
				// success, this screen closes.
				int count = groupLogic.updateBackgroudImage(dto);
				if (count == 0) {
					showToast("聊天背景设置失败，请重新设置");
				} else {
					GroupChatInfoActivity.this.finish();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Called by the event bus on the main thread; only successful sync results rebuild the member
	 * grid.
	 */
	public void onEventMainThread(SyncResultJob.JobReceiveEvent ev) {
		if (ReceiveEvent.EventType.success == ev.getType()) {
			refreshMemberList();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering pairs with onCreate, including the path where initData finished early.
		super.onDestroy();

		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	/**
	 * 群组人员适配器
	 * 
	 */
	private class GroupMemberGridAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private DisplayImageOptions networkOptions;

		public GroupMemberGridAdapter() {
			inflater = LayoutInflater.from(me);

			// Options shared by every member avatar: a default avatar for empty, loading and
			// failed images, memory and disk caching, RGB_565 and 5 dp rounded corners.
			networkOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(me, 5))).build();
		}

		@Override
		public int getCount() {
			// Includes the admin slot, the members, the add tile and the delete tile when it is
			// present.
			return memberList.size();
		}

		@Override
		public GroupMemberModel getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so each branch below must reset the text and the click listener,
			// or a reused row would keep a previous member's handler.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.grid_item_group_member, null);
				holder.grid_item_group_member_img_avatar = (ImageView) convertView.findViewById(R.id.grid_item_group_member_img_avatar);
				holder.grid_item_group_member_txt_name = (TextView) convertView.findViewById(R.id.grid_item_group_member_txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GroupMemberModel model = memberList.get(position);

			// Members are drawn only when they have a non-blank name. Entries without a name are
			// reset first, and the add and delete tiles are then filled by their own branches below.
			if (!AgentUtils.isBlank(model.getName())) {
				ImageLoader.getInstance().displayImage(model.getAvatar(), holder.grid_item_group_member_img_avatar, networkOptions);
				holder.grid_item_group_member_txt_name.setText(model.getName());
				holder.grid_item_group_member_img_avatar.setOnClickListener(new OnContactClickListener(model));
			} else {
				ImageLoader.getInstance().displayImage(model.getAvatar(), holder.grid_item_group_member_img_avatar, networkOptions);
				holder.grid_item_group_member_txt_name.setText("");
				holder.grid_item_group_member_img_avatar.setOnClickListener(null);
			}

			// The add tile overrides the avatar, text and listener set above; it loads a fixed
			// drawable without the shared options.
			if (model.isAddButton()) {
				ImageLoader.getInstance().displayImage("drawable://2130837613", holder.grid_item_group_member_img_avatar);
				holder.grid_item_group_member_txt_name.setText("");
				holder.grid_item_group_member_img_avatar.setOnClickListener(new OnAddMemberClickListener());
			}

			// The delete tile exists only when this user is admin and, like the add tile,
			// overrides the earlier settings.
			if (model.isDeleteButton()) {
				ImageLoader.getInstance().displayImage("drawable://2130837623", holder.grid_item_group_member_img_avatar);
				holder.grid_item_group_member_txt_name.setText("");
				holder.grid_item_group_member_img_avatar.setOnClickListener(new OnDeleteMemberClickListener());
			}
			Log.d("getView", position + "=" + model.isAddButton() + "," + model.isDeleteButton() + ", ");
			return convertView;
		}

		class ViewHolder {
			ImageView grid_item_group_member_img_avatar;
			TextView grid_item_group_member_txt_name;
		}

	}

	/**
	 * Opens contact details for one member; onActivityResult has no case for the request code
	 * used, so the result is not handled.
	 */
	public class OnContactClickListener implements View.OnClickListener {

		private GroupMemberModel model;

		public OnContactClickListener(GroupMemberModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			Intent singleIntent = new Intent();
			singleIntent.setClass(GroupChatInfoActivity.this, ContactDetailActivity.class);
			singleIntent.putExtra("contactId", model.getUserId());
			startActivityForResult(singleIntent, ContactDetailActivity.UNIQUE_CODE);
		}
	}

	public class OnAddMemberClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only entries with a user id are collected, which leaves out the placeholder and the
			// tiles; they are passed with type 2 and the bare group id.
			ArrayList<String> memberIds = new ArrayList<String>();
			for (int i = 0; i < memberList.size(); i++) {
				if (!AgentUtils.isBlank(memberList.get(i).getUserId())) {
					memberIds.add(memberList.get(i).getUserId());
				}
			}

			Intent intent = new Intent();
			intent.setClass(GroupChatInfoActivity.this, CreatContactGroupActivity.class);
			intent.putStringArrayListExtra("memberIds", memberIds);
			intent.putExtra("type", 2);
			intent.putExtra("gid", chatId);
			// A RESULT_OK answer under this code makes onActivityResult schedule a delayed member
			// refresh.
			startActivityForResult(intent, CreatContactGroupActivity.UNIQUE_CODE);
		}

	}

	public class OnDeleteMemberClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(GroupChatInfoActivity.this, GroupMemberDeleteActivity.class);
			intent.putExtra("groupId", chatId);
			// Passes the bare chatId; a RESULT_OK answer schedules the same delayed refresh.
			startActivityForResult(intent, GroupMemberDeleteActivity.UNIQUE_CODE);
		}

	}

}
