/*
 * Read-only list of groups: initData fills it and searchData filters it, but taps and long presses
 * do nothing. searchData keeps each item whose getFormatLower() contains the query, after
 * lowercasing every query char without a pinyin reading. Both fill methods scroll to the last row
 * after redrawing.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.bravevel.adapter.ContactTeamListAdapter;
import com.bravevel.bravevel.model.ContactGroupModel;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactTeamListView extends AbstractListView {

	/**
	 * Backing list passed to the adapter; both fill methods clear and refill this same instance.
	 */
	private List<ContactGroupModel> collection;
	private ContactTeamListAdapter adapter;
	private String fromJid;

	public ContactTeamListView(Activity delegate, PullToRefreshSwipeListView listView) {
		super(delegate, listView);
		init();
	}

	private void init() {
		collection = new ArrayList<ContactGroupModel>();
		adapter = new ContactTeamListAdapter(this, collection);
		setAdapter(adapter);
		listView.setSelector(new BitmapDrawable());
		// Pull-to-refresh is off, so the contents change only through initData and searchData.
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
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Returning false reports the long press as not handled.
		return false;
	}

	public void initData(List<ContactGroupModel> groupList) {
		collection.clear();
		collection.addAll(groupList);
		adapter.notifyDataSetChanged();
		listView.setSelection(collection.size() - 1);
	}

	public void searchData(List<ContactGroupModel> dataList, String searchContact) {
		collection.clear();
		// A null or empty query, or an empty dataList, copies dataList unfiltered; otherwise "Ab"
		// becomes "ab" and matches any item whose formatted lowercase text contains "ab".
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
			for (ContactGroupModel contactGroupModel : dataList) {
		        if(contactGroupModel.getFormatLower().indexOf(formatSearchContact) != -1){
		        	collection.add(contactGroupModel);
		        }
			}
		}else{
			collection.addAll(dataList);
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the last row of the new contents.
		listView.setSelection(collection.size() - 1);
	}

	
}
