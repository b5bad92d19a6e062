/*
 * Lets the user edit a friend-request note and sends it as an invite to the contact named in the
 * intent extras. The note is prefilled from the name extra. When the note is blank at send time,
 * the name plus a string resource is used instead. The invite carries the signed-in user's stored
 * name and is posted as an InviteEvent on the app event bus. The activity subscribes from onResume
 * until onDestroy, and InviteJob's result event shows a toast; on success it also returns
 * RESULT_OK.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostErrorEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.InviteEvent;
import com.selmera.xmpp.contact.body.YHContactHead;
import com.selmera.xmpp.contact.body.YHInvite;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.contact.InviteJob;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.List;

/**
 * 添加朋友验证消息
 */
public class ContactAddSetMsgActivity extends BaseDbActivity
{
	// 标题-返回
	private TextView activity_contact_set_msg_btn_back;

	// 发送按钮
	private TextView activity_contact_set_msg_btn;

	// 验证信息输入框
	private CustomEditText activity_contact_set_msg_edit_view_text;

	/**
	 * Both come from the launching intent and may be null if the extras are absent.
	 */
	private String name;
	
	private String contactId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_add_set_msg);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		contactId = intent.getStringExtra("contactId");
		
		

		initViews();

		setListeners();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs each time the screen returns to the front, so the check keeps the
		// subscriber registered only once.
		if(!YHApplication.get().getEventBus().isRegistered(this))
		{
		YHApplication.get().getEventBus().register(this);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		activity_contact_set_msg_btn_back = (TextView) findViewById(R.id.activity_contact_set_msg_btn_back);

		activity_contact_set_msg_btn = (TextView) findViewById(R.id.activity_contact_set_msg_btn);
		activity_contact_set_msg_edit_view_text = (CustomEditText) findViewById(R.id.activity_contact_set_msg_edit_view_text);

	}

	/**
	 * 设置监听
	 */
	private void setListeners()
	{
		setBackButton(activity_contact_set_msg_btn_back);

		activity_contact_set_msg_btn.setOnClickListener(new OnAddContactClickListener());
	}

	private void initData()
	{
		if (!AgentUtils.isBlank(name))
		{
			// Prefills a self-introduction with the name and moves the cursor to the end so the
			// user can keep typing.
			activity_contact_set_msg_edit_view_text.setText("我是"+name);
			activity_contact_set_msg_edit_view_text.setSelection(activity_contact_set_msg_edit_view_text.getText().toString().length()); 
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering only here means results still arrive while the screen is paused.
		if(YHApplication.get().getEventBus().isRegistered(this))
		{
		YHApplication.get().getEventBus().unregister(this);
		}
	}

	public class OnAddContactClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
				//在这里确认添加
				String commitMsg = activity_contact_set_msg_edit_view_text.getText().toString();

				if (AgentUtils.isBlank(commitMsg))
				{
					commitMsg = name + getString(R.string.contact_add_setmsg);
				}
				
				PersonLogic logic=new PersonLogic( getHelper());
				
				
				
				UserModel usermodel=AgentSharedPreferences.getUserInfo(ContactAddSetMsgActivity.this);
				Person dto=new Person();
				dto.setUserId(usermodel.getUser_id());
				List<Person> list=logic.selectByUserid(dto);
				
				// If no local Person row exists, nothing is posted and no toast is shown.
				if(list!=null&&list.size()>0){
					
					YHContactHead head=new YHContactHead();
					Person person=list.get(0);
					YHInvite yHInvite=new YHInvite(person.getName(), head, commitMsg);
					// The target JID is the name part that JID.getName returns from contactId,
					// plus the fixed server domain.
					InviteEvent inviteEvent=new InviteEvent(yHInvite, JID.getName(contactId)+"@im.example");
					
					YHApplication.get().getEventBus().post(inviteEvent);
				}
		}
	}

	public void onEventMainThread(InviteJob.JobPostEvent e)
	{
		// Only result_ok and notconnected produce a toast. Any other event type is ignored.
		if(e.getType()==PostEvent.EventType.result_ok)
		{
			showToast("好友请求已发送");
			callBack();
		}else if(e.getType()==PostEvent.EventType.notconnected)
		{
			showToast("发送失败");
		}
	}
	
	public void onEventMainThread(PostErrorEvent e)
	{
		// Shows the retry toast for every PostErrorEvent received while the activity is
		// registered.
		showToast("好友添加失败，请重新发送");
	}
	
	
	/**
	 * Hands RESULT_OK with an empty intent back to the caller, then closes the screen.
	 */
	private void callBack(){
		
		Intent intent=new Intent();
		this.setResult(RESULT_OK, intent);
		finish();
		
	}
}
