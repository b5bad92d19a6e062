/*
 * Shows a list of contacts held in a private collection that callers refill, either whole through
 * initData or filtered by a search string through searchData. After each refill the adapter
 * updates and the list returns to the top. Pull-to-refresh is off, item clicks and long clicks do
 * nothing, and an inflated empty layout is reachable through getEmptyView.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.GroupAtContactListAdapter;
import com.bravevel.bravevel.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class GroupAtContactListView extends AbstractListView {

	private GroupAtContactListAdapter adapter;

	private List<ContactModel> collection;
	View emptyView;
	
	public View getEmptyView() {
		return emptyView;
	}

	public GroupAtContactListView(Activity delegate, PullToRefreshSwipeListView listView) {
		super(delegate, listView);
		init();
	}

	private void init() {
		// The empty layout is inflated without a parent and registered as the list's empty view,
		// and getEmptyView hands it to callers.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_empty,null);
		listView.setEmptyView(emptyView);
		
		collection = new ArrayList<ContactModel>();
		adapter = new GroupAtContactListAdapter(this, collection);

		setAdapter(adapter);

		listView.setSelector(new BitmapDrawable());

		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScrollToEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	public void initData(List<ContactModel> regionalList) {
		collection.clear();
		collection.addAll(regionalList);

		listView.setSelection(0);
		adapter.updateList();
	}

	public void searchData(List<ContactModel> groupList, String searchContact) {
		collection.clear();

		// An empty search string shows groupList unfiltered.
		if (searchContact != null && !"".equals(searchContact) && groupList != null && groupList.size() > 0) {

			String formatSearchContact = "";
			// pinyin4j returns readings only for Chinese characters, so those are kept as is and
			// every other character is lowercased; for example "Li明" becomes "li明".
			for (int i = 0; i < searchContact.length(); i++) {
				char firstChar = searchContact.charAt(i);
				String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
				System.out.println(print);
				if (print != null) {
					formatSearchContact += String.valueOf(firstChar);
				} else {
					formatSearchContact += String.valueOf(firstChar).toLowerCase();
				}
			}

			for (ContactModel contactModel : groupList) {
				// This is a plain substring match against getFormatLowerShowName, and the matches
				// keep their order from groupList.
				if (contactModel.getFormatLowerShowName().indexOf(formatSearchContact) != -1) {
					collection.add(contactModel);
				}
			}
		} else {
			collection.addAll(groupList);
		}

		adapter.updateList();
		listView.setSelection(0);
	}

}
