/*
 * Shows the image messages of one chat in a grid. The chat id comes from the intent, and the image
 * messages are loaded through ChatMsgLogic with the database helper of BaseDbActivity. If there
 * are none, a toast is shown and the activity finishes. Otherwise the grid scrolls to the last
 * item, and tapping a cell opens ChatImageViewerActivity with the chat id and that message.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.view.ChatImageGridAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天记录图片九宫内容展示.
 */
public class ChatImageGridActivity extends BaseDbActivity
{
	/** 表格控件 */
	private GridView activity_chat_image_grid;

	/** 会话id */
	private String fromJid = null;

	/** 适配器对象 */
	private ChatImageGridAdapter adapter = null;

	/** ChatMsg 的 database Access Object */
	private ChatMsgLogic chatMsgLogic = null;

	/************************************************** View **********************************************/

	/** 返回按钮 */
	private ImageButton activity_chat_image_grid_btn_back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_image_grid);
		initViews();
		setListeners();
		initData();
	}

	/**
	 * 初始化界面元素.
	 */
	private void initViews()
	{
		activity_chat_image_grid = (GridView) findViewById(R.id.activity_chat_image_grid);
		activity_chat_image_grid_btn_back = (ImageButton) findViewById(R.id.activity_chat_image_grid_btn_back);
		activity_chat_image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				Intent intent = new Intent();
				intent.setClass(me, ChatImageViewerActivity.class);
				intent.putExtra("fromJid", fromJid);
				// The tapped item is taken from the adapter's collection at the same position and
				// cast to Serializable for the extra; the viewer reads it back as a ChatMsg.
				intent.putExtra("currentMessage", (Serializable) adapter.getCollection().get(position));
				// Together with SINGLE_TOP this makes an existing viewer in the task come to the
				// front and receive the intent through onNewIntent, with the activities above it
				// cleared, instead of a new viewer being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ChatImageGridActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化监听器.
	 */
	private void setListeners()
	{
		setBackButton(activity_chat_image_grid_btn_back);
	}

	/**
	 * 初始化界面数据.
	 */
	private void initData()
	{
		fromJid = getIntent().getStringExtra("fromJid");

		chatMsgLogic = new ChatMsgLogic(getHelper());
		List<ChatMsg> chatMsgList = chatMsgLogic.getChatImages(fromJid);
		if (chatMsgList == null || chatMsgList.size() == 0) {
			showToast("当前会话中没有图片。");
			// Returning after finish keeps an empty list from reaching the adapter and the
			// selection below.
			finish();
			return;
		}
		adapter = new ChatImageGridAdapter(me, chatMsgList, fromJid);
		activity_chat_image_grid.setAdapter(adapter);
		// Starts the grid at the last image; the list is known to be non-empty here, so the index
		// is at least 0.
		activity_chat_image_grid.setSelection(chatMsgList.size() - 1);
	}
}
