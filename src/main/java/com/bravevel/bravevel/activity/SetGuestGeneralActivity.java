/*
 * Shows the guest "general" settings screen. The language and change-password rows open child
 * screens for a result, four rows only show a toast, and the change-password row is hidden when
 * the current person has no phone. Clearing all data first asks for confirmation, then runs
 * ClearChatHistoryAsyncTask. That task shows a progress dialog, clears messages and resets unread
 * counts for every stored person and group, and finally sets result code 8.
 */
package com.bravevel.bravevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * 设置——游客 通用
 *
 */
public class SetGuestGeneralActivity extends BaseDbActivity {
	
	/**
	 * requestCode
	 */
	public static final int UNIQUE_CODE = 20402;
	
	/**
	 * 返回
	 */
	private TextView activity_set_guest_general_btn_back;
	
	/**
	 * 语言设置
	 */
	private LinearLayout activity_set_guest_general_voice_set_area;
	
	/**
	 * 字体设置
	 */
	private LinearLayout activity_set_guest_general_font_set_area;
	
	/**
	 * 背景 
	 */
	private LinearLayout activity_set_guest_general_back_ground_area;
	
	/**
	 * 我的表情
	 */
	private LinearLayout activity_set_guest_general_my_expression_area;
	
	/**
	 * 显示模式
	 */
	private LinearLayout activity_set_guest_general_display_mode_area;
	
	/**
	 * 清空全部数据
	 */
	private LinearLayout activity_set_guest_general_clear_all_area;
	
	/**
	 * 更改密码
	 */
	private LinearLayout activity_set_guest_general_voice_set_changepwd;
	
	/**
	 * Person row for the current user, loaded once in initData; its phone decides whether the
	 * change-password row is visible.
	 */
	private Person person;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_guest_general);
		
		initViews();
		
		setListeners();
		
		initData();
	}
	
	private void initViews() {	
		activity_set_guest_general_btn_back = (TextView)findViewById(R.id.activity_set_guest_general_btn_back);
		activity_set_guest_general_voice_set_area = (LinearLayout)findViewById(R.id.activity_set_guest_general_voice_set_area);
		activity_set_guest_general_font_set_area = (LinearLayout)findViewById(R.id.activity_set_guest_general_font_set_area);
		activity_set_guest_general_back_ground_area = (LinearLayout)findViewById(R.id.activity_set_guest_general_back_ground_area);
		activity_set_guest_general_my_expression_area = (LinearLayout)findViewById(R.id.activity_set_guest_general_my_expression_area);
		activity_set_guest_general_display_mode_area = (LinearLayout)findViewById(R.id.activity_set_guest_general_display_mode_area);
		activity_set_guest_general_clear_all_area = (LinearLayout)findViewById(R.id.activity_set_guest_general_clear_all_area);
		
		activity_set_guest_general_voice_set_changepwd = (LinearLayout)findViewById(R.id.activity_set_guest_general_voice_set_changepwd);
	}

	private void setListeners() {
		//设置返回按钮
		setBackButton(activity_set_guest_general_btn_back);

		activity_set_guest_general_voice_set_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_general_font_set_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_general_back_ground_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_general_my_expression_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_general_display_mode_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_general_clear_all_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_general_voice_set_changepwd.setOnClickListener(new OnBtnClickListener());
	}
	
	private void initData() {
		UserModel userModel = AgentSharedPreferences.getUserInfo(this);
		PersonLogic personLogic = new PersonLogic(super.getHelper());				
		// Assumes a row exists for the current user. With none, the next line's person.getPhone()
		// throws NullPointerException.
		this.person = personLogic.getByUserId(userModel.getUser_id());

		// A blank phone hides the change-password row entirely (GONE, so it takes no space).
		if(AgentUtils.isBlank(person.getPhone())) {
			activity_set_guest_general_voice_set_changepwd.setVisibility(View.GONE);
		}

	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which does the
	 * database clearing on a worker thread.
	 */
	private class ClearChatHistoryAsyncTask extends AsyncTask<Void, Void, Void> {
		
		private CustomProgressDialog loadingHandler;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Each run uses a new task instance, so the dialog is built once per clearing.
			if (loadingHandler == null) {
				loadingHandler = new CustomProgressDialog(me);
				loadingHandler.setMessage("清除中...");
			}
			loadingHandler.show();
		}

		@Override
		protected Void doInBackground(Void... pParams) {
			try {
				// The one-second pause keeps the progress dialog on screen for at least that long;
				// an interruption skips the rest of the wait.
				Thread.sleep(1000);
			} catch(Exception ex) {}
			
			//【1】清空个人消息
			ChatMsgLogic chatMsgLogic = new ChatMsgLogic(getHelper());
			ChatSessionLogic chatSessionLogic = new ChatSessionLogic(getHelper());
			PersonLogic personLogic = new PersonLogic(getHelper());
			// For each person, JID.getName turns the stored user id into the key under which that
			// chat's messages and unread count are cleared.
			List<Person> list = personLogic.selectAll();
			for(Person person : list) {
				String id = JID.getName(person.getUserId());
				chatMsgLogic.clear(id);
				chatSessionLogic.resetUnreadCount(id);
			}
			
			//【2】清空群组消息
			GroupLogic groupLogic = new GroupLogic(getHelper());
			// Groups follow the same pattern, reusing the message and session logic built for
			// persons.
			List<Groups> groupList = groupLogic.selectAll();
			for(Groups groups : groupList) {
				String id = JID.getName(groups.getGroupid());
				chatMsgLogic.clear(id);
				chatSessionLogic.resetUnreadCount(id);
			}
						
			return null;
		}

		@Override
		protected void onPostExecute(Void pParams) {
			super.onPostExecute(pParams);
			
			// Dismisses only if the dialog is still showing when the task finishes.
			if (loadingHandler != null && loadingHandler.isShowing()) {
				loadingHandler.dismiss();
			}
			
			showToast("清除完毕");
			
			// Code 8 reaches only a caller that started this screen for a result. SetGuestActivity
			// opens it with plain startActivity, and this screen does not finish itself here.
			setResult(8);
		}

	}
	
	private class OnBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_set_guest_general_voice_set_area://语言设置
				Intent languageIntent = new Intent();
				languageIntent.setClass(SetGuestGeneralActivity.this, SetGuestLanguageActivity.class);
				// Both child screens share UNIQUE_CODE, so a result handler cannot tell them apart
				// by request code.
				SetGuestGeneralActivity.this.startActivityForResult(languageIntent, UNIQUE_CODE);
				break;
			case R.id.activity_set_guest_general_voice_set_changepwd://修改密码
				Intent changPwdIntent = new Intent();
				changPwdIntent.setClass(SetGuestGeneralActivity.this, ChangePwdActivity.class);
				SetGuestGeneralActivity.this.startActivityForResult(changPwdIntent, UNIQUE_CODE);
				break;
			case R.id.activity_set_guest_general_font_set_area://字体设置
				SetGuestGeneralActivity.this.showToast("功能尚未开发完毕");
				break;
			case R.id.activity_set_guest_general_back_ground_area://设置背景
				SetGuestGeneralActivity.this.showToast("功能尚未开发完毕");
				break;
			case R.id.activity_set_guest_general_my_expression_area://我的表情
				SetGuestGeneralActivity.this.showToast("功能尚未开发完毕");
				break;
			case R.id.activity_set_guest_general_display_mode_area://显示模式
				SetGuestGeneralActivity.this.showToast("功能尚未开发完毕");
				break;
			case R.id.activity_set_guest_general_clear_all_area://清空全部数据
				clearChatHistory();
				break;
			default:
				break;
			}
		}			
	}
	
	/**
	 * Only the positive button starts the clearing; any other button just closes the dialog.
	 */
	private void clearChatHistory() {

		String message = "即将删除所有聊天记录和缓存数据";
		showConfirmDialog(message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// A new task is created each time because an AsyncTask instance can be
					// executed only once.
					new ClearChatHistoryAsyncTask().execute();					
					break;
				}
			}
		});
	}
	
}
