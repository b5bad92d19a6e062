/*
 * Lists sticker packs in a pull-to-refresh swipe list whose loading and display are handled by
 * BigFaceListView, built once in onCreate around that list widget. The screen itself only supplies
 * the layout, the back button and the lifecycle hooks.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.view.BigFaceListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class BigFaceListActivity extends BaseDbActivity {

	private TextView activity_big_face_list_btn_back;
	private PullToRefreshSwipeListView activity_big_face_list_list;
	private BigFaceListView bigFaceListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_face_list);

		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_big_face_list_btn_back = (TextView) findViewById(R.id.activity_big_face_list_btn_back);
		activity_big_face_list_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_big_face_list_list);
	}

	private void setListeners() {
		setBackButton(activity_big_face_list_btn_back);
	}

	private void initData() {
		// The views must already be found, because the list widget is passed in here.
		bigFaceListView = new BigFaceListView(me, activity_big_face_list_list);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and on every return to this screen, so the list reloads
		// each time and picks up changes made while another screen was in front.
		bigFaceListView.initData();// 刷新是否已下载
	}
}
