/*
 * Lets the user pick friends from the local contact database for a meeting, showing each pick as a
 * small avatar in a strip and a count on the confirm button. onCreate reads the intent extras,
 * then builds the views, listeners and data in that order. selectAll loads the friends and
 * pre-selects anyone already in memberIds. Every selection change, whether from the list adapter
 * through faceImageHandler, from an avatar tap or from that pre-selection, passes through
 * contactSelected, which keeps listSelectData and the avatar strip in step. On confirm, the picks
 * are returned as an activity result, posted to the server as meeting members, or sent to each
 * picked contact as a meeting card message, depending on the type and from extras.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.chat.ChatMCardEvent;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selmera.xmpp.msg.body.YHMsgMCard;
import com.selmera.xmpp.msg.body.YHMsgMCardBody;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.MultSelContactListAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SideBar;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 
 * 功能描述:选择联系人
 * 
 * 
 */
public class AddUserFromContactActivity extends BaseDbActivity {
		private CustomEditText searchEditText;// 查询输入框
		private ExpandableListView eListView;// 好友列表
		private MultSelContactListAdapter adapter;// 好友列表适配器
		private SideBar assortView;// 侧边栏A-Z
		/**
		 * The list the adapter displays; it is cleared and refilled in place from allContactList
		 * on resume and on every search, so the adapter keeps the same reference.
		 */
		private List<ContactModel> contactList;// 好友集合
		/**
		 * Full set of selectable friends, built once by selectAll and never filtered; searches
		 * always start again from it.
		 */
		private List<ContactModel> allContactList;// 好友集合
		private Context mContext = null;
		/**
		 * Current picks in the order they were added; each entry has a matching avatar ImageView
		 * in add_face_List.
		 */
		List<ContactModel> listSelectData = new ArrayList<ContactModel>();
		/**
		 * In appointment mode this holds the members passed in; confirm replaces it with the
		 * picks, while cancel and back return it unchanged.
		 */
		List<ContactModel> listAppointMeetingData = new ArrayList<ContactModel>();
		
		String from = "";
		String meetingId = "";
		String creator = "";
		
		private LinearLayout add_face_List;
		private Button btnConfirm;
	    private TextView add_user_empty_prompt;
	    private TextView btnCancel;
	    private  View selfView;
	    
	    private DisplayImageOptions options;// 显示图片的配置
	    private ContactLogic contactLogic;
	    private PersonLogic personLogic;
	    private String  type;
	    /**
	     * Ids of people who are already members; they start selected and deleteListener ignores
	     * taps on their avatars. Outside appointment mode the list is empty.
	     */
	    private List<String> memberIds;

	    @Override
		protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_add_user_from_contact);
			mContext = this.getApplicationContext();
			selfView = this.getWindow().getDecorView(); 
			Intent intent = getIntent();
			from = intent.getStringExtra("from");
			type = intent.getStringExtra("type");
			creator = intent.getStringExtra("creator");
			// In appointment mode the membersInfo extra must be present, because the loop below
			// iterates it directly to seed memberIds.
			if("AppointmentMeetingActivity".equals(type)){
				if(memberIds == null) {
					memberIds = new ArrayList<String>();
				}
				listAppointMeetingData = (List<ContactModel>) intent.getSerializableExtra("membersInfo");
				for(ContactModel cm: listAppointMeetingData){
					memberIds.add(cm.getContactId().toString());
				}
			}else{
				meetingId = intent.getStringExtra("meetingId");
				memberIds  = new ArrayList<String>();
			}
			// Order matters: initData ends in selectAll, which can call contactSelected and touch
			// add_face_List and btnConfirm, so the views must exist first.
			initViews();
	        setListeners();
	        initData();
		}
		private void initData(){
			contactLogic = new ContactLogic(getHelper());
			personLogic = new PersonLogic(getHelper());
			contactList = new ArrayList<ContactModel>();
			// The adapter is given faceImageHandler, so a tick in the list reaches contactSelected
			// as a Message.
			adapter = new MultSelContactListAdapter(this, contactList,faceImageHandler);
			eListView.setAdapter(adapter);
			
			// Used by displayImage for the avatar thumbnails; it is built before selectAll because
			// pre-selected contacts load their avatars there.
			options = new DisplayImageOptions.Builder()//
		    .showImageForEmptyUri(R.drawable.default_avatar)//
		    .showImageOnLoading(R.drawable.default_avatar)//
		    .showImageOnFail(R.drawable.default_avatar)//
		    .cacheInMemory(true)//
		    .cacheOnDisk(true)//
		    .considerExifParams(true)//
		    .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this, 5)))
		    .bitmapConfig(Bitmap.Config.RGB_565)//
		    .build();
			
			selectAll();
		}
		
		
		private void initViews(){
			eListView = (ExpandableListView) findViewById(R.id.add_user_elist);
			assortView = (SideBar) findViewById(R.id.add_user_assort);
			searchEditText = (CustomEditText) findViewById(R.id.add_user_edit_search);
			add_face_List = (LinearLayout) findViewById(R.id.add_user_add_face_List);
			btnConfirm = (Button) findViewById(R.id.add_user_button_addcon_confirm);
			// Stays disabled until contactSelected sees at least one pick.
			btnConfirm.setEnabled(false);
			add_user_empty_prompt = (TextView)findViewById(R.id.add_user_empty_prompt);
			btnConfirm.setOnClickListener(confirmClickListener);
			btnCancel = (TextView) findViewById(R.id.add_user_button_addcon_cancel);
			btnCancel.setOnClickListener(cancleClickListener);
		}
		
		private View.OnClickListener confirmClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Appointment mode hands the picks back to the caller; otherwise from decides
				// between a server request and chat messages.
				if("AppointmentMeetingActivity".equals(type)){
					Intent backIntent = new Intent();
					listAppointMeetingData.clear();
					listAppointMeetingData.addAll(listSelectData);
					backIntent.putExtra("membersInfo", (Serializable)listAppointMeetingData);
					// The result code is APPO_MEETING_UNIQUE_CODE rather than RESULT_OK, and
					// cancel and back use the same code.
					setResult(AppointmentMeetingActivity.APPO_MEETING_UNIQUE_CODE, backIntent);
				}else{
					if("MeetingListActivity".equals(from)){
						//拼接好的联系人，传给服务器。
						addMeetingMemberRequest();
					}else {
						//即时会议向，往每个选择的联系人发消息。
						for (int i = 0; i < listSelectData.size(); i++) {
							// Each pick gets its own ChatMCardEvent on the event bus, carrying a
							// card with meetingId and creator and addressed to the full contact
							// id.
							ContactModel contactModel = listSelectData.get(i);
							YHMsgMCard cardMsg =new YHMsgMCard();
							String to= contactModel.getContactId();
							cardMsg.setType("mcard");
							YHMsgMCardBody body = new YHMsgMCardBody();
							body.setName("即时会议");
							body.setId(meetingId);
							body.setCreator(creator);
							cardMsg.setBody(body);
							ChatMCardEvent cardEvent= new ChatMCardEvent(cardMsg,to);
							YHApplication.get().getEventBus().post(cardEvent);
						}
					}
				}
				// Runs right after the request is queued, so the activity closes without waiting
				// for the server reply.
				finish();
			}
		};
		
		
		private View.OnClickListener cancleClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel returns the members originally passed in, dropping any changes made on
				// this screen.
				if("AppointmentMeetingActivity".equals(type)){
					Intent backIntent = new Intent();
					backIntent.putExtra("membersInfo", (Serializable)listAppointMeetingData);
					setResult(AppointmentMeetingActivity.APPO_MEETING_UNIQUE_CODE, backIntent);
				}
				finish();
			}
		};
		
		/**
		 * 会议成员值
		 *
		 */
		private class MeetingMemberIdForm extends BaseForm {
			/**
			 * Member ids that go into the request body.
			 */
			String[] members;
			public String[] getMembers() {
				return members;
			}
			public void setMembers(String[] members) {
				this.members = members;
			}
			
		}
	    
		private void addMeetingMemberRequest() {
			// Builds the members endpoint for this meeting by appending the meetingId and
			// "/member" to the meeting path.
			String url = ServerConstants.Path.CREATE_MEETING_INFO(me) + "/"+ meetingId +"/member";
			
			JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					finish();
				}
			}) {

				@Override
				public byte[] getBody() {
					// getBody runs when the queue sends the request, so it reads listSelectData at
					// that moment and trims each contact id with JID.getName.
					MeetingMemberIdForm form = new MeetingMemberIdForm();
					String[]  memberIds = new String[listSelectData.size()];
					for(int i=0; i<listSelectData.size(); i++){
						memberIds[i] =  JID.getName(listSelectData.get(i).getContactId());
					}
					form.setMembers(memberIds);
					// The form text is encoded with the platform default charset.
					return form.toString().getBytes();
				}
			};
			YHApplication.get().getRequestQueue().add(request);

		}
	    
		private void setListeners() {
			//侧边导航监听器
			assortView.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {
				// The letter popup is created on the first touch, reused while the finger moves,
				// and dismissed and set to null on release.
				PopupWindow popupWindow;
				View layoutView = LayoutInflater.from(mContext).inflate(R.layout.popup_letter, null);
				TextView text = (TextView) layoutView.findViewById(R.id.content);
				
				@Override
				public void onTouchAssortListener(String letter) {
					// Looks up the letter among the adapter's group keys; -1 means no group starts
					// with that letter, so the list stays where it is.
					int index = adapter.getAssort().getHashList().indexOfKey(letter);
					if (index != -1) {eListView.setSelectedGroup(index);}
					if (popupWindow != null) {text.setText(letter);} else {
						popupWindow = new PopupWindow(layoutView,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
						popupWindow.showAtLocation(selfView, Gravity.CENTER, 0, 0);
					}
					text.setText(letter);
				}
				
				@Override
				public void onTouchAssortUP() {
					if (popupWindow != null) { popupWindow.dismiss(); }
					popupWindow = null;
				}
			});
			searchEditText.addTextChangedListener(watcher);
			eListView.setOnTouchListener(new View.OnTouchListener(){
				// Hides the keyboard on any list touch; returning false lets the list still handle
				// the scroll or click.
				public boolean onTouch(View v, MotionEvent event) { 
					collapseSoftInputMethod();
					return false;
				}
			});
		}
		
		/**
		 * 
		 * 功能描述: 刷新显示Resume
		 */
		@Override
		public void onResume() {
			super.onResume();
			// Rebuilds the list from allContactList, so any filter still typed in the search box
			// is no longer applied after resuming.
			updateContactList();
	        adapter.notifyDataSetChanged();
		}
		
		/**
		 * 
		 * 功能描述: 刷新显示
		 */
		public void refreshData() {
			updateContactList();
	        adapter.notifyDataSetChanged();
		}
		
		 /**
		 * 
		 * 功能描述: 更新联系人列表 
		 */
	    public void updateContactList() { 
	    	contactList.clear();
	    	contactList.addAll(allContactList);
	    	if(contactList.isEmpty()){
	    		add_user_empty_prompt.setVisibility(View.VISIBLE);
	    	}else{
	    		add_user_empty_prompt.setVisibility(View.GONE);
	    	}
	    	// The adapter regroups contactList, then every group is expanded so no section opens
	    	// collapsed.
	    	adapter.updateList();
	    	int length = adapter.getGroupCount();
			for (int i = 0; i < length; i++) {
				eListView.expandGroup(i);
			}
	    }
	    
		 /**
		 * 
		 * 功能描述: 联系人查询
		 */
	    public void searchContactList(String searchContact) { 
	    	contactList.clear();
	    	contactList.addAll(allContactList);
			List<ContactModel> showList = new ArrayList<ContactModel>();
			// Null or empty search text, or no contacts at all, shows the full list.
			if(searchContact != null && !"".equals(searchContact) && contactList != null && contactList.size() >0) {
				//能取到拼音的是中文字符,原样保留;否则按拼音处理,转成小写
				String formatSearchContact = "";
				for (int i = 0; i < searchContact.length(); i++) {
					char searchChar = searchContact.charAt(i);
					String[] print = PinyinHelper.toHanyuPinyinStringArray(searchChar);
					System.out.println(print);
					// Characters that have a pinyin reading are kept as typed and all others are
					// lowercased. For example, "Li王" becomes "li王", and that string is matched as
					// a substring of the name, pinyin, remark name or remark pinyin.
					if (print != null) { formatSearchContact += String.valueOf(searchChar);
					} else {formatSearchContact += String.valueOf(searchChar).toLowerCase();
					}
				}
				for (ContactModel contactModel : contactList) {
					// A contact matches if any one of its four non-blank fields contains the text;
					// blank fields are skipped rather than matched.
					if ((!AgentUtils.isBlank(contactModel.getContactName()) 
						&& (contactModel.getContactName().indexOf(formatSearchContact) != -1)) 
							|| (!AgentUtils.isBlank(contactModel.getPinyin()) 
							&& (contactModel.getPinyin().indexOf(formatSearchContact) != -1)) 
								|| (!AgentUtils.isBlank(contactModel.getRemarkname()) 
								&& (contactModel.getRemarkname().indexOf(formatSearchContact) != -1)) 
									|| (!AgentUtils.isBlank(contactModel.getRemarkpinyin()) 
									&& (contactModel.getRemarkpinyin().indexOf(formatSearchContact) != -1))) { 
											showList.add(contactModel);
					}
				}
			} else{
	    		showList.addAll(allContactList);
			}
			// contactList ends up holding only the matches, and the empty prompt reflects the
			// filtered result.
			contactList.clear();
			contactList.addAll(showList);
	    	if(contactList.isEmpty()) {
	    		add_user_empty_prompt.setVisibility(View.VISIBLE);
	    	} else {
	    		add_user_empty_prompt.setVisibility(View.GONE);
	    	}
	    	adapter.updateList();
	    	int length = adapter.getGroupCount();
			for (int i = 0; i < length; i++) {
				eListView.expandGroup(i);
			}
	    }

		/**
		 * 功能描述:搜索框文字变化时,过滤联系人列表
		 */
		private TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field text instead of using s, so each keystroke filters from
				// scratch.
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
		 * 
		 * 功能描述: 取缓存中联系人信息
		 */
	    private void selectAll() {
	    	allContactList = new ArrayList<ContactModel>();
			List<Contacts> list = contactLogic.queryAll();
			// One Person object is reused as the query key, with only its userId changed for each
			// contact.
			Person person = new Person();
			for (Contacts contacts : list) {
				if (!isLoginUser(contacts.getContactid())) {//判断如果是登录用户就不显示 
					// Only contacts with status 2, other than the logged-in user, are offered.
					if (2 == contacts.getStatus()) {//只显示通讯录中的好友
						List<Person> personList = new ArrayList<Person>();
						String contactId = contacts.getContactid();
						contactId = JID.getName(contactId);
						person.setUserId(contactId);
						ContactModel model = new ContactModel();
						// A contact starts selected when its trimmed id matches one of memberIds.
						model.setAddAndSelected(checkSelected(JID.getName(contacts.getContactid()))); 
						//setAdd;表示是否要在选择的时候添加到右边的成员栏中
						//SetSelected.表示 页面的联系人列表选择的框是否打勾
						model.setContactId(contacts.getContactid());
						model.setStatus(contacts.getStatus());
						model.setMute(contacts.getMute());
						model.setStarred(contacts.getStarred());
						// Name defaults to empty; when no Person row is found the other profile
						// fields stay unset, and search skips them as blank.
						model.setContactName("");
						personList = personLogic.selectByUserid(person);
						if (personList != null && personList.size() > 0) {
							Person resutnPerson = new Person();
							// If several Person rows match, only the first is used.
							resutnPerson = personList.get(0);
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
							model.setUserType(String.valueOf(resutnPerson.getUserType()));
						}
						// Pre-selected contacts go through contactSelected so their avatars and
						// the confirm count are already shown at startup.
						if(model.isAddAndSelected()){
							model.setContactSelected(true);
							contactSelected(model);
						}
						allContactList.add(model);
					}
				}
			}
		}
		
		private boolean checkSelected(String contactid){
			if(memberIds != null && memberIds.size() >0){
				for(String contact : memberIds){
					// The caller passes an already trimmed id, so only the member entry is trimmed
					// here.
					if(JID.getName(contact).equals(contactid)){
						return true;
					}
				}
			}
			return false;
		}
	    /**
		 * 
		 * 功能描述: 判断如果是登录用户就不显示
		 */
	    private boolean isLoginUser(String contactid) {
	    	UserModel userModel = AgentSharedPreferences.getUserInfo(this.getApplicationContext());
			// Compares the JID.getName forms of both ids, so differences in the rest of the id are
			// ignored.
			return JID.getName(userModel.getUser_id()).equals(JID.getName(contactid));
		}
	    
	    /**
		 * 
		 * 功能描述: 根据uri取图片资源(本地或服务器端)
		 */
		private void displayImage(String imageurl, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageurl, imageView, options);
		}
	    
	    /**
	     *  功能描述: 头像选择（加载头像）
	     */
	    private Handler faceImageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The sender must set msg.obj to a ContactModel whose selected flag already says
				// whether to add or remove it.
				ContactModel model = (ContactModel) msg.obj;
		    	contactSelected(model);
			}
	    };
	    
	    View.OnClickListener deleteListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactModel model = (ContactModel) v.getTag(); 
				// Avatars of existing members cannot be removed; the tap is ignored.
				for(String mem : memberIds){
					if(JID.getName(model.getContactId()).equals(JID.getName(mem))){
						return;
					}
				}
				// Clearing the flag makes contactSelected take its removal path; notify refreshes
				// the list checkbox.
				model.setContactSelected(false);
		    	contactSelected(model);
		    	adapter.notifyDataSetChanged();
			}
		};
		
		/**
		 * 
		 * 功能描述: 键盘监听事件
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			//按下键盘上返回按钮
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back in appointment mode returns the original members, the same as cancel; super
				// still handles the key, so the activity closes as usual.
				if("AppointmentMeetingActivity".equals(type)){
					Intent backIntent = new Intent();
					backIntent.putExtra("membersInfo", (Serializable)listAppointMeetingData);
					setResult(AppointmentMeetingActivity.APPO_MEETING_UNIQUE_CODE, backIntent);
				}
			 }
			return super.onKeyDown(keyCode, event);
		}
		
		private void contactSelected(ContactModel model) {
			// Removal path: removes the first avatar and the first pick whose full contact id
			// equals the model's id.
			if (!model.isContactSelected()) {
				for (int i = 0; i < add_face_List.getChildCount(); i++) {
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
						// The loop breaks right after the removal, so the shifted indexes are
						// never used.
						listSelectData.remove(temp);
						break;
					}
				}
			} else {
				// Addition path: a 36dp avatar view is built first but is only attached if the
				// contact is not already picked.
				ImageView image = new ImageView(mContext);
				int width = AgentUtils.dip2px(mContext, 36);
				int height = AgentUtils.dip2px(mContext, 36);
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
				for(ContactModel listModel : listSelectData){

					// Duplicates are checked on JID.getName forms, while the removal path compares
					// full contact ids.
					if(JID.getName(model.getContactId()).equals(JID.getName(listModel.getContactId()))){
						addFlag = false;
					}
				}
				if(addFlag){
					listSelectData.add(model);
					image.setTag(model);
					image.setOnClickListener(deleteListener);
					add_face_List.addView(image);
				}
			}
			// Label example: three picks show "确定(3)" and enable the button; zero picks show "确定"
			// and disable it.
			String countShow = "确定";
			if (listSelectData.size() > 0) {
				countShow = "确定(" + listSelectData.size() + ")";
				btnConfirm.setEnabled(true);
			} else if (listSelectData.size() == 0) {
				btnConfirm.setEnabled(false);
			}
			btnConfirm.setText(countShow);
		}
	}
