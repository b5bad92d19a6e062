/*
 * Shows a non-scrolling list of work groups through WorkGroupListAdapter. onCreateView calls
 * initViews, which fills the backing list with two fixed sample entries in testList and binds the
 * adapter; setListeners and initData have empty bodies.
 */
package com.bravevel.bravevel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.WorkGroupListAdapter;
import com.bravevel.bravevel.base.activity.BaseFragment;
import com.bravevel.bravevel.base.view.NoScrollListView;
import com.bravevel.bravevel.model.WorkGroupModel;

import java.util.ArrayList;
import java.util.List;

public class CloudWorkFragment extends BaseFragment {

	public static final int UNIQUE_CODE=11100;
	private NoScrollListView workGroupListView;
	private WorkGroupListAdapter adapter;
	private List<WorkGroupModel> contactList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cloud_work, null);
		initViews(view);
		setListeners();
		initData();
		return view;
	}

	private void initViews(View view) {
		workGroupListView = (NoScrollListView) view.findViewById(R.id.fragment_work_group_list);
		
		// This has to run before the adapter is created, because it is what creates contactList;
		// without it the adapter would receive null.
		testList();
		adapter = new WorkGroupListAdapter(getActivity(), contactList);
		workGroupListView.setAdapter(adapter);
	}

	private void setListeners() {

	}
	private void initData() {
		
	}
	
	private void testList() {
		WorkGroupModel workGroupModel1 = new WorkGroupModel();
		workGroupModel1.setNo("10");
		workGroupModel1.setWorkGroupName("示例科技（大连）");
		workGroupModel1.setWorkGroupMsg("11");
		workGroupModel1.setWorkGroupNo("64");
		
		WorkGroupModel workGroupModel2 = new WorkGroupModel();
		workGroupModel2.setNo("5");
		workGroupModel2.setWorkGroupName("IBM（上海）");
		workGroupModel2.setWorkGroupMsg("22");
		workGroupModel2.setWorkGroupNo("30");
		// The list lives on the fragment instance, so if onCreateView runs again on the same
		// instance, it is cleared before the two entries are added.
		if (contactList == null) {
			contactList = new ArrayList<WorkGroupModel>();
		}
		contactList.clear();

		contactList.add(workGroupModel1);
		contactList.add(workGroupModel2);
	}
}
