/*
 * Lists blacklisted contacts in an expandable, letter-grouped list with a side bar and a search
 * box. Rows come from the contact table, keeping only contacts whose black flag is non-zero, and
 * each row is filled from the matching person row. contactList is the one list handed to
 * ContactBlackListAdapter. Every refresh clears it, refills it through seleteAllContact, calls
 * adapter.updateList and then expands every group. Typing in the search box reruns that load and
 * narrows the rows to name, pinyin or remark matches, and a result for UNIQUE_CODE reloads the
 * whole list.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.ContactBlackListAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Description:黑名单列表
 *
 */
public class ContactBlackListActivity extends BaseDbActivity {
	/**
	 * 请求码
	 */
	public static final int UNIQUE_CODE = 10430;
	/** 回退按钮. */
	private TextView activity_contact_black_list_btn_back;
	/** 搜索框. */
	private CustomEditText activity_contact_black_list_search;
	/** 字母表. */
	private SideBar activity_contact_black_list_assort;
	/** 列表. */
	private ExpandableListView eListView;
	/** 适配器. */
	private ContactBlackListAdapter adapter;
	/** list集合. */
	private List<ContactModel> contactList;
	/** 搜索输入的字符. */
	private String searchContact;
	/** 无结果提示. */
	private TextView activity_contact_black_list_empty_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_black_list);
		// initViews must run first because setListeners and initData use the views it finds, and
		// initData needs the list view to attach the adapter.
		initViews();
		setListeners();
		initData();
	}

	/**
	 * Description: 初始化View.
	 */
	private void initViews() {
		activity_contact_black_list_btn_back = (TextView) findViewById(R.id.activity_contact_black_list_btn_back);
		activity_contact_black_list_search = (CustomEditText) findViewById(R.id.activity_contact_black_list_search);
		eListView = (ExpandableListView) findViewById(R.id.activity_contact_black_list_elist);
		eListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_view_empty, null));
		activity_contact_black_list_assort = (SideBar) findViewById(R.id.activity_contact_black_list_assort);
		activity_contact_black_list_empty_prompt = (TextView) findViewById(R.id.activity_contact_black_list_empty_prompt);
	}

	/**
	 * Description:设置事件监听器.
	 */
	private void setListeners() {
		setBackButton(activity_contact_black_list_btn_back);
		// One popup is kept per touch: it is created on the first letter event, reused while the
		// finger moves, and dismissed and cleared on release so the next touch makes a new one.
		// The popup layout and its text view are inflated once and reused for every touch.
		activity_contact_black_list_assort.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {
			PopupWindow popupWindow;
			View layoutView = LayoutInflater.from(ContactBlackListActivity.this).inflate(R.layout.popup_letter, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}

			@Override
			public void onTouchAssortListener(String assort) {
				// Group index for the touched letter from the adapter's assort table; -1 means no
				// group has that letter, so the list is not moved.
				int lenght = adapter.getAssort().getHashList().indexOfKey(assort);
				if (lenght != -1) {
					eListView.setSelectedGroup(lenght);
				}
				if (popupWindow != null) {
					// 更改内容
					text.setText(assort);

				} else {
					popupWindow = new PopupWindow(layoutView, LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, false);
					// 显示PopupWindow
					popupWindow.showAtLocation(ContactBlackListActivity.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);

				}
				// Runs in both branches, so a new popup and a reused one both show the current
				// letter.
				text.setText(assort);
			}
		});
		activity_contact_black_list_search.addTextChangedListener(watcher);
	}

	/**
	 * Description: 初始化数据.
	 */
	private void initData() {
		// The list is refreshed by clearing and refilling this same object and then calling
		// updateList, never by assigning a new list.
		contactList = new ArrayList<ContactModel>();
		adapter = new ContactBlackListAdapter(ContactBlackListActivity.this, contactList);
		eListView.setAdapter(adapter);
		seleteAllContact();// 获取联系人列表
		adapter.updateList();
		// The group count is read after updateList so newly built groups are included, and every
		// letter section starts expanded.
		int length = adapter.getGroupCount();
		for (int x = 0; x < length; x++) {
			eListView.expandGroup(x);
		}
	}

	/**
	 * Description: 获取黑名单中的所有联系人.
	 */
	private void seleteAllContact() {
		// Appends and never clears, so callers empty contactList first or rows would repeat. A
		// blacklisted contact with no person row is still added, with an empty name and no pinyin,
		// so it is shown but cannot match a non-empty search.
		ContactLogic contactLogic = new ContactLogic(getHelper());
		PersonLogic personLogic = new PersonLogic(getHelper());

		List<Contacts> list = contactLogic.queryAll();
		if (list != null && list.size() > 0) {
			// One Person is reused as the query key for every contact; only its user id changes
			// between lookups.
			Person dto = new Person();
			for (Contacts contacts : list) {
				// Any non-zero black flag counts as blacklisted.
				if (contacts.getBlack() != 0) {
					List<Person> lists;
					String contactId = contacts.getContactid();
					contactId = JID.getName(contactId);
					dto.setUserId(contactId);
					ContactModel model = new ContactModel();
					// The model keeps the full contactid, while the person lookup uses its
					// JID.getName form.
					model.setContactId(contacts.getContactid());
					model.setStatus(contacts.getStatus());
					model.setMute(contacts.getMute());
					model.setStarred(contacts.getStarred());
					model.setContactName("");
					lists = personLogic.selectByUserid(dto);

					if (lists != null && lists.size() > 0) {
						// When several person rows share the id, only the first is used.
						Person person = lists.get(0);
						model.setContactName(person.getName());
						model.setPinyin(person.getPinyin());
						model.setRemarkname(person.getRemarkname());
						model.setRemarkpinyin(person.getRemarkpinyin());
						model.setEmail(person.getEmail());
						model.setRegion(person.getRegion());
						model.setSignature(person.getSignature());
						model.setProfilephoto(person.getProfilephoto());
						model.setUseralias(person.getUseralias());
						model.setYuke(person.getYuke());
						// The user type is stored as its decimal string, e.g. 1 becomes "1".
						model.setUserType(String.valueOf(person.getUserType()));
					}
					contactList.add(model);
				}
			}
		}
	}

	/**
	 * Description: 条件搜索联系人列表.
	 * 
	 * @param searchStr 搜索字符
	 */
	public void searchContactList(String searchStr) {
		// Starts from a fresh database load each time, so each keystroke filters the whole
		// blacklist rather than the previous result.
		contactList.clear();
		seleteAllContact();
		List<ContactModel> contactModels = new ArrayList<ContactModel>();
		// A null or empty query shows every blacklisted contact.
		if (searchStr == null || "".equals(searchStr)) {
			contactModels.addAll(contactList);
		} else {
			if (contactList != null && contactList.size() > 0) {
				String searchString = "";
				// 汉字保持原样, 其他字符转为小写
				for (int i = 0; i < searchStr.length(); i++) {
					char temp = searchStr.charAt(i);
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(temp);
					System.out.println(pinyins);
					if (pinyins != null) {
						searchString += String.valueOf(temp);
					} else {
						searchString += String.valueOf(temp).toLowerCase();
					}

				}
				for (ContactModel contactModel : contactList) {
					// A contact matches if the query occurs anywhere in its name, pinyin, remark
					// name or remark pinyin, skipping fields AgentUtils.isBlank rejects; e.g.
					// "san" matches a pinyin of "zhangsan".
					if ((!AgentUtils.isBlank(contactModel.getContactName()) && contactModel.getContactName().indexOf(
							searchString) != -1)
							|| (!AgentUtils.isBlank(contactModel.getPinyin()) && contactModel.getPinyin().indexOf(
									searchString) != -1)
							|| (!AgentUtils.isBlank(contactModel.getRemarkname()) && contactModel.getRemarkname()
									.indexOf(searchString) != -1)
							|| (!AgentUtils.isBlank(contactModel.getRemarkpinyin()) && contactModel.getRemarkpinyin()
									.indexOf(searchString) != -1)) {
						// Matched models have starred set to 0 before they are shown.
						contactModel.setStarred(0);
						contactModels.add(contactModel);
					}
				}
			} else {// 没有联系人列表
				contactModels.addAll(contactList);
			}
		}
		// The results are copied back into contactList, the list the adapter was built with,
		// before updateList.
		contactList.clear();
		contactList.addAll(contactModels);
		// The prompt is shown only when nothing remains, whether from filtering or from an empty
		// blacklist.
		if (contactList.isEmpty()) {
			activity_contact_black_list_empty_prompt.setVisibility(View.VISIBLE);
		} else {
			activity_contact_black_list_empty_prompt.setVisibility(View.GONE);
		}
		adapter.updateList();
		int length = adapter.getGroupCount();
		for (int x = 0; x < length; x++) {
			eListView.expandGroup(x);
		}
	}

	/**
	 * Description: 监听输入框内容
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole text from the view instead of s; every change reloads and refilters
			// the list.
			searchContact = activity_contact_black_list_search.getText().toString();
			searchContactList(searchContact);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for UNIQUE_CODE, whatever resultCode is, reloads the full blacklist from the
		// database; other request codes change nothing.
		switch (requestCode) {
		case ContactBlackListActivity.UNIQUE_CODE:
			contactList.clear();
			seleteAllContact();// 重新获取数据源
			adapter.updateList();
			int length = adapter.getGroupCount();
			for (int x = 0; x < length; x++) {
				eListView.expandGroup(x);
			}
			break;

		default:
			break;
		}
	}

}
