/*
 * Hosts an ImagePagerFragment full screen for browsing a chat's images. The chat id and message
 * taken from the intent become the fragment's arguments, and the fragment is added to the
 * container. New intents delivered to this activity are passed on to the fragment. A child result
 * of 10 is passed up as this activity's own result before it finishes.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbFragmentActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.fragment.ImagePagerFragment;

/**
 * 滑动图片浏览.
 */
public class ChatImageViewerActivity extends BaseDbFragmentActivity
{
	/** 滑动图片浏览Fragment对象 */
	private ImagePagerFragment imagePagerFragment = null;

	/** 会话id */
	private String fromJid = null;

	/** 当前聊天记录对象 */
	private ChatMsg currentMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_image_viewer);
		initView();
		setListener();
		initData();
	}

	/**
	 * Replaces the base behaviour with a window that has no title and is full screen;
	 * requestWindowFeature only takes effect before setContentView.
	 */
	@Override
	protected void setTranslucentStatus()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// imagePagerFragment is created in onCreate, so it exists by the time a new intent
		// arrives.
		imagePagerFragment.onNewIntent(intent);
	}

	/**
	 * 初始化界面元素.
	 */
	private void initView()
	{
		fromJid = getIntent().getStringExtra("fromJid");
		// Cast to ChatMsg, matching the ChatMsg items that ChatImageGridActivity puts in this
		// extra.
		currentMessage = (ChatMsg) getIntent().getSerializableExtra("currentMessage");
	}

	/**
	 * 初始化监听器.
	 */
	private void setListener()
	{

	}

	/**
	 * 初始化界面数据.
	 */
	private void initData()
	{
		imagePagerFragment = new ImagePagerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fromJid", fromJid);
		bundle.putSerializable("currentMessage", currentMessage);
		imagePagerFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.activity_chat_image_viewer_fmlt_container, imagePagerFragment);
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 10 from any child activity is passed up and closes this viewer as well.
		if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}
}
