package com.bravevel.bravevel.view;

import android.view.View;
import android.view.ViewGroup;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.GroupMemberModel;

import net.velbelix.android.views.AbstractListView;

import java.util.List;

/**
 * Rows of the group member list: avatar and name as in the member delete list, without the
 * selection mark (members are only looked at here).
 */
public class GroupMemberListAdapter extends GroupMemberDeleteListAdapter {

	public GroupMemberListAdapter(AbstractListView listView, List<GroupMemberModel> model) {
		super(listView, model);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.list_item_group_member_delete_chx).setVisibility(View.GONE);
		return row;
	}
}
