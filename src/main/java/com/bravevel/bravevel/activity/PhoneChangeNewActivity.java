/*
 * Collects a new phone number, spacing it as 3-4-4 digits while the user types. On "next" it
 * strips the spaces, checks the number, and posts a FindPasswordForm with type "2" to the
 * find-password-by-phone path. A success response, or a failure with error code 10009, opens
 * PhoneChangeCaptchaActivity with the phone and a countdown length in ms. Other error codes show
 * toasts. If that screen returns RESULT_OK, this screen also finishes with RESULT_OK. Otherwise
 * the returned "ts" and "phone" extras are kept so that resetTimer can resume a countdown for the
 * same number instead of starting a fresh one.
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.FindPasswordForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.Date;

import org.json.JSONObject;

public class PhoneChangeNewActivity extends BaseActivity{
	public static final int UNIQUE_CODE = 10702;
	private TextView activity_phone_change_new_btn_back; 
	private CustomEditText activity_phone_change_new_phone;
	private Button activity_phone_change_new_btn_next;
	
	private String phone;
	
	/**
	 * Time in ms from the returned "ts" extra; 0 means none was received, and resetTimer then
	 * gives the full 60000.
	 */
	private long prex = 0;
	/**
	 * Number returned along with prex; resetTimer uses prex only when the number being submitted
	 * equals this one.
	 */
	private String prePhone = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_change_new);
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_phone_change_new_btn_back = (TextView) findViewById(R.id.activity_phone_change_new_btn_back);
		activity_phone_change_new_phone = (CustomEditText) findViewById(R.id.activity_phone_change_new_phone);
		activity_phone_change_new_btn_next = (Button) findViewById(R.id.activity_phone_change_new_btn_next);
	}

	private void setListeners() {
		setBackButton(activity_phone_change_new_btn_back);
		activity_phone_change_new_btn_next.setOnClickListener(new OnBtnClickListener());
		// Each setText below re-enters onTextChanged, so every rewrite must land on a length that
		// no branch changes again.
		activity_phone_change_new_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String contents = s.toString();
				int length = contents.length();
				// Typing "1381" (length 4) becomes "138 1" (length 5, no branch). Backspacing "138
				// 1" to "138 " drops the trailing space too, leaving "138".
				if(length==4){
					if(contents.substring(3).equals(" ")){
						contents = contents.substring(0, 3);
						activity_phone_change_new_phone.setText(contents);
						activity_phone_change_new_phone.setSelection(contents.length());
					}else{
						contents = contents.substring(0, 3) + " "+contents.substring(3);
						activity_phone_change_new_phone.setText(contents);
						activity_phone_change_new_phone.setSelection(contents.length());
					}
				}else if (length == 9) {
					if(contents.substring(8).equals(" ")){
						contents = contents.substring(0, 8);
						activity_phone_change_new_phone.setText(contents);
						activity_phone_change_new_phone.setSelection(contents.length());
					}else{
						contents = contents.substring(0, 8) + " "+contents.substring(8);
						activity_phone_change_new_phone.setText(contents);
						activity_phone_change_new_phone.setSelection(contents.length());
					}
				}else if(length == 11){
					if(contents.indexOf(" ")==-1){
						contents = contents.substring(0, 3) + " "+contents.substring(3,7) + " "+contents.substring(7);
						activity_phone_change_new_phone.setText(contents);
						activity_phone_change_new_phone.setSelection(contents.length());
					}
					
				}else if(length > 13){
					if(contents.indexOf(" ")!=-1){
						contents = contents.replace(" ", "");
						activity_phone_change_new_phone.setText(contents);
						activity_phone_change_new_phone.setSelection(contents.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after){
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void initData() {
		
	}

	private class OnBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Stored in the field, not a local, because the response handler and resetTimer read
			// it after the request returns.
			phone = activity_phone_change_new_phone.getText().toString();
			
			// The spaces come only from the formatting watcher and must go before isMobile and
			// before sending.
			if(phone.indexOf(" ")!=-1){
				phone = phone.replace(" ", "");
			}
			
			if (AgentUtils.isBlank(phone)) {
				showToast(R.string.find_password_hint_username);
			} else if (!AgentUtils.isMobile(phone)) {
				showToast(R.string.find_password_hint_username_format);
			}else{
				FindPasswordForm form = new FindPasswordForm();
				form.setPhone(phone);
				form.setType("2");
				HttpUtils.post(ServerConstants.Path.FIND_PASSWORD_BY_PHONE(me), form,new OnPhoneChangeNewResponseHandler(me,true));
			}
		}

	}
	
	private class OnPhoneChangeNewResponseHandler extends JsonAsyncRespoListener{
		public OnPhoneChangeNewResponseHandler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Intent intent = new Intent();
			intent.setClass(me,PhoneChangeCaptchaActivity.class);
			intent.putExtra("phone", phone);
			// A successful send always restarts the full 60000 ms countdown on the next screen.
			intent.putExtra("count",60000L);
			startActivityForResult(intent, PhoneChangeCaptchaActivity.UNIQUE_CODE);
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");

				// Error 10009 still moves on to the captcha screen, but with the time left from
				// resetTimer instead of a full minute.
				if ("10009".equals(result.getCode())) {
					Intent intent = new Intent();
					intent.setClass(me,PhoneChangeCaptchaActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("count",resetTimer());
					startActivityForResult(intent, PhoneChangeCaptchaActivity.UNIQUE_CODE);
				
				} else if("10008".equals(result.getCode())){
					showToast(R.string.find_password_user_not_exist);
				} else if("10015".equals(result.getCode())){
					showToast(R.string.find_password_user_exist);
				}else{
					showToast(R.string.common_system_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Success on the captcha screen is passed back up so the caller of this screen also sees
		// RESULT_OK.
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}else if(data!=null){
			prex = data.getLongExtra("ts",0);
			prePhone = data.getStringExtra("phone");
			activity_phone_change_new_phone.setText("");
		}
	}
	
	/**
	 * Remaining countdown in ms, with elapsed time cut to whole seconds: 25400 ms since prex gives
	 * 60000 - 25000 = 35000, and 60000 ms or more gives 0. Another number gets the full 60000.
	 */
	private long resetTimer(){
		long reset = 60000;
		if(prex!=0 && phone != null && phone.equals(prePhone)){
			Date date = new Date();
			long now = date.getTime();
			// Math.min caps elapsed time at 60000, so the result never drops below 0.
			reset = reset - Math.min(now - prex, 60000)/1000 * 1000;
		}
		return reset;
	}
}
