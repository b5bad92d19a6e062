/*
 * Shows incoming friend requests. initData reads every Hello row through HelloLogic and drops
 * deleted rows and rows sent by the signed-in user. It joins each remaining row with its Contacts
 * and Person rows into a ContactModel and hands the list to ContactNewFriendListView. While this
 * screen is registered on the application event bus, an UpdateNewFriendEvent rebuilds the same
 * list in place through refreshData. The search box filters that list on every keystroke, the add
 * button and phone-contact row open other screens, and the back button passes a read flag to
 * HelloLogic before closing.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.view.ContactNewFriendListView;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class ContactNewFriendActivity extends BaseDbActivity  {

	public static final int UNIQUE_CODE = 10300;
	private CustomEditText activity_contact_new_friend_search_edit_search;
	private TextView activity_contact_new_friend_btn_back;
	private PullToRefreshSwipeListView activity_contact_new_friend_list;
	private Context context;

	
	private TextView activity_contact_new_friend_add_btn;
	private LinearLayout activity_contact_new_friend_mobel_contact;

	
	/**
	 * The full, unfiltered set of request rows. Searching never removes entries from it, so each
	 * search starts again from the whole set.
	 */
	private List<ContactModel> contactList;

	
	/**
	 * Renders contactList into the pull-to-refresh list. initData and refreshData both hand it the
	 * complete list, and the search box asks it to filter that list.
	 */
	private ContactNewFriendListView contactGroupListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_new_friend_list);
		// initData and the listeners use the views looked up by initViews, so these three calls
		// must run in this order.
		initViews();
		setListeners();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
        // Registration happens on every resume but removal only in onDestroy, so events still
        // arrive while the screen is paused. The isRegistered check stops a second register call
        // each time the screen returns.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
        	YHApplication.get().getEventBus().register(this);
        }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
        	YHApplication.get().getEventBus().unregister(this);
        }
	}
	/**
	 * 页面控件初始化
	 */
	private void initViews() {
		// The application context is kept for the back button, which obtains its own database
		// helper from it.
		context = getApplicationContext();
		activity_contact_new_friend_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_contact_new_friend_list);
		activity_contact_new_friend_search_edit_search = (CustomEditText) findViewById(R.id.activity_contact_new_friend_search_edit_search);
		activity_contact_new_friend_btn_back = (TextView)findViewById(R.id.activity_contact_new_friend_btn_back);
		activity_contact_new_friend_add_btn = (TextView) findViewById(R.id.activity_contact_new_friend_add_btn);
		activity_contact_new_friend_mobel_contact = (LinearLayout) findViewById(R.id.activity_contact_new_friend_mobel_contact);
	}

	/**
	 * 给各控件添加监听器
	 */
	private void setListeners() {
		activity_contact_new_friend_btn_back.setOnClickListener(backOnClickListener);
		activity_contact_new_friend_search_edit_search.addTextChangedListener(watcher);
		activity_contact_new_friend_search_edit_search.setOnEditorActionListener(new SearchEditor());
		activity_contact_new_friend_add_btn.setOnClickListener(new OnBtnClickListener());
		activity_contact_new_friend_mobel_contact.setOnClickListener(new OnBtnClickListener());
	}

	/**
	 * 初始化数据页面
	 */
	private void initData() {
		contactGroupListView = new ContactNewFriendListView(me, activity_contact_new_friend_list);
		contactList = new ArrayList<ContactModel>();
		HelloLogic helloLogic = new HelloLogic(getHelper());
		ContactLogic contactLogic = new ContactLogic(getHelper());
		PersonLogic personLogic = new PersonLogic(getHelper());
		// Each model is inserted at index 0 below, which reverses the query order: rows A, B, C
		// are shown as C, B, A.
		List<Hello> helloList = helloLogic.queryAllWithOrder();
		if(helloList != null && helloList.size() > 0){
			UserModel userModel = AgentSharedPreferences.getUserInfo(this);
			for (Hello hello : helloList) {
				// Rows whose delete flag is 1 are skipped.
				if (hello.getDelFlg()==1) {
					continue;
				}
				// Requests whose sender name, as extracted by JID.getName, equals the signed-in
				// user's name are skipped.
				if(JID.getName(hello.getFromId()).equals(JID.getName(userModel.getUser_id()))){
					continue;
				}
				ContactModel model = new ContactModel();
				// Contacts are stored under the full JID, which is the bare name plus
				// "@im.example".
				Contacts contacts = contactLogic.selectByJid(JID.getName(hello.getFromId()) + "@im.example");
				// Without a Contacts row the model gets no message, id or status. Only a Person
				// row can still fill in its name and photo.
				if(contacts != null){
					model.setMsg(hello.getMessage());
					model.setContactId(contacts.getContactid());
					// A fixed placeholder name and its pinyin are set first, so the model still
					// has a name when no Person row exists.
					model.setContactName("未命名");
					model.setPinyin(PinyinUtil.getPinYin(model.getContactName()));
					model.setStatus(contacts.getStatus());
				}
				Person person = personLogic.selectByUserId(JID.getName(hello.getFromId()));
				if (person != null) {
					// A Person row replaces the placeholder and recomputes the pinyin from the
					// real name.
					model.setContactName(person.getName());
					model.setPinyin(PinyinUtil.getPinYin(model.getContactName()));
					model.setRemarkname(person.getRemarkname());
					model.setRemarkpinyin(person.getRemarkpinyin());
					model.setProfilephoto(person.getProfilephoto());
				}
				// Models are added with or without a Contacts or Person row, so every request that
				// passed both filters appears.
				contactList.add(0, model);
			}
		}
		contactGroupListView.initData(contactList);
	}
	/**
	 * 新好友更新事件的监听
	 */
	public void onEventMainThread(SyncResultJob.UpdateNewFriendEvent e) {
		refreshData();
	}
	
	/**
	 * 刷新数据页面
	 */
	private void refreshData() {
		// Empties the existing list and repeats initData's query, filtering and joining. The view
		// and the search watcher then see the refreshed rows through the same list object.
		contactList.clear();
		HelloLogic helloLogic = new HelloLogic(getHelper());
		ContactLogic contactLogic = new ContactLogic(getHelper());
		PersonLogic personLogic = new PersonLogic(getHelper());
		List<Hello> helloList = helloLogic.queryAllWithOrder();
		if(helloList != null && helloList.size() > 0){
			UserModel userModel = AgentSharedPreferences.getUserInfo(this);
			for (Hello hello : helloList) {
				if (hello.getDelFlg()==1) {
					continue;
				}
				if(JID.getName(hello.getFromId()).equals(JID.getName(userModel.getUser_id()))){
					continue;
				}
				ContactModel model = new ContactModel();
				Contacts contacts = contactLogic.selectByJid(JID.getName(hello.getFromId()) + "@im.example");
				if(contacts != null){
					model.setMsg(hello.getMessage());
					model.setContactId(contacts.getContactid());
					model.setContactName("未命名");
					model.setPinyin(PinyinUtil.getPinYin(model.getContactName()));
					model.setStatus(contacts.getStatus());
				}
				Person person = personLogic.selectByUserId(JID.getName(hello.getFromId()));
				if (person != null) {
					model.setContactName(person.getName());
					model.setPinyin(PinyinUtil.getPinYin(model.getContactName()));
					model.setRemarkname(person.getRemarkname());
					model.setRemarkpinyin(person.getRemarkpinyin());
					model.setProfilephoto(person.getProfilephoto());
				}
				contactList.add(0, model);
			}
		}
		contactGroupListView.initData(contactList);
	}
	
	private class OnBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_contact_new_friend_add_btn:
				Intent addContactCntent = new Intent();
				addContactCntent.setClass(ContactNewFriendActivity.this, ContactAddContactActivity.class);
				startActivity(addContactCntent);
				break;
			case R.id.activity_contact_new_friend_mobel_contact:
				Intent phoneContact = new Intent();
				phoneContact.setClass(ContactNewFriendActivity.this, ContactPhoneAddListActivity.class);
				// Opens the phone-contact screen, expecting a result under request code 11100.
				startActivityForResult(phoneContact, 11100);
				break;
			default:
				break;
			}
		}
		
	}

	private class SearchEditor implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the search action hides the keyboard and reports the event as consumed.
			// Filtering itself is done by the text watcher, and other actions fall through to
			// default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				collapseSoftInputMethod();
				handled = true;
			}
			return handled;
		}
		
	}

	/**
	 * 返回按钮的监听器
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// A helper is acquired through OpenHelperManager and released right after the update,
			// so each getHelper call is paired with one releaseHelper before the screen closes.
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			HelloLogic helloLogic = new HelloLogic(helper);
			// Passes 1 to updateReadyFlag on the stored requests before leaving the screen.
			helloLogic.updateReadyFlag(1);
			OpenHelperManager.releaseHelper();
			finish();
		}
	};

	/**
	 * 搜索框的监听器
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole box text instead of s and filters the complete contactList each
			// time, so deleting characters widens the results again.
			String searchContact = activity_contact_new_friend_search_edit_search.getText().toString();
			contactGroupListView.searchData(contactList, searchContact);
		}
	};

}
