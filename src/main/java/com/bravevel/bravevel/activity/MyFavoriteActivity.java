/*
 * Lists the user's saved favorites through FavoriteListView with live keyword search, and ties an
 * audio player and a proximity sensor helper to the activity's lifecycle. onCreate finds the
 * views, wires the back button and search box, registers on the event bus and builds the list,
 * then creates the sensor helper. Each FavoriteSyncJob event reloads the list. Pausing or going
 * back pauses playback, and onDestroy unregisters and stops the sensor helper.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.job.notify.FavoriteSyncJob;
import com.bravevel.bravevel.utils.SensorProximityListenerUtil;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.FavoriteListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class MyFavoriteActivity extends BaseDbActivity {
	
	private TextView activity_favorite_btn_back,activity_favorite_text_title,activity_favorite_list_empty;
	private CustomEditText activity_favorite_edit_search;
	private PullToRefreshSwipeListView activity_favorite_list;
	private LinearLayout activity_favorite_spx_play_seekbar;
	
	private FavoriteListView favoriteListView;
	
	private SensorProximityListenerUtil sensorProximityListenerUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		
		// 初始化控件
		initViews();
		// 初始化事件
		setListeners();
		// 初始化数据
		initData();
		
		sensorProximityListenerUtil = new SensorProximityListenerUtil(MyFavoriteActivity.this);
	}

	// 初始化控件
	private void initViews() {
		activity_favorite_btn_back=(TextView)findViewById(R.id.activity_favorite_btn_back);
		activity_favorite_list=(PullToRefreshSwipeListView)findViewById(R.id.activity_favorite_list);
		activity_favorite_text_title=(TextView)findViewById(R.id.activity_favorite_text_title);
		activity_favorite_spx_play_seekbar=(LinearLayout)findViewById(R.id.activity_favorite_spx_play_seekbar);
		activity_favorite_edit_search=(CustomEditText)findViewById(R.id.activity_favorite_edit_search);
		activity_favorite_list_empty=(TextView) findViewById(R.id.activity_favorite_list_empty);
	}

	/**
	 * @Title: setListeners 
	 */
	private void setListeners() {
		activity_favorite_btn_back.setOnClickListener(backOnClickListener);
		activity_favorite_edit_search.addTextChangedListener(watcher);
		activity_favorite_edit_search.setOnEditorActionListener(new SearchEditor());
	}

	/**
	 * 获取数据
	 * @Title: initData 
	 */
	private void initData() {
		// Paired with the unregister in onDestroy; initData is called only from onCreate, so each
		// instance registers once.
		YHApplication.get().getEventBus().register(this);
		// isSelect defaults to false when the caller sets no extra, and it is handed to
		// FavoriteListView unchanged.
		boolean isSelect = this.getIntent().getBooleanExtra("isSelect", false);
		favoriteListView=new FavoriteListView(this.me,activity_favorite_list,isSelect);
		favoriteListView.setEmptyView(activity_favorite_list_empty);
		favoriteListView.initData();
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		YHApplication.get().getEventBus().unregister(this);
		if(sensorProximityListenerUtil !=null){
			sensorProximityListenerUtil.stop();
		}
	}

	/**
	 * Any sync event reloads through initData whatever its content, even while a keyword is typed
	 * in the search box.
	 */
	public void onEventMainThread(FavoriteSyncJob.JobReceiveEvent ev) {
		favoriteListView.initData();
	}
	
	/**
	 * Routes the on-screen back button through onBackPressed, so playback is paused there too.
	 */
	View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MyFavoriteActivity.this.onBackPressed();
		}
	};
	
	
	public LinearLayout getPlayAudioContainer(){
		return activity_favorite_spx_play_seekbar;
	}
	
	/**
	 * 实时搜索
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke reruns the search with the whole text. Clearing the box to length 0
			// restores the full list through initData instead of searching for an empty keyword.
			if(s.toString().length()>0){
				String keyword=s.toString();
				favoriteListView.search(keyword);
			}else{
				favoriteListView.initData();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	
	private class SearchEditor implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The search key only hides the keyboard, since the watcher has already searched.
			// Returning true consumes the action, while other actions return false for default
			// handling.
			if(actionId==EditorInfo.IME_ACTION_SEARCH){
				MyFavoriteActivity.this.collapseSoftInputMethod();
				return true;
			}
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super runs first, then any player the list view holds is paused.
		super.onBackPressed();
		if (favoriteListView.getPlayer() != null){
			favoriteListView.getPlayer().paused();
		}
	}
	
	
	@Override
	protected void onPause() {
		// Leaving the screen pauses the player and hides its layout; each step is skipped when the
		// list view returns null for it.
		super.onPause();
		if (favoriteListView.getPlayer() != null){
			favoriteListView.getPlayer().paused();
		}
		if(favoriteListView.getPlayerLayout() != null){
			favoriteListView.getPlayerLayout().setVisibility(View.GONE);
		}
	}
}
