/*
 * Lists incoming friend contacts and lets the user open a contact's detail page or delete the
 * entry. Deleting, from either the swipe menu or the long-press dialog, sets a delete flag of 1
 * for the contact through HelloLogic. It uses a database helper obtained and released around that
 * single update, then drops the row from the shared collection. initData and searchData refill
 * that collection in place, redraw, and scroll to the last row. Search matches the query against
 * contact name, pinyin, remark name and remark pinyin.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.adapter.ContactNewFriendListAdapter;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.velbelix.android.views.swipeview.SwipeMenu;
import net.velbelix.android.views.swipeview.SwipeMenuCreator;
import net.velbelix.android.views.swipeview.SwipeMenuItem;
import net.velbelix.android.views.swipeview.SwipeMenuListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactNewFriendListView extends AbstractListView {

	/**
	 * Holds the helper last taken from OpenHelperManager; it is meant for use only between
	 * getHelper and releaseHelper inside a delete.
	 */
	private DatabaseHelper helper;
	private List<ContactModel> collection;
	private ContactNewFriendListAdapter adapter;

	public ContactNewFriendListView(Activity delegate, PullToRefreshSwipeListView listView) {
		super(delegate, listView);
		init();
	}

	private void init() {
		collection = new ArrayList<ContactModel>();
		adapter = new ContactNewFriendListAdapter(this, collection);
		setAdapter(adapter);
		listView.setSelector(new BitmapDrawable());
		listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.list_view_empty, null));
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN hides the keyboard, so this runs once per gesture; returning
				// false lets the list still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					getActivity().collapseSoftInputMethod();
				return false;
			}
		});
		// Pull-to-refresh is disabled; the swipe menu set up below is the list's only swipe
		// action.
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		//配置列表滑动选项
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				menu.getViewType();
				createMenu(menu);
			}
			
			// Builds a single delete button 60 dip wide; as the first menu item it reaches the
			// click listener as index 0.
			private void createMenu(SwipeMenu menu){
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(AgentUtils.dip2px(getActivity(), 60.0F));
				deleteItem.setIcon(R.drawable.icon_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		ptrSwipeListView.setMenuCreator(creator);
		ptrSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The swipe callback indexes the collection with position directly, while item
					// clicks subtract one.
					final ContactModel model = collection.get(position);
					// getHelper and releaseHelper must stay paired, because OpenHelperManager
					// counts references to the shared helper.
					helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
					HelloLogic helloLogic = new HelloLogic(helper);
					Hello hello = new Hello();
					hello.setFromId(model.getContactId());
					helloLogic.updateDeleteFlag(model.getContactId(), 1);
					OpenHelperManager.releaseHelper();
					// Removes the first element equal to model, not an index.
					collection.remove(model);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public BaseActivity getActivity() {
		return (BaseActivity) super.getActivity();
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
		// Position 1 maps to collection index 0; the detail page is started for a result with
		// request code 10300.
		final ContactModel model = collection.get(position - 1);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ContactDetailActivity.class);
		intent.putExtra("contactId", model.getContactId());
		getActivity().startActivityForResult(intent, 10300);
		
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// One-entry dialog whose item id 1001 equals MENU_ID_DELETE, the only id onItemClick acts
		// on.
		CustomListDialog customListDialog = new CustomListDialog(getActivity());
		List<CustomListItem> items = new ArrayList<CustomListItem>();
		items.add(new CustomListItem("删除", 1001));
		customListDialog.init(items, new OnDialogItemClickListener(position));
		customListDialog.show();
		return true;
	}

	public void initData(List<ContactModel> groupList) {
		collection.clear();
		collection.addAll(groupList);
		adapter.notifyDataSetChanged();
		// Scrolls to the last row once the adapter has redrawn.
		listView.setSelection(collection.size() - 1);
	}

	/**
	 * Lowercases each query char that has no pinyin reading and keeps Chinese chars as typed. It
	 * then keeps every contact with a matching field, so "Li" becomes "li" and matches pinyin
	 * "Lilei". A null or empty query, or an empty dataList, copies dataList unfiltered.
	 */
	public void searchData(List<ContactModel> dataList, String searchContact) {
		collection.clear();
		if(searchContact != null && !"".equals(searchContact) && dataList != null && dataList.size() > 0){
			String formatSearchContact = "";
			for (int i = 0; i < searchContact.length(); i++) {
				char firstChar = searchContact.charAt(i);
				String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);		
		        System.out.println(print);
		        if(print != null)
		        	formatSearchContact = formatSearchContact + String.valueOf(firstChar);
		        else
		        	formatSearchContact = formatSearchContact + String.valueOf(firstChar).toLowerCase();
			}
			for (ContactModel contactModel : dataList) {
				// Each field is checked for blank before toLowerCase, so a missing name or remark
				// just fails that test; any one field containing the query is enough.
				if((!AgentUtils.isBlank(contactModel.getContactName()) && contactModel.getContactName().toLowerCase().indexOf(formatSearchContact) != -1) 
						|| (!AgentUtils.isBlank(contactModel.getPinyin()) && contactModel.getPinyin().toLowerCase().indexOf(formatSearchContact) != -1) 
							|| (!AgentUtils.isBlank(contactModel.getRemarkname()) && contactModel.getRemarkname().toLowerCase().indexOf(formatSearchContact) != -1) 
								|| (!AgentUtils.isBlank(contactModel.getRemarkpinyin()) && contactModel.getRemarkpinyin().toLowerCase().indexOf(formatSearchContact) != -1)){
					collection.add(contactModel);
				}
			}
		}else{
			collection.addAll(dataList);
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(collection.size() - 1);
	}

	/**
	 * Id of the long-press delete entry; the dialog item and the switch below must use the same
	 * value.
	 */
	private final static int MENU_ID_DELETE = 1001;
	
	private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

		/**
		 * Adapter position as reported by the long press, one higher than the collection index.
		 */
		private int position;
		
		OnDialogItemClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onItemClick(int id) {
			switch (id) {
			case MENU_ID_DELETE:
				final ContactModel model = collection.get(position - 1);
				helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
				HelloLogic helloLogic = new HelloLogic(helper);
				Hello hello = new Hello();
				hello.setFromId(model.getContactId());
				// Same flag update and paired helper get and release as the swipe delete, then the
				// row is removed by object.
				helloLogic.updateDeleteFlag(model.getContactId(), 1);
				OpenHelperManager.releaseHelper();
				collection.remove(model);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	}
}
