/*
 * Verifies the user's phone by SMS code before a new payment password is set. initData reads the
 * phone from the local database, masking its middle digits, and resumes a resend countdown saved
 * when the screen was last left. Sending a code POSTs phone and type "1" and starts a 60-second
 * countdown. Submitting PUTs phone and code to the same path, and on success opens
 * WalletNewPasswordActivity in SET_PASSWPRD mode with firstSet forwarded. The remaining wait is
 * saved to preferences with a timestamp in UIControlParameter on leaving, and a RESULT_OK from the
 * new-password screen closes this one too.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.UIControlParameter;
import com.bravevel.bravevel.view.CustomEditText;

import org.json.JSONObject;

public class WalletPhoneCheckActivity extends BaseDbActivity {
	
	private TextView back;
	private TextView codeSend;		//发送验证码
	private TextView userPhoneNo;
	private String phoneNo; 
	private CustomEditText wallet_phone_check_code_edit;
	
	private Context context;
	
	private Button wallet_phone_check_btn;
	//倒计时剩余时间
	private long untilTime = 60 * 1000;
	
	/**
	 * Forwarded unchanged to WalletNewPasswordActivity, which uses it to pick where to go after
	 * success.
	 */
	private int firstSet;
	/**
	 * 验证码倒计时
	 */
	private TimeCount countDownTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_phone_check);
		context = this;
		initView();
		setListener();
		initData();
	}
	
	private void initData(){
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		PersonLogic personLogic = new PersonLogic(helper);
		Person person = personLogic.selectByUserId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
		// The helper is released right after the single lookup, before the phone number is used.
		OpenHelperManager.releaseHelper();
		phoneNo = person.getPhone();
		if(!AgentUtils.isBlank(phoneNo) && phoneNo.length() == 11){
			StringBuffer buffer = new StringBuffer(phoneNo);
			// Masks positions 3 to 6, so 12345678901 becomes 123****8901.
			buffer.replace(3, 7, "****");
			userPhoneNo.setText(buffer);
		}else{
			// finish only schedules closing, so the lines below still run.
			this.finish();
		}
		firstSet = getIntent().getIntExtra("firstSet", 0);
		// A saved wait resumes only for the part not yet elapsed: 40000 ms saved 15000 ms ago
		// restarts the timer at 25000. A zero timestamp, or 40000 ms or more elapsed, sets it to 0
		// and leaves the send button enabled.
		untilTime = AgentSharedPreferences.getSmsCodeTimeCounter(me);
		if(untilTime>0){
			if(UIControlParameter.getInstance().getPhoneValiTime() == 0){
				untilTime = 0;
			}else if(System.currentTimeMillis() - UIControlParameter.getInstance().getPhoneValiTime() >= untilTime){
				untilTime = 0;
			}else{
				untilTime -= System.currentTimeMillis() - UIControlParameter.getInstance().getPhoneValiTime();
				countDownTime = new TimeCount(untilTime, 1000);
				countDownTime.start();
			}
		}
		
		
	}
	
	private void setListener(){
		back.setOnClickListener(phoneCheckClick);
		codeSend.setOnClickListener(phoneCheckClick);
		wallet_phone_check_btn.setOnClickListener(phoneCheckClick);
	}
	
	private void initView(){
		back = (TextView) findViewById(R.id.activity_wallet_checkphone_back);
		userPhoneNo = (TextView) findViewById(R.id.wallet_phone_check_phone_no);
		codeSend = (TextView) findViewById(R.id.wallet_phone_check_sent_code);
		wallet_phone_check_btn = (Button) findViewById(R.id.wallet_phone_check_btn);
		wallet_phone_check_code_edit = (CustomEditText)findViewById(R.id.wallet_phone_check_code_edit);
	}
	
	View.OnClickListener phoneCheckClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_wallet_checkphone_back:
				 // Saves the remaining wait and the current time so initData can subtract the
				 // elapsed part next time.
				 AgentSharedPreferences.setSmsCodeTimeCounter(me, untilTime);
				 UIControlParameter.getInstance().setPhoneValiTime(System.currentTimeMillis());
				 WalletPhoneCheckActivity.this.finish();
				break;
			case R.id.wallet_phone_check_sent_code:
				// The network is checked only before sending, and sendCheckCode starts the
				// countdown whatever the server answers.
				if (AgentUtils.isNetworkAvailable(WalletPhoneCheckActivity.this.me)) {
					sendCheckCode();
				} else {
					showToast(R.string.wallet_bad_network);
				}
				break;
			case R.id.wallet_phone_check_btn:
				String code = wallet_phone_check_code_edit.getText().toString().trim();
				// Empty input only shows a hint; the code's format is left to the server.
				if (AgentUtils.isBlank(code)) {
					showToast(R.string.register_hint_captcha);
					break;
				}
				SmsCodeForm scform = new SmsCodeForm();
				scform.setPhone(phoneNo);
				scform.setSmsCode(code);
				// Same path as sending, but a PUT with phone and SmsCode, with the progress
				// indicator shown.
				HttpUtils.put(ServerConstants.Path.FIND_PASSWORD_BY_PHONE(context), scform, new OnCheckCodeResult(me, true));
				break;
			default:
				break;
			}
		}
	};
	
	private class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeSend.setText("发送验证码");
			codeSend.setBackgroundResource(R.drawable.btn_selector);
			codeSend.setEnabled(true);
			untilTime = 0;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds are truncated, so 25400 ms left shows 25s; the button stays disabled until
			// onFinish.
			codeSend.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			codeSend.setBackgroundColor(getResources().getColor(R.color.common_btn_unable));
			codeSend.setEnabled(false);
			// Keeps untilTime current so the value saved on leaving is the real remaining wait.
			untilTime= millisUntilFinished;
		}
		
	}
	
	/**
	 * 向手机发送验证码
	 */
	private void sendCheckCode(){
		GetCheckCodeForm form = new GetCheckCodeForm();
		form.setPhone(phoneNo);
		form.setType("1");
		HttpUtils.post(ServerConstants.Path.FIND_PASSWORD_BY_PHONE(context), form, new OnGetCheckCode(context, false));
		// Starts a fresh 60-second wait with 1-second ticks as soon as the request is queued,
		// before any reply.
		countDownTime = new TimeCount(60 * 1000, 1000);
		countDownTime.start();
	}
	
	
	private class OnGetCheckCode extends JsonAsyncRespoListener {

		public OnGetCheckCode(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			showToast(R.string.common_send_captcha_success);
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				// Code 10009 gets the same toast as a successful send, and every other error code
				// gets a generic failure toast.
				if ("10009".equals(result.getCode())) {
					showToast(R.string.common_send_captcha_success);
				}else{
					showToast("验证码发送失败，请重新尝试");
				}
			}else{
				showToast(R.string.wallet_bad_network);
			}
		}
	}
	
	private class OnCheckCodeResult extends JsonAsyncRespoListener {

		public OnCheckCodeResult(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Intent intent = new Intent(context, WalletNewPasswordActivity.class);
			intent.putExtra("typePsw", WalletNewPasswordActivity.SET_PASSWPRD);
			intent.putExtra("firstSet", firstSet);
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(intent, 1);
			// The countdown is saved here too, since onActivityResult may later close this screen
			// without the back path running.
			AgentSharedPreferences.setSmsCodeTimeCounter(me, untilTime);
			UIControlParameter.getInstance().setPhoneValiTime(System.currentTimeMillis());
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			showToast("验证失败");
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the new-password screen closes this one, passing RESULT_OK up to
		// its caller.
		if(requestCode == 1 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			this.finish();
		}
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 AgentSharedPreferences.setSmsCodeTimeCounter(me, untilTime);
		 UIControlParameter.getInstance().setPhoneValiTime(System.currentTimeMillis());
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching views after destruction.
		if (countDownTime != null) {
			countDownTime.cancel();
		}
		super.onDestroy();
	}



	/**
	 * Body for the code check: the phone plus the typed SmsCode.
	 */
	class SmsCodeForm extends BaseForm {
		String phone;
		String SmsCode;
		
		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getSmsCode() {
			return SmsCode;
		}

		public void setSmsCode(String smsCode) {
			SmsCode = smsCode;
		}

	}

	/**
	 * Body for requesting a code; sendCheckCode always sets type to "1".
	 */
	class GetCheckCodeForm extends BaseForm {

		String phone;
		String type;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
		
	}
}
