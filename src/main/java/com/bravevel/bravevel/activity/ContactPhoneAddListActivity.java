/*
 * Lists the device's phone contacts whose numbers look like mobile numbers and shows how each
 * relates to the user's friends. A CursorLoader reads names and numbers from the contacts
 * provider. buildAutoCompleteItems normalizes the numbers, fills phoneContactList and the
 * displayed showList, and posts all numbers to the server. The server's reply tags each entry with
 * a friend type by checking the local Contacts table. Typing rebuilds showList from
 * phoneContactList, the letter side bar scrolls the list to a group and shows the touched letter
 * in a popup, and after each change the adapter is updated and every group re-expanded.
 */
package com.bravevel.bravevel.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.util.CommonUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.ContactPhoneListAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.model.PersonModel;
import com.bravevel.bravevel.model.PhoneContactModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.MobelSideBar;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONObject;

public class ContactPhoneAddListActivity extends BaseDbActivity {
	public static final int UNIQUE_CODE = 20200;

	private CustomEditText activity_contact_phone_add_list_search_edit_search;
	private TextView activity_contact_phone_add_list_btn_back;

	private TextView activity_contact_phone_empty_prompt;

	private ExpandableListView listView;
	private MobelSideBar assortView;

	/**
	 * Every mobile entry read from the device. Searches and the server reply work on this list.
	 */
	private List<PhoneContactModel> phoneContactList;
	/**
	 * Entries currently shown. The adapter was built on this list object, so it is cleared and
	 * refilled, never replaced.
	 */
	private List<PhoneContactModel> showList;

	private ContactPhoneListAdapter adapter;

	private final int LOADER_ID = 1; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_phone_add_list);
		initViews();
		setListeners();
		initData();
	}
	
	private void initViews()
	{
		listView = (ExpandableListView) findViewById(R.id.activity_contact_phone_add_list);
        listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_view_empty, null));
		
        
		assortView = (MobelSideBar) findViewById(R.id.activity_contact_phone_add_assort);
		activity_contact_phone_add_list_search_edit_search = (CustomEditText) findViewById(R.id.activity_contact_phone_add_list_search_edit_search);
		activity_contact_phone_add_list_search_edit_search.setHint("搜索手机联系人");
		activity_contact_phone_add_list_btn_back = (TextView) findViewById(R.id.activity_contact_phone_add_list_btn_back);
		activity_contact_phone_empty_prompt = (TextView) findViewById(R.id.activity_contact_phone_empty_prompt);
	}

	/**
	 * 给各控件添加监听器
	 */
	private void setListeners()
	{
		setBackButton(activity_contact_phone_add_list_btn_back);
	
		activity_contact_phone_add_list_search_edit_search.addTextChangedListener(watcher);
		activity_contact_phone_add_list_search_edit_search.setOnEditorActionListener(new SearchEditor());
		assortView.setOnTouchAssortListener(new MobelSideBar.OnTouchAssortListener() {
			// The popup is created on the first touch of a drag and reused until the finger lifts.
			PopupWindow popupWindow;
			View layoutView = LayoutInflater.from(ContactPhoneAddListActivity.this)
					.inflate(R.layout.popup_letter, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);
			@Override
			public void onTouchAssortListener(String str) {
				// Looks up the letter's position among the adapter's group keys. A letter with no
				// contacts gives -1 and leaves the selection unchanged.
				int index = adapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					listView.setSelectedGroup(index);
				}
				
				if (popupWindow != null) {
					text.setText(str);
				} else {
					popupWindow = new PopupWindow(layoutView, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, false);
					// 显示在窗体的中间
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Set to null after dismissing, so the next touch creates and shows a fresh popup.
				popupWindow = null;
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		phoneContactList = new ArrayList<PhoneContactModel>();
		showList = new ArrayList<PhoneContactModel>();
		// The adapter holds showList itself, so later code changes showList and then calls
		// updateList.
		adapter = new ContactPhoneListAdapter(this, showList);
		listView.setAdapter(adapter);
		
		 try
         {
             // The loader callbacks fill the lists once the contacts query finishes. Any exception
             // while starting the loader is shown as a toast.
             getLoaderManager().initLoader(LOADER_ID, null,this.mLoaderCallbacks);
         }
         catch (Exception e)
         {    
        	 showToast(e.toString());
         }
	}

	/**
     * 加载完成后的回调接口
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>()
    {

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args)
        {
        	// Only the Uri and projection are set, so every phone row is returned with no
        	// selection or sort order.
        	CursorLoader loader = new CursorLoader(ContactPhoneAddListActivity.this);
        	
            Uri tUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            final String[] PHONES_PROJECTION = new String[] {
            		Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
            loader.setUri(tUri);
            loader.setProjection(PHONES_PROJECTION);
            return loader;
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor)
        {
            this.buildAutoCompleteItems(cursor);
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader)
        {

        }


      /**
       * 通过存储在Cursor中的数据创建联系人选择器的数据集
       */
        private void buildAutoCompleteItems(final Cursor dataCursor)
        {
        	// Both lists are cleared first because the loader can deliver a new cursor more than
        	// once, for example after the contacts data changes.
        	showList.clear();
        	phoneContactList.clear();
        	List<Long> phoneList = new ArrayList<Long>();
            if (dataCursor != null)
            {

                while (dataCursor.moveToNext())
                {
                    int tNameIndex = dataCursor.getColumnIndex(Phone.DISPLAY_NAME);
                    int tNumberIndex = dataCursor.getColumnIndex(Phone.NUMBER);
                 
                    // Rows lacking either the name or the number column are skipped.
                    if (tNameIndex == -1 || tNumberIndex == -1)
                    {
                       
                        continue;
                    }
                    
                    String tName = dataCursor.getString(tNameIndex);
                    // Spaces, dashes, parentheses and the +86 prefix are removed before the mobile
                    // check: "+86 (138) 1234-5678" becomes "13812345678".
                    String tNumber = dataCursor.getString(tNumberIndex).replace(" ", "").replace("-", "")
                    		.replace("(", "").replace(")", "").replace("+86", "");
                    if (CommonUtils.isMobileNumber(tNumber)) {
                    	 PhoneContactModel phoneContactModel = new PhoneContactModel();
                         phoneContactModel.setName(tName);
                         phoneContactModel.setPhone(tNumber);
                         phoneContactList.add(phoneContactModel);
                         // Accepted numbers are also collected as Long values for the server
                         // lookup.
                         phoneList.add(Long.valueOf(tNumber));
					}
                    
                }   	
            }
            showList.addAll(phoneContactList);
            if (showList.isEmpty()) {
            	activity_contact_phone_empty_prompt.setVisibility(View.VISIBLE);
			}else {
				activity_contact_phone_empty_prompt.setVisibility(View.GONE);
			}
            adapter.updateList();
            int length = adapter.getGroupCount();
            for (int i = 0; i < length; i++) {
            	listView.expandGroup(i);
            }
            //通过服务器获取通讯录中号码对应的人员信息
            if (phoneList.size() > 0) {
            	PersonInfoForm form = new PersonInfoForm();
            	Long[] phone = phoneList.toArray(new Long[phoneList.size()]);
				form.setUser(phone);
				// The reply is handled by PersonInfoRespoListener, using this activity's database
				// helper for the Contacts lookups.
				HttpUtils.post(ServerConstants.Path.GET_PERSON_INFO_BY_PHONE(me), form, new PersonInfoRespoListener(YHApplication.get(), false,getHelper()));
			}
            
        }

    };
    
    private class PersonInfoForm extends BaseForm{
		/**
		 * Phone numbers sent in the lookup request.
		 */
		Long[] user = null;

		public Long[] getUser() {
			return user;
		}

		public void setUser(Long[] user) {
			this.user = user;
		}
    }
    
    private class PersonInfoRespoListener extends JsonAsyncRespoListener{
    	DatabaseHelper helper;
		public PersonInfoRespoListener(Context context, boolean isShowProgress,DatabaseHelper helper) {
			super(context, isShowProgress);
			this.helper = helper;
		}
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			PersonModel info = JSON.parseObject(response.toString(), PersonModel.class);
			UserEditModel[] datas = info.getData();
			// An empty or missing data array leaves every entry at type "2".
			if (datas != null && datas.length > 0) {
				ContactLogic logic = new ContactLogic(helper);
				// 通过接口返回的人员信息与通讯录联系人做比对，
				for (PhoneContactModel model : phoneContactList) {
					// Each entry starts at "2" and keeps that value unless a returned user has the
					// same phone string.
					model.setFirendType("2");
					
					for (UserEditModel data : datas) {
						if (model.getPhone().equals(data.getPhone())) {
							// Same JID form ("@im.example") that Contacts rows are keyed by.
							model.setContactId(data.getUser_id() + "@im.example");
							model.setProfilePhoto(data.getProfile_photo());
							model.setYuke(data.getYuke());
							Contacts contacts = new Contacts();
							// The type comes from the local Contacts row: status 2 gives "0", any
							// other status gives "3", and no row gives "1".
							contacts =  logic.selectByJid(model.getContactId());
							// 好友已经存在通讯录中
							if (contacts != null) {
								if (2 == contacts.getStatus()) {
									model.setFirendType("0");
								}
								else {
									model.setFirendType("3");
								}
							} 
							//好友未添加
							else {
								model.setFirendType("1");
							}
							// Stops at the first returned user whose phone matches.
							break;
						}
					}
					
				}
			}else {
				for (PhoneContactModel model : phoneContactList) {
					model.setFirendType("2");
				}
			}
			// showList holds the same objects as phoneContactList, so updating the adapter shows
			// the new types without rebuilding showList.
			adapter.updateList();
			int length = adapter.getGroupCount();
			for (int i = 0; i < length; i++) {
				listView.expandGroup(i);
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
		}
    	
    	
    }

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
			String searchContact = activity_contact_phone_add_list_search_edit_search.getText().toString();
			searchData(searchContact);
		}
	};

	/**
	 * 根据提供的字段进行本地筛选
	 */
	private void searchData(String searchContact) {
		showList.clear();
		// An empty query, or no loaded contacts, restores the full list.
		if (searchContact == null || "".equals(searchContact) || phoneContactList == null
				|| phoneContactList.size() <= 0) {
			showList.addAll(phoneContactList);
		} else {
			String formatSearchContact = "";
			// 字段的转换
			for (int i = 0; i < searchContact.length(); i++) {
				char firstChar = searchContact.charAt(i);
				String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
				System.out.println(print);
				if (print != null) {
					formatSearchContact = formatSearchContact + String.valueOf(firstChar);
				} else {
					formatSearchContact = formatSearchContact + String.valueOf(firstChar).toLowerCase();
				}
			}
			// An entry matches if the key occurs anywhere in its lowercased formatted name or in
			// its phone number, so typing digits finds numbers.
			for (PhoneContactModel phoneContactModel : phoneContactList) {
				if (phoneContactModel.getFormatLower().indexOf(formatSearchContact) != -1
						|| phoneContactModel.getPhone().indexOf(formatSearchContact) != -1) {
					showList.add(phoneContactModel);
				}
			}
		}
		if (showList.isEmpty()) {
			activity_contact_phone_empty_prompt.setVisibility(View.VISIBLE);
		}else {
			activity_contact_phone_empty_prompt.setVisibility(View.GONE);
		}
		// The adapter regroups showList, and every group is then expanded again.
		adapter.updateList();
		int length = adapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			listView.expandGroup(i);
		}
	}
	
	private class SearchEditor implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the search action hides the keyboard and consumes the event. Filtering already
			// happens in the text watcher.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				collapseSoftInputMethod();
				handled = true;
			}
			return handled;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UNIQUE_CODE:
			// Under this class's UNIQUE_CODE with RESULT_OK, the adapter refreshes contact
			// statuses through setPhoneContactStstus. Other codes and results are ignored.
			if (resultCode == RESULT_OK) {
				adapter.setPhoneContactStstus();
			}
			
			break;

		default:
			break;
		}
	}
}
