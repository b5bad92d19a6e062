/*
 * Lets the user pick contacts from an alphabetized, searchable list. Depending on the "type"
 * extra, it then creates a chat, adds members to an existing group, or turns a one-to-one chat
 * into a group. Every pick or unpick goes through contactSelected, which keeps listSelectData, the
 * avatar strip and the confirm button label in step. Confirming posts create or invite events on
 * the application event bus. A group create finishes only when GCreateResultJob's receive event
 * arrives; that handler invites the selected members and returns the new gid. When a message or
 * favorite is being forwarded, prompts name the recipient, and a list header opens a group picker
 * whose gid is relayed back through onActivityResult.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.group.GCreateEvent;
import com.app.yunhuoer.base.event.group.GInviteEvent;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selmera.xmpp.group.body.YHGroupCreate;
import com.selmera.xmpp.group.body.YHGroupInvite;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.CreatContactGroupListAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.group.GCreateResultJob;
import com.bravevel.bravevel.job.group.GJoinJob;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;
import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * getHelper, me, showConfirmDialog, showToast and collapseSoftInputMethod are not declared here,
 * so they come from BaseDbActivity or its ancestors.
 */
public class CreatContactGroupActivity extends BaseDbActivity {
	private ExpandableListView eListView;
	private CreatContactGroupListAdapter adapter;
	/**
	 * Holds the application context. It is used to inflate the letter popup and to build avatar
	 * ImageViews.
	 */
	private Context mContext = null;

	public final static int TYPE_CREATE = 1;// 创建聊天
	public final static int TYPE_ADD = 2;// 添加群聊成员
	public final static int TYPE_SINGL_TO_GROUP = 3;// 单人扩展为多人聊天
	/**
	 * Request code used when starting SingleChatActivity.
	 */
	public final static int UNIQUE_CODE = 11200;
	private CustomEditText searchEditText;
	private LinearLayout add_face_List;
	private HorizontalScrollView face_scrol_view;
	private SideBar assortView;
	private TextView btnConfirm, btnCancel;
	private TextView creat_group_empty_prompt;
	private LinearLayout creat_group_img_area;
	/**
	 * contactList is the list object handed to the adapter and is always refilled in place, so the
	 * adapter keeps seeing it. allContactList is the full snapshot built by selectAll, and each
	 * filter or refresh copies from it.
	 */
	private List<ContactModel> contactList, allContactList;// 联系人列表
	private View selfView;
	/**
	 * Read from the "type" intent extra with default 0. For 0, the confirm switch matches no case
	 * and does nothing.
	 */
	private int type;// 1:创建聊天;2:添加群成员;3:单聊扩展为群聊
	/**
	 * Holds ids of people already in the chat or group. Most checks compare JID.getName of both
	 * sides; the TYPE_ADD invite filter and getSingleToGroupName compare whole strings.
	 */
	private List<String> memberIds;// 群成员id
	private String addGID; // 添加到的群组id

	UserModel userModel;
	/**
	 * Holds the current selection in the order it was picked. getGroupName takes display names
	 * from the front of this list.
	 */
	List<ContactModel> listSelectData = new ArrayList<ContactModel>();

	private String meetingId = "";

	private PersonLogic personLogic;
	private ContactLogic contactLogic;

	private ChatMsgModel resendMessage = null;
	private FavoriteModel resendFavorite = null;

	private CustomProgressDialog loadingProgress;
	private boolean isShowProgress = true;
	/**
	 * Set to the group-creation text before showLoading. It is only read when the dialog is first
	 * built, so a later change does not reach an existing dialog.
	 */
	private String loadingText = null;

	// 0:非转发;1:转发消息或收藏
	private int from = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_contact_group);

		mContext = getApplicationContext();

		selfView = getWindow().getDecorView();

		Intent intent = getIntent();
		meetingId = intent.getStringExtra("meetingId");
		memberIds = intent.getStringArrayListExtra("memberIds");
		type = intent.getIntExtra("type", 0);
		addGID = intent.getStringExtra("gid");
		// initViews must run before setListeners and initData. Both touch the views, and selectAll
		// inside initData can call contactSelected, which adds avatars and updates btnConfirm.
		initViews();
		setListeners();

		// Guarded because onResume performs the same registration, and registering twice is
		// avoided.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}

		initData();
	}

	/**
	 * Builds the database logic objects, detects forwarding, attaches the optional group header
	 * and adapter, prepares image options, and then loads contacts. The image options and
	 * userModel are set before selectAll because selectAll can call contactSelected, which uses
	 * both.
	 */
	private void initData() {
		contactLogic = new ContactLogic(getHelper());
		personLogic = new PersonLogic(getHelper());
		contactList = new ArrayList<ContactModel>();

		resendMessage = (ChatMsgModel) getIntent().getSerializableExtra("resendMessage");
		resendFavorite = (FavoriteModel) getIntent().getSerializableExtra("resendFavorite");

		// from becomes 1 when either a message or a favorite is being forwarded. This switches the
		// confirm prompts from "create" wording to "send to" wording.
		if (resendMessage != null || resendFavorite != null) {
			from = 1;
		} else {
			from = 0;
		}
		
		
		// 判断是否添加选择组
		if (resendMessage != null || resendFavorite != null) {
			View headerView = LayoutInflater.from(me).inflate(R.layout.view_select_contact_header, null);
			
			TextView txtSelectGroup = (TextView) headerView.findViewById(R.id.view_select_contact_header_select_group);
			
			txtSelectGroup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(me, ContactGroupListActivity.class);
					intent.putExtra("resendMessage", resendMessage);
					intent.putExtra("resendFavorite", resendFavorite);
					// The picked group's gid comes back through onActivityResult, which passes it
					// on to this activity's caller.
					startActivityForResult(intent, ContactGroupListActivity.UNIQUE_CODE);
				}
			});
			
			// The header is added before setAdapter below, because older Android versions reject
			// headers added after an adapter is set.
			eListView.addHeaderView(headerView);
		}
		

		// The adapter shares contactList and sends selection changes through faceImageHandler,
		// which routes them to contactSelected.
		adapter = new CreatContactGroupListAdapter(this, contactList, faceImageHandler);
		eListView.setAdapter(adapter);

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this, 5))).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		userModel = AgentSharedPreferences.getUserInfo(this);
		this.selectAll();
	}

	private void initViews() {
		eListView = (ExpandableListView) findViewById(R.id.creat_group_elist);
		assortView = (SideBar) findViewById(R.id.creat_group_assort);
		searchEditText = (CustomEditText) findViewById(R.id.creat_group_edit_search);
		searchEditText.setHint("搜索下面云活的好友");
		add_face_List = (LinearLayout) findViewById(R.id.creat_group_add_face_List);
		face_scrol_view = (HorizontalScrollView) findViewById(R.id.scrollView1);
		btnConfirm = (TextView) findViewById(R.id.creat_group_button_addcon_confirm);
		btnConfirm.setEnabled(false);
		btnConfirm.setOnClickListener(confirmClickListener);
		btnCancel = (TextView) findViewById(R.id.creat_group_button_addcon_cancel);
		btnCancel.setOnClickListener(cancleClickListener);
		creat_group_empty_prompt = (TextView) findViewById(R.id.creat_group_empty_prompt);
		creat_group_img_area = (LinearLayout) findViewById(R.id.creat_group_img_area);

		searchEditText.setOnEditorActionListener(new SearchEditor());

		assortView.setAssort(new String[] { "🔍", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
				"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" });
	}

	/**
	 * Created as a field on the main thread, so messages are handled on the main looper. msg.obj
	 * must be a ContactModel whose isContactSelected already holds the new state.
	 */
	private Handler faceImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ContactModel model = (ContactModel) msg.obj;
			contactSelected(model);
		}
	};

	// 确认选择的联系人
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		// The button is disabled while listSelectData is empty, so at least one contact is
		// selected here.
		public void onClick(View view) {
			String myself = userModel.getUser_id();

			switch (type) {
			// For example, picking {self, Bob} gives size 2 with self present, which opens a
			// single chat with Bob. Picking {Bob, Carol} creates a group.
			case TYPE_CREATE:
				if (listSelectData != null && listSelectData.size() == 1) { // 创建单聊
					createSingleChat();
				} else if (listSelectData != null && listSelectData.size() == 2) {
					boolean isMeInList = false;
					// 选择两人且其中有自己，做单聊处理
					for (ContactModel model : listSelectData) {
						// 选择中有我
						if (myself.equals(JID.getName(model.getContactId()))) {
							isMeInList = true;
							break;
						}
					}

					if (isMeInList) {
						createSingleChat();
					} else {
						createGroupChat();
					}
				} else {
					createGroupChat();
				}
				break;

			case TYPE_ADD:
				showConfirmDialog("确定变更群成员吗？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Only ids absent from memberIds are invited. contactSelected already
							// keeps existing members out of listSelectData.
							List<String> list = new ArrayList<String>();
							for (ContactModel model : listSelectData) {
								if (!memberIds.contains(model.getContactId())) {
									list.add(model.getContactId());
								}
							}
							String[] members = new String[list.size()];

							YHGroupInvite yhBody = new YHGroupInvite();
							yhBody.setMembers(list.toArray(members));
							// The target address is the bare group name plus a fixed domain
							// suffix.
							GInviteEvent ginvite = new GInviteEvent(yhBody, JID.getName(addGID) + "@im.example");

							YHApplication.get().getEventBus().post(ginvite);
							// The activity finishes right after posting and returns the group id
							// without waiting for an invite result.
							showLoading();
							Intent intent = new Intent();
							intent.putExtra("gid", addGID);
							intent.putExtra("sid", "");
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
				break;

			case TYPE_SINGL_TO_GROUP:
				createSingleToGroupChat();
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener cancleClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			finish();
		};
	};

	/**
	 * Builds a confirm prompt and, on confirmation, returns the chosen partner's bare name as
	 * "sid". For example, with from=1 and selection [self, Bob (remark "B")], the prompt fills the
	 * placeholder with "B".
	 */
	private void createSingleChat() {

		String title;
		// A plain create prompt shows when not forwarding or when the only pick is oneself.
		// Otherwise the prompt names the first selected contact other than the user, preferring the
		// remark name.
		if (this.from == 0
				|| (listSelectData.size() == 1 && JID.getName(userModel.getUser_id()).equals(
						JID.getName((listSelectData.get(0)).getContactId())))) {
			title = "确定创建单聊？";
		} else {
			title = "确定要发送给：#1#？";
			for (ContactModel contactModel : listSelectData) {
				if (JID.getName(userModel.getUser_id()).equals(JID.getName(contactModel.getContactId()))) {
					continue;
				}
				String name = contactModel.getContactName();
				if (!AgentUtils.isBlank(contactModel.getRemarkname())) {
					name = contactModel.getRemarkname();
				}

				title = title.replace("#1#", name);

				break;
			}
		}

		showConfirmDialog(title, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Stays on the last bare name checked if every entry is the user.
					String contactId = "";
					for (ContactModel contactModel : listSelectData) {
						contactId = JID.getName(contactModel.getContactId());
						if (!contactId.equals(JID.getName(userModel.getUser_id()))) {
							break;
						}
					}

					// The bare name of the first selected contact other than the user (or the user
					// when alone) goes back to the caller as "sid".
					if (from == 1 || from == 0) {
						Intent backIntent = new Intent();
						backIntent.putExtra("sid", contactId);
						setResult(RESULT_OK, backIntent);
						finish();
					} else {
						 Intent intent = new Intent();
				         intent.setClass(CreatContactGroupActivity.this, SingleChatActivity.class);
				            
				         intent.putExtra("fromJid", contactId);
				         
				         if (resendMessage != null) {
				        	 intent.putExtra("resendMessage", resendMessage);
				         }
				         
				         if (resendFavorite != null) {
				        	 intent.putExtra("resendFavorite",resendFavorite);
				         }
				         
				         intent.putExtra("chatType", 0);
				         
				         startActivityForResult(intent, UNIQUE_CODE);
					}
				}
			}
		});
	}

	// 群聊
	private void createGroupChat() {

		String title;
		if (this.from == 0) {
			title = "确定创建群聊吗？";
		} else {
			title = "确定要发送给：#1#？";
			title = title.replaceAll("#1#", getGroupName() + "(" + listSelectData.size() + "人)");
		}

		showConfirmDialog(title, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					loadingText = "创建群组中...";
					showLoading();
					YHGroupCreate body = new YHGroupCreate();
					body.setName(getGroupName());
					body.setTag("");
					// Completion arrives later in
					// onEventMainThread(GCreateResultJob.JobReceiveEvent), which sends the
					// invites. The loading dialog stays up until a GJoinJob post event or until
					// the activity finishes.
					GCreateEvent gcreate = new GCreateEvent(body, "chat.example");
					YHApplication.get().getEventBus().post(gcreate);
				}
			}
		});
	}

	// 单聊扩展为群聊
	private void createSingleToGroupChat() {
		String title;
		if (this.from == 0) {
			title = "确定创建群聊吗？";
		} else {
			title = "确定要发送给：#1#？";
			title = title.replaceAll("#1#", getGroupName() + "(" + listSelectData.size() + "人)");
		}

		showConfirmDialog(title, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					loadingText = "创建群组中...";
					showLoading();
					YHGroupCreate body = new YHGroupCreate();
					// getSingleToGroupName appends every entry of memberIds to listSelectData
					// before naming the group, so the invite sent after creation also covers the
					// original chat partners. Entries already present are not appended again.
					body.setName(getSingleToGroupName());
					body.setTag("");
					GCreateEvent gcreate = new GCreateEvent(body, "chat.example");
					YHApplication.get().getEventBus().post(gcreate);
				}
			}
		});
	}

	/**
	 * The name joins at most five display names (remark name if set) with commas. It stops before
	 * a contact name after the first would push the length past 32. Example: "Alice,Bob," is 10 chars, so a next
	 * name of 23 chars (33 > 32) ends the loop. The trailing comma is then cut, so at least one
	 * name must be appended. The confirm button is disabled while nothing is selected.
	 */
	private String getGroupName() {
		String nickName = "";
		// 获取群名成员不能超过5个
		int count = (listSelectData.size() > 5) ? 5 : listSelectData.size();
		ContactModel model;
		for (int i = 0; i < count; i++) {
			model = listSelectData.get(i);
			if (i > 0 && nickName.length() + (model.getContactName()).length() > 32) {
				break;
			}
			nickName += (AgentUtils.isBlank(model.getRemarkname()) ? model.getContactName() + "," : model
					.getRemarkname() + ",");
		}
		nickName = nickName.substring(0, nickName.length() - 1);
		return nickName;
	}

	/**
	 * Merges the original chat members into the selection, looking up each one's name and remark
	 * name through PersonLogic. It then builds a comma-joined name from up to five display names,
	 * capped by a 32-character length check.
	 */
	private String getSingleToGroupName() {

		PersonLogic personLogic = new PersonLogic(getHelper());

		// 把原有聊天成员加入已选列表
		for (String idTemp : memberIds) {
			boolean added = false;
			for (ContactModel selected : listSelectData) {
				if (selected.getContactId().equals(idTemp)) {
					added = true;
				}
			}
			if (added) {
				continue;
			}
			ContactModel model = new ContactModel();
			model.setContactId(idTemp);
			Person perDto = personLogic.getByUserId(idTemp);
			model.setContactName(perDto.getName());
			model.setRemarkname(perDto.getRemarkname());
			listSelectData.add(model);
		}

		String nickName = "";
		// 获取群名成员不能超过5个
		int count = (listSelectData.size() > 5) ? 5 : listSelectData.size();
		ContactModel model;
		for (int i = 0; i < count; i++) {
			model = listSelectData.get(i);
			if (nickName.length() + (model.getContactName()).length() > 32) {
				break;
			}
			nickName += (AgentUtils.isBlank(model.getRemarkname()) ? model.getContactName() + "," : model
					.getRemarkname() + ",");
		}
		nickName = nickName.substring(0, nickName.length() - 1);
		return nickName;
	}

	/**
	 * Holds the id of the group created by the last successful create result.
	 */
	private String gid;

	/**
	 * Called on the main thread by the event bus. Only a success result is acted on. The member
	 * list uses full contact ids, and the user's own full id is appended when missing. For
	 * example, selected a and b with the user c gives members [a, b, c].
	 */
	public void onEventMainThread(GCreateResultJob.JobReceiveEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			// 邀请人加入群组
			String self = AgentSharedPreferences.getUserInfo(this).getUser_id() + "@im.example";
			gid = ev.getGid();
			List<String> list = new ArrayList<String>();
			for (ContactModel model : listSelectData) {
				list.add(model.getContactId());
			}

			if (!list.contains(self)) {
				list.add(self);
			}

			String[] members = new String[list.size()];

			YHGroupInvite body = new YHGroupInvite();
			body.setMembers(list.toArray(members));
			GInviteEvent ginvite = new GInviteEvent(body, gid);
			YHApplication.get().getEventBus().post(ginvite);
			Intent intent = new Intent();
			intent.putExtra("gid", gid);
			intent.putExtra("sid", "");
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Wires three listeners: the side bar jumps to a letter group and shows a popup letter, the
	 * search box filters on each change, and touching the list hides the keyboard.
	 */
	private void setListeners() {
		assortView.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {
			PopupWindow popupWindow;
			View layoutView = LayoutInflater.from(mContext).inflate(R.layout.popup_letter, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);

			@Override
			public void onTouchAssortListener(String str) {
				// indexOfKey returns -1 when no contact falls under that letter; the list then
				// stays where it is.
				int index = adapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					eListView.setSelectedGroup(index);
				}

				if (popupWindow != null) {
					text.setText(str);
				} else {
					// The popup is created on the first touch and reused while the finger moves.
					// onTouchAssortUP dismisses it and clears the reference, so the next touch
					// builds a new one.
					popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, false);
					popupWindow.showAtLocation(selfView, Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}
		});

		searchEditText.addTextChangedListener(watcher);

		eListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				collapseSoftInputMethod();
				// Returns false so the list still scrolls and receives clicks after the keyboard
				// is hidden.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}

		String searchContact = searchEditText.getText().toString();
		if (!AgentUtils.isBlank(searchContact)) {
			searchContactList(searchContact);
		} else {
			this.refreshData();
		}
	}

	public void refreshData() {
		this.updateContactList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Refills contactList in place from allContactList, toggles the empty prompt, and lets the
	 * adapter regroup. Every group is then expanded so all contacts are visible, because
	 * ExpandableListView groups start collapsed.
	 */
	public void updateContactList() {
		contactList.clear();

		contactList.addAll(allContactList);

		if (contactList.isEmpty()) {
			creat_group_empty_prompt.setVisibility(View.VISIBLE);
		} else {
			creat_group_empty_prompt.setVisibility(View.GONE);
		}

		adapter.updateList();

		int length = adapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			eListView.expandGroup(i);
		}
	}

	/**
	 * Filters on every keystroke, so the search key itself only needs to hide the keyboard.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String searchContact = searchEditText.getText().toString();
			searchContactList(searchContact);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Filters by substring. Characters that pinyin4j maps to pinyin are kept as typed, and other
	 * characters are lowercased; the result is matched against the lowercased name, pinyin, remark
	 * name and remark pinyin. Since && binds tighter than ||, each field is tested only when it is
	 * not blank. For example, typing "Li" becomes "li" and matches the pinyin "liming". An empty
	 * or null query shows everything.
	 */
	public void searchContactList(String searchContact) {
		contactList.clear();
		contactList.addAll(allContactList);

		List<ContactModel> showList = new ArrayList<ContactModel>();
		if (searchContact != null && !"".equals(searchContact) && contactList != null && contactList.size() > 0) {
			// 汉字保持原样，其他字符转为小写
			String formatSearchContact = "";
			for (int i = 0; i < searchContact.length(); ++i) {
				char srcChar = searchContact.charAt(i);
				String[] temp = PinyinHelper.toHanyuPinyinStringArray(srcChar);
				System.out.println(temp);
				if (temp != null) {
					formatSearchContact += String.valueOf(srcChar);
				} else {
					formatSearchContact += String.valueOf(srcChar).toLowerCase();
				}
			}

			for (ContactModel contactModel : contactList) {
				if (!AgentUtils.isBlank(contactModel.getContactName())
						&& contactModel.getContactName().toLowerCase().indexOf(formatSearchContact) != -1
						|| !AgentUtils.isBlank(contactModel.getPinyin())
						&& contactModel.getPinyin().toLowerCase().indexOf(formatSearchContact) != -1
						|| !AgentUtils.isBlank(contactModel.getRemarkname())
						&& contactModel.getRemarkname().toLowerCase().indexOf(formatSearchContact) != -1
						|| !AgentUtils.isBlank(contactModel.getRemarkpinyin())
						&& contactModel.getRemarkpinyin().toLowerCase().indexOf(formatSearchContact) != -1) {
					showList.add(contactModel);
				}

			}
		} else {
			showList.addAll(contactList);
		}

		// Copies the result back into the same list object, so the adapter sees the filter.
		contactList.clear();
		contactList.addAll(showList);

		if (contactList.isEmpty()) {
			creat_group_empty_prompt.setVisibility(View.VISIBLE);
		} else {
			creat_group_empty_prompt.setVisibility(View.GONE);
		}

		adapter.updateList();

		int length = adapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			eListView.expandGroup(i);
		}
	}

	/**
	 * Runs when an avatar in the strip is tapped; the avatar's tag is its ContactModel. Existing
	 * members are ignored. Otherwise the contact is unselected, and contactSelected removes its
	 * avatar and list entry. The adapter is then refreshed so the row's check state clears.
	 */
	View.OnClickListener deleteListener = new View.OnClickListener() {
		public void onClick(View view) {
			ContactModel model = (ContactModel) view.getTag();

			boolean deleteFlag = true;
			if (memberIds != null && memberIds.size() > 0) {
				for (String contactId : memberIds) {
					if (JID.getName(contactId).equals(JID.getName(model.getContactId()))) {
						deleteFlag = false;
					}
				}

			}
			if (deleteFlag) {
				model.setContactSelected(false);
				contactSelected(model);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Loads every contact with status 2 and black not equal to 1 into allContactList, filling each
	 * contact's details from the first matching Person row. A single Person probe object is
	 * reused, with only its userId changed on each pass.
	 */
	private void selectAll() {
		allContactList = new ArrayList<ContactModel>();
		List<Contacts> list = contactLogic.queryAll();

		Person person = new Person();
		for (Contacts contacts : list) {
			if (contacts.getStatus() == 2 && contacts.getBlack() != 1) {
				ContactModel model = new ContactModel();
				String contactId = contacts.getContactid();
				contactId = JID.getName(contactId);
				person.setUserId(contactId);

				model.setAddAndSelected(checkSelected(JID.getName(contacts.getContactid())));
				model.setContactId(contacts.getContactid());
				model.setStatus(contacts.getStatus());
				model.setMute(contacts.getMute());
				model.setStarred(contacts.getStarred());

				// Defaults the name to empty, so a contact with no Person row still has a non-null
				// name for search and naming.
				model.setContactName("");

				List<Person> personList = personLogic.selectByUserid(person);

				if (personList != null && personList.size() > 0) {
					Person resutnPerson = personList.get(0);

					model.setContactName(resutnPerson.getName());
					model.setPinyin(resutnPerson.getPinyin());
					model.setRemarkname(resutnPerson.getRemarkname());
					model.setRemarkpinyin(resutnPerson.getRemarkpinyin());

					model.setEmail(resutnPerson.getEmail());
					model.setRegion(resutnPerson.getRegion());
					model.setSignature(resutnPerson.getSignature());

					model.setProfilephoto(resutnPerson.getProfilephoto());

					model.setUseralias(resutnPerson.getUseralias());
					model.setYuke(resutnPerson.getYuke());

					// 设置联系人类型
					model.setUserType(String.valueOf(resutnPerson.getUserType()));
				}

				/*--------------------------------现有之前选择之后，用户重新进入选择界面需要选择状态--------------------------------*/
				if (model.isAddAndSelected()) {
					// Existing members also reach contactSelected here. Its memberIds check keeps
					// them out of listSelectData, so the call mainly refreshes the confirm button.
					model.setContactSelected(true);
					contactSelected(model);
				}

				allContactList.add(model);
			}
		}
	}

	/**
	 * Returns true when the bare name matches the bare name of any memberIds entry. Returns false
	 * when memberIds is null or empty.
	 */
	private boolean checkSelected(String contactid) {
		if (memberIds != null && memberIds.size() > 0) {

			for (String userId : memberIds) {
				if (JID.getName(userId).equals(contactid)) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * Applies the model's selected flag. Unselecting removes the avatar and the list entry that
	 * match the full contact id. Selecting adds a 36dp avatar and an entry unless the bare name is
	 * already selected or is an existing member. Either way, the button label is recomputed
	 * afterwards.
	 */
	private void contactSelected(ContactModel model) {
		if (!model.isContactSelected()) {
			for (int i = 0; i < add_face_List.getChildCount(); i++) {
				// Every child of the strip is an ImageView tagged with its ContactModel, as set in
				// the select branch below.
				ImageView image = (ImageView) add_face_List.getChildAt(i);
				ContactModel temp = (ContactModel) image.getTag();
				if (temp.getContactId().equals(model.getContactId())) {
					add_face_List.removeView(image);
					break;
				}
			}

			for (int j = 0; j < listSelectData.size(); j++) {
				ContactModel temp = listSelectData.get(j);
				if (temp.getContactId().equals(model.getContactId())) {
					listSelectData.remove(temp);
					break;
				}
			}
		} else {
			// The avatar is built before the duplicate checks; it is simply dropped when addFlag
			// ends up false.
			ImageView image = new ImageView(mContext);
			int width = AgentUtils.dip2px(mContext, 36.0F);
			int height = AgentUtils.dip2px(mContext, 36.0F);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, height);
			para.setMargins(6, 0, 6, 0);
			image.setLayoutParams(para);
			image.setTag(model);

			if (model.getProfilephoto() != null && !model.getProfilephoto().equals("")) {
				displayImage(model.getProfilephoto(), image);
			} else {
				image.setImageResource(R.drawable.default_avatar);
			}

			boolean addFlag = true;
			
			for (ContactModel listModel : listSelectData) {
				if (JID.getName(model.getContactId()).equals(JID.getName(listModel.getContactId()))) {
					addFlag = false;
				}
			}
			
			
			// A contact whose bare name matches any memberIds entry is never added. So
			// existing members stay out of listSelectData even when preselected.
			for (String uid : memberIds != null ? memberIds : new ArrayList<String>()) {
				if (JID.getName(uid).equals(JID.getName(model.getContactId()))) {
					addFlag = false;
				}
			}

			if (addFlag) {
				listSelectData.add(model);
				image.setTag(model);
				image.setOnClickListener(deleteListener);

				// Scrolls by a large offset to keep the newest avatars in view;
				// HorizontalScrollView clamps offsets past its end.
				face_scrol_view.scrollBy(AgentUtils.dip2px(mContext, 525.0F), AgentUtils.dip2px(mContext, 36.0F));
				add_face_List.addView(image);
			}
		}

		String ME_ID = userModel.getUser_id();
		String countShow = "确定";
		// The count excludes entries flagged addAndSelected. For example, three fresh picks show
		// "确定(3)". Any non-empty selection enables the button.
		if (listSelectData.size() > 0) {
			String countText = "确定(" + listSelectData.size() + ")";
			int count = listSelectData.size();
			for (ContactModel contact : listSelectData) {
				if (contact.isAddAndSelected()) {
					count--;
				}
			}
			countShow = "确定(" + count + ")";
			if (listSelectData.size() == 1) {
				btnConfirm.setEnabled(true);
			} else {
				btnConfirm.setEnabled(true);
			}
		} else {
			btnConfirm.setEnabled(false);
		}
		btnConfirm.setText(countShow);
	}

	// 图片
	private DisplayImageOptions options;

	/**
	 * Relies on options being built in initData; Universal Image Loader uses them for
	 * placeholders, caching and rounded corners.
	 */
	private void displayImage(String imageurl, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageurl, imageView, options);
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the event bus no longer holds or calls this finished activity.
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	/**
	 * Handles the keyboard's search action by hiding the keyboard and consuming the event;
	 * filtering has already happened in the text watcher.
	 */
	private class SearchEditor implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isConsume = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				collapseSoftInputMethod();
				isConsume = true;
			}

			return isConsume;
		}

	}

	/**
	 * A posted join event hides the loading dialog. A not-connected event also shows a
	 * creation-failure toast. Other event types are ignored.
	 */
	public void onEventMainThread(GJoinJob.JobPostEvent e) {
		if (e.getType() == PostEvent.EventType.posted) {
			dismissLoading();
		} else if (e.getType() == PostEvent.EventType.notconnected) {
			dismissLoading();
			showToast("群组创建失败");
		}
	}

	/**
	 * Builds the dialog lazily once and then reuses it, so its message is fixed at the first call.
	 */
	private void showLoading() {
		if (isShowProgress) {
			if (loadingProgress == null) {
				loadingProgress = new CustomProgressDialog(me);
				if (loadingText == null) {
					loadingProgress.setMessage(me.getString(R.string.common_loading));
				} else {
					loadingProgress.setMessage(loadingText);
				}
			}
			loadingProgress.show();
		}
	}

	private void dismissLoading() {
		// Does nothing when the dialog was never created or is already hidden.
		if (null != loadingProgress) {
			if (loadingProgress.isShowing()) {
				loadingProgress.dismiss();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful group-picker result is relayed, passing its gid back as this
		// activity's own result. Other results and cancellations are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == ContactGroupListActivity.UNIQUE_CODE) {
				String gid = data.getStringExtra("gid");
				
				Intent backIntent = new Intent();
				backIntent.putExtra("gid", gid);
				setResult(RESULT_OK, backIntent);
				finish();
			}
		}
	}
	
	
}
