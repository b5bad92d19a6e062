/*
 * Lists the current user's favorites in pages of 20 and, when opened for picking, returns the
 * chosen one to the calling activity. initData, getNewData, getOldData and search each read rows
 * from favoriteLogic right away and pass them to onUpdate. onUpdate merges them into the shared
 * collection according to the load kind and refreshes the adapter. hasMore and isLoading decide
 * whether reaching the end of the list fetches an older page.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.logic.FavoriteLogic;
import com.bravevel.bravevel.job.notify.FavoriteSyncJob;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class FavoriteListView extends AbstractListView {

	/**
	 * This is the page size: getOldData asks for at most 20 older rows, a shorter page ends
	 * paging, and onScrollToEnd waits until at least 20 rows are listed.
	 */
	private static final int PAGE_NUM = 20;
	/**
	 * These tags tell onUpdate how to merge a result: replace it, prepend it, append it, or
	 * replace it for a search.
	 */
	private static final int DATA_INIT = 1;
	private static final int DATA_NEW = 2;
	private static final int DATA_OLD = 3;
	private static final int DATA_SEARCH = 4;
	
	private CustomListDialog mCustomListDialog = null;
	private int selectedPosition = AdapterView.INVALID_POSITION;
	private String myId = null;

	private FavoriteLogic favoriteLogic = null;
	private FavoriteListAdapter adapter;
	public List<FavoriteModel> collection;
	private boolean isSelect = false;
	
	private String keyword;
	/**
	 * hasMore is cleared by a search or by a short or empty older page, and only initData sets it
	 * again; isLoading blocks a second scroll-triggered load until onUpdate ends.
	 */
	private boolean hasMore = true;
	private boolean isLoading = false;
	
	private TextView emptyView = null;

	public FavoriteListView(Activity delegate, PullToRefreshSwipeListView listView, boolean isSelect) {
		super(delegate, listView);
		this.isSelect = isSelect;
		init();
	}

	public SpeexPlayer getPlayer() {
		return adapter.getSplayer();
	}

	public LinearLayout getPlayerLayout() {
		return adapter.getSpx_play_seek_layout();
	}
	
	private void init() {
		myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();

		favoriteLogic = new FavoriteLogic(getActivity().getHelper());
		collection = new ArrayList<FavoriteModel>();
		adapter = new FavoriteListAdapter(this, collection, isSelect);

		setAdapter(adapter);

		listView.setSelector(new BitmapDrawable());

		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		// Each construction queues a FavoriteSyncJob; the rows shown still come from
		// favoriteLogic, which is built on the activity's helper.
		YHApplication.get().getNetJobManager().addJob(new FavoriteSyncJob());
	}

	@Override
	public BaseDbActivity getActivity() {
		// The cast requires the host to be a BaseDbActivity, whose getHelper and showConfirmDialog
		// this view uses.
		return (BaseDbActivity) super.getActivity();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view, final int position, long id) {
		
		// 不是选择不可以 有下面的动作
		if(!isSelect) return;
		
		getActivity().showConfirmDialog("确定要发送这条收藏吗？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					
					Intent intent = new Intent();
					// The click position is one higher than the collection index, so position 1
					// sends collection.get(0); the model goes under the extra key favoriteModel,
					// with RESULT_OK, before the activity closes.
					intent.putExtra("favoriteModel", collection.get(position - 1));
					
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					
				}
			}
		});
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScrollToEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		// For example, with 20 rows listed, more available and nothing loading, one older page is
		// fetched; with 12 rows nothing is fetched.
		if(hasMore && !isLoading && totalItemCount >= PAGE_NUM) {
			isLoading = true;
			getOldData();
		}
	}
	
	
	public void search(String keyword) {
		this.keyword = keyword;
		
		hasMore = false;
		
		List<FavoriteModel> modelList = favoriteLogic.searchData(keyword);
		onUpdate(modelList, DATA_SEARCH);
	}
	
	public void initData() {
		keyword = null;
		hasMore = true;
		
		List<FavoriteModel> modelList = favoriteLogic.getInitData();
		onUpdate(modelList, DATA_INIT);
	}
	
	public void getNewData() {
		keyword = null;
		
		FavoriteModel form = new FavoriteModel();
		// Newest rows sit at the front, so the first row's update time bounds the newer query;
		// with an empty list the form carries no time.
		if(collection.size() > 0)
			form.setUpdate_time(collection.get(0).getUpdate_time());
		
		List<FavoriteModel> modelList = favoriteLogic.getNewData(form);
		onUpdate(modelList, DATA_NEW);
	}
	
	public void getOldData() {
		keyword = null;
		
		FavoriteModel form = new FavoriteModel();
		// This mirrors getNewData: the last row's update time marks where the next older page
		// starts.
		if(collection.size() > 0)
			form.setUpdate_time(collection.get(collection.size() - 1 ).getUpdate_time());
		
		List<FavoriteModel> modelList = favoriteLogic.getOldData(form, (long) PAGE_NUM);
		onUpdate(modelList, DATA_OLD);
	}
	
	
	private void onUpdate(List<FavoriteModel> result, int dataType) {
		if(result != null && result.size() > 0) {
			if(dataType == DATA_INIT) {
				collection.clear();

				collection.addAll(result);
			}
			else if(dataType == DATA_NEW) {
				collection.addAll(0, result);
			}
			else if(dataType == DATA_OLD) {
				collection.addAll(result);
				// A page below PAGE_NUM, say 7 rows, means no older rows remain.
				if(result.size() < PAGE_NUM) 
					hasMore = false;
			} 
			else if(dataType == DATA_SEARCH) {
				collection.clear();
				collection.addAll(result);
				
				hasMore = false;
			}
		}
		else {
			// With an empty result the empty view first gets the no-favorites text and a search
			// then overwrites it with the no-results text; a new-data load leaves the list
			// unchanged.
			if(emptyView != null)
				emptyView.setText("您还没有收藏");
			
			if(dataType == DATA_INIT)
				collection.clear();
			else if(dataType == DATA_NEW) {}
			else if(dataType == DATA_OLD) {
				hasMore = false;
			} 
			else if(dataType == DATA_SEARCH) {
				collection.clear();
				
				if(emptyView != null)
					emptyView.setText("未搜索到数据");
			}
		}
		
		
		// keyword is non-null only after search, because every other loader clears it first.
		adapter.setKeyword(keyword);
		adapter.notifyDataSetChanged();
		
		isLoading = false;
	}

	public void setEmptyView(TextView activity_favorite_list_empty) {
		// Keeping the view lets onUpdate change its text; if it is never set, onUpdate touches no
		// text.
		listView.setEmptyView(activity_favorite_list_empty);
		emptyView = activity_favorite_list_empty;
	}

}
