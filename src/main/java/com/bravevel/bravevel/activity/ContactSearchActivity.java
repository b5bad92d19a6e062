/*
 * Filters the contact list passed in the "contactList" intent extra as the user types. Each text
 * change rebuilds the result list, sets a new SearchContactListAdapter and expands every group, so
 * the list always shows the matches for the full current text.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.SearchContactListAdapter;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 搜索联系人
 */
public class ContactSearchActivity extends BaseActivity{
	
	public final static int UNIQUE_CODE = 11100;
	
	private TextView activity_contact_search_canle_txt;
	private CustomEditText searchEditText;
	private ExpandableListView activity_contact_search_list;
	
	/**
	 * Fixed input from the intent. contactList holds the results of the latest search and is
	 * replaced on each keystroke.
	 */
	private List<ContactModel> allContactList;
	private List<ContactModel> contactList;
	private String searchContact;
	private SearchContactListAdapter adapter;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        
        // The cast is unchecked. If the extra is missing the list is null and every search yields
        // no results.
        allContactList = (List<ContactModel>)getIntent().getSerializableExtra("contactList");
        
        initViews();
        setListeners();
        initData();
    }
    
	private void initViews() {
		activity_contact_search_list = (ExpandableListView) findViewById(R.id.activity_contact_search_list);
		searchEditText = (CustomEditText) findViewById(R.id.activity_contact_search_edit_search);
		activity_contact_search_canle_txt = (TextView) findViewById(R.id.activity_contact_search_canle_txt);
		
	}
	
	private void setListeners() {
		searchEditText.addTextChangedListener(watcher);
		setBackButton(activity_contact_search_canle_txt);
	}
	
	private void initData() {
	}
	
	
	/**
	 * Builds the query by keeping characters that pinyin4j maps to pinyin, which are Chinese
	 * characters, and lowercasing all others, so "Li明" becomes "li明". A contact matches when the
	 * query is a case-sensitive substring of its name, pinyin, remark name or remark pinyin. The
	 * else-if chain adds each contact at most once. An empty query still sets an empty adapter,
	 * which clears the list.
	 */
	private void searchContactList() {
		contactList = new ArrayList<ContactModel>();
		if(searchContact != null && !"".equals(searchContact)){
			if(allContactList != null && allContactList.size() > 0) {
				String formatSearchContact = "";
				for(int i = 0; i < searchContact.length(); i++) {
					char firstChar = searchContact.charAt(i);
					String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
					System.out.println(print);
					if(print != null){
						formatSearchContact = formatSearchContact + String.valueOf(firstChar);
					}else{
						formatSearchContact = formatSearchContact + String.valueOf(firstChar).toLowerCase();
					}
				}
				for(ContactModel groups : allContactList){
					if(!AgentUtils.isBlank(groups.getContactName()) && groups.getContactName().indexOf(formatSearchContact) != -1){
						contactList.add(groups);
					}else if(!AgentUtils.isBlank(groups.getPinyin()) && groups.getPinyin().indexOf(formatSearchContact) != -1){
						contactList.add(groups);
					}else if(!AgentUtils.isBlank(groups.getRemarkname()) && groups.getRemarkname().indexOf(formatSearchContact) != -1){
						contactList.add(groups);
					}else if(!AgentUtils.isBlank(groups.getRemarkpinyin()) && groups.getRemarkpinyin().indexOf(formatSearchContact) != -1){
						contactList.add(groups);
					}
				}
			}	
		}
		adapter = new SearchContactListAdapter(ContactSearchActivity.this, contactList);
		activity_contact_search_list.setAdapter(adapter);
		// updateList runs before getGroupCount so the group count reflects the new contacts.
		adapter.updateList();
		int length = adapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			activity_contact_search_list.expandGroup(i);
		}
	}
	
	
	
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Reads the whole field rather than the changed span, so each search uses the complete
			// text.
			searchContact = searchEditText.getText().toString();
			searchContactList();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	/**
	 * Replaces contactList with two fixed entries, ids "9" and "10". It does not touch the
	 * adapter, so the list on screen is unchanged.
	 */
	public void updateContactList(){
		contactList = new ArrayList<ContactModel>();
		ContactModel model9 = new ContactModel();
		model9.setContactId("9");
		model9.setContactName("答案");
		
		ContactModel model10 = new ContactModel();
		model10.setContactId("10");
		model10.setContactName("地板小王子");
		
		contactList.add(model9);
		contactList.add(model10);
		
	}
}
