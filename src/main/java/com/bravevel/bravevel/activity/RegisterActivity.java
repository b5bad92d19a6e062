/*
 * Collects a mobile number for registration, keeping it grouped as "xxx xxxx xxxx" while it is
 * typed, then validates it and posts a register request. On success, or when the server answers
 * code 10009, it opens RegisterActiveActivity with the number and a countdown length in
 * milliseconds under request code 10099. When that screen returns data, its "ts" and "phone"
 * extras are kept so that a retry for the same number resumes the remaining countdown instead of a
 * full minute. Both the back button and the back key lead to toLogin.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.RegisterForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	
	private Button 			activity_register_btn_regist;
	private TextView 	 	activity_register_btn_back;
	private CustomEditText 	activity_register_edit_username;
	
	/**
	 * Digits-only number from the last register click; the response handler and resetTimer both
	 * read it.
	 */
	private String phone  = null;
	/**
	 * Timestamp in milliseconds returned as "ts" by the activation screen, paired with prePhone
	 * below; 0 means no earlier countdown is known.
	 */
	private long prex = 0;
	private String prePhone = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		setListeners();
		initData();
	}
	
	
	private void initViews(){
		activity_register_btn_back = (TextView) findViewById(R.id.activity_register_btn_back);
		activity_register_edit_username = (CustomEditText) findViewById(R.id.activity_register_edit_username);
		activity_register_btn_regist = (Button) findViewById(R.id.activity_register_btn_regist);
	}
	
	/**
	 * The back button goes to login, finishes this screen and swaps in the fab_in/fab_out
	 * animations, which must follow finish to take effect.
	 */
	@Override
	public void setBackButton(View back_btn) {
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toLogin();
				finish();
				overridePendingTransition(R.anim.fab_in,R.anim.fab_out);
				
				
			}
		});
	}
	

	private void setListeners(){
		setBackButton(activity_register_btn_back);
		activity_register_btn_regist.setOnClickListener(new OnBtnRegistClickListener());
		
		// Each setText below re-enters this watcher, but the lengths it produces (3, 5, 8, 10 or
		// more already grouped) fall through every branch unchanged, so the recursion stops after
		// one pass; the cursor is always moved to the end.
		activity_register_edit_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// formats the phone number as "xxx xxxx xxxx"
				String content = s.toString();
				int len = content.length();
				// At length 4 a trailing space is dropped ("123 " becomes "123"); otherwise a
				// fourth digit was typed and a space goes before it ("1234" becomes "123 4").
				if (len == 4) {
					String last = content.substring(3);
					if (last.equals(" ")) {
						//delete
						content = content.substring(0, 3);
						activity_register_edit_username.setText(content);
						activity_register_edit_username.setSelection(content.length());
					}else {
						//insert
						content = content.substring(0, 3) + " " + content.substring(3);
						activity_register_edit_username.setText(content);
						activity_register_edit_username.setSelection(content.length());
					}
					
				}else if(len == 9){
					String last = content.substring(8);
					if (last.equals(" ")) {
						//delete
						content = content.substring(0, 8);
						activity_register_edit_username.setText(content);
						activity_register_edit_username.setSelection(content.length());
					}else {
						//insert
						content = content.substring(0, 8) + " " + content.substring(8);
						activity_register_edit_username.setText(content);
						activity_register_edit_username.setSelection(content.length());
					}
				}else if(len > 9){
					// Longer text not already grouped, such as a pasted "12345678901", is stripped
					// of spaces and regrouped as "123 4567 8901", cut to 11 digits; with fewer
					// than 7 digits left it is set back without spaces.
					Pattern p = Pattern.compile("^[0-9]{3}\\s[0-9]{4}\\s[0-9]{1,}");
					if(!p.matcher(content).matches()){
						content = content.replace(" ", "");
						if(content.length()>= 11){
							content = content.substring(0, 3) + " " +content.substring(3, 7)+" "+content.substring(7, 11);
						}else if(content.length() >= 7){
							content = content.substring(0, 3) + " " +content.substring(3, 7)+" "+content.substring(7);
						}
							
						activity_register_edit_username.setText(content);
						activity_register_edit_username.setSelection(content.length());
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	private void initData(){
		
	}
	
	/**
	 * The back key goes to login and returns true so the framework does not also handle it; other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			toLogin();
			isSuper = true;
		}else{
			isSuper = super.onKeyDown(keyCode, event);
		}
		return isSuper;
	}
	
	/**
	 * Spaces from the formatting are removed before the blank and mobile-format checks, so only
	 * bare digits reach the server.
	 */
	private class OnBtnRegistClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			phone = activity_register_edit_username.getText().toString();
			if(phone.indexOf(" ")!=-1){
				phone = phone.replace(" ", "");
			}
			if(AgentUtils.isBlank(phone)){
				showToast(R.string.register_hint_username);
				return;
			}
			
			if(!AgentUtils.isMobile(phone)){
				showToast(R.string.register_hint_username_format);
				return;
			}
			
			doPhoneRegister();
		}
	}
	
	/**
	 * Register form with the number, type 1 and resource 1, posted with the progress indicator
	 * enabled.
	 */
	private void doPhoneRegister(){
		RegisterForm rf = new RegisterForm();
		rf.setLoginId(phone);
		rf.setType(1);
		rf.setResource(1);
		HttpUtils.post(ServerConstants.Path.REGISTER(me),
				rf, new OnRegisterResponseHandler(me, true));
		
	}
	private class OnRegisterResponseHandler extends JsonAsyncRespoListener{
		public OnRegisterResponseHandler(Context context, boolean mIsShowProcess) {
			super(context, mIsShowProcess);
		}
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Intent i=new Intent();
			i.setClass(me, RegisterActiveActivity.class);
			i.putExtra("phone", phone);
			// A fresh registration always gets the full 60,000 ms countdown.
			i.putExtra("count", 60*1000L);
			startActivityForResult(i, 10099);
		}
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			super.onFailure(error, errorResponse);
			// Code 10015 means the user exists, 10009 reopens activation with the remaining
			// countdown, any other code is a system error, and no error body at all is treated as
			// an unreachable network.
			if(errorResponse != null){
				ResultModel rm = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				String code = rm.getCode();
				if("10015".equals(code)){
					showToast(R.string.regist_user_exist);
				}else if("10009".equals(code)){
					Intent i=new Intent();
					i.setClass(me, RegisterActiveActivity.class);
					i.putExtra("phone", phone);
					i.putExtra("count", resetTimer());
					startActivityForResult(i, 10099);
				}else{
					showToast(R.string.common_system_error);
				}
			}else{
				showToast(R.string.common_network_unreachable);
			}
		}
	}
	
	/**
	 * Returns the countdown to resume: with a stored timestamp for the same number and 23,456 ms
	 * elapsed, the elapsed time is floored to 23,000 and 37,000 remains; after 60 s or more it is
	 * 0. A different number or no timestamp gives 60,000.
	 */
	private long resetTimer(){
		long delta = 0;
		if (prex != 0 && phone != null && phone.equals(prePhone)) {
			long period = 60 * 1000;
			long now = new Date().getTime();
			long p = now - prex;// pre period to now
			delta = (period - Math.min(p, period) / 1000 * 1000);
		}else{
			delta = 60 * 1000;
		}
		return delta;
	}
	
	/**
	 * Any returned data overwrites the stored timestamp and number and clears the field; a missing
	 * "ts" yields 0, which resetTimer treats as no earlier countdown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			 prex = data.getLongExtra("ts", 0);
			 prePhone = data.getStringExtra("phone");
			 activity_register_edit_username.setText("");
		}
	}

}
