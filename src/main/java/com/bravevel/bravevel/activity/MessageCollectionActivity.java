/*
 * Shows collected messages for one conversation in a pull-to-refresh list that
 * MessageCollectionListView fills. onCreate looks up the views and wires the back button. It then
 * reads the group and user ids from the intent, reduces them with JID.getName, and hands them to
 * the list view before that view's initData loads the rows.
 */
package com.bravevel.bravevel.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.MessageCollectionListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * 收藏
 * 
 * @ClassName: MessageCollectionActivity
 */

public class MessageCollectionActivity extends BaseDbActivity {

	public static final int UNIQUE_CODE = 11209;
	private TextView activity_message_collection_btn_back,activity_message_collection_text_title;
	private PullToRefreshSwipeListView activity_message_collection_list;
	private MessageCollectionListView messageCollectionListView;
	/** 播放音频的layout */
	private LinearLayout playAudioContainer = null ;

	private ClipboardManager clipboard;
	
	private String groupId=null,userId=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_collection);
		// 初始化控件
		initViews();
		// 初始化事件
		setListeners();
		// 初始化数据
		initData();
	
	}

	// 初始化控件
	private void initViews() {
		activity_message_collection_btn_back=(TextView)findViewById(R.id.activity_message_collection_btn_back);
		activity_message_collection_list=(PullToRefreshSwipeListView)findViewById(R.id.activity_message_collection_list);
		activity_message_collection_text_title=(TextView)findViewById(R.id.activity_message_collection_text_title);
		playAudioContainer = (LinearLayout)this.findViewById(R.id.activity_message_collection_spx_play_seekbar);
	}

	/**
	 * @Title: setListeners 
	 */
	private void setListeners() {
		
		setBackButton(activity_message_collection_btn_back);
		
	}

	/**
	 * 获取数据
	 * @Title: initData 
	 */
	private void initData() {
		
		 groupId=this.getIntent().getStringExtra("groupId");
		 userId=this.getIntent().getStringExtra("userId");
		 String userName=this.getIntent().getStringExtra("userName");
		 
		 // Only the name part returned by JID.getName is passed to the list view. A blank userName
		 // keeps the title set by the layout.
		 groupId= JID.getName(groupId);
		 userId= JID.getName(userId);
		 if(!AgentUtils.isBlank(userName)){
			 activity_message_collection_text_title.setText(userName);
		 }
		// The group id goes both to the constructor and to setGroupId, and the user id is set
		// before initData so the load sees both.
		messageCollectionListView=new MessageCollectionListView(this.me,activity_message_collection_list,groupId);
		messageCollectionListView.setGroupId(groupId);
		messageCollectionListView.setUserId(userId);
		messageCollectionListView.initData();
	}

	/**
	 * Exposes the audio playback layout found in initViews; it is null until onCreate has run.
	 */
	public LinearLayout getPlayAudioContainer(){
		return playAudioContainer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When a child screen finishes with result code 10, this screen closes as well and passes
		// the same code on to its caller.
		if(resultCode==10){
			this.setResult(10);
			finish();
		}
		
	}


}
