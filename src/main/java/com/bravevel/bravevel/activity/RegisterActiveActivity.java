/*
 * Verifies an SMS code sent to a phone number during registration. On start it reads "phone" and a
 * countdown length "count" (60000 by default) and runs a TimeCount. Each tick of the TimeCount
 * updates the timer text and records elapsed time; when it finishes, the resend row appears and is
 * enabled. Resend posts a RegisterForm to the register path and, on success, restarts a full 60000
 * ms countdown. "Next" PUTs the phone and code to the register-phone path and, on success, opens
 * RegisterPasswdActivity. Leaving by the back control or the back key cancels the timer and
 * returns result 10099 with "phone" and a send time "ts".
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.LoginForm;
import com.bravevel.bravevel.form.RegisterForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.Date;

import org.json.JSONObject;

public class RegisterActiveActivity extends BaseActivity{
	private TextView activity_register_active_btn_back; 
	private CustomEditText activity_register_active_edit_captcha;
	private Button activity_register_active_btn_next;
	private TextView activity_register_active_btn_get_capcha,activity_register_active_btn_timer,activity_register_active_btn_other;
	/**
	 * Replaced with a new timer on each successful resend; both back paths cancel whichever one is
	 * current.
	 */
	private TimeCount countDownTime;
	private LinearLayout activity_register_active_llyt_get_capcha;
	
	private String phone = null;
	private String password = null;
	
	/**
	 * Overwritten from the intent in initData and set back to 60000 on a successful resend.
	 */
	private long count = 60000;
	/**
	 * Elapsed ms since the code was sent (of a full 60000 ms countdown), updated on every tick. It
	 * stays at 6000 until the first tick arrives.
	 */
	private long millisFinished = 6 * 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_active);
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_register_active_btn_back = (TextView) findViewById(R.id.activity_register_active_btn_back);
		activity_register_active_edit_captcha = (CustomEditText) findViewById(R.id.activity_register_active_edit_captcha);
		activity_register_active_btn_next = (Button) findViewById(R.id.activity_register_active_btn_next);
		activity_register_active_btn_get_capcha = (TextView) findViewById(R.id.activity_register_active_btn_get_capcha);
		activity_register_active_btn_timer = (TextView) findViewById(R.id.activity_register_active_btn_timer);
		activity_register_active_btn_other = (TextView) findViewById(R.id.activity_register_active_btn_other);
		activity_register_active_llyt_get_capcha = (LinearLayout) findViewById(R.id.activity_register_active_llyt_get_capcha);
	}

	private void setListeners() {
		setBackButton(activity_register_active_btn_back);
		activity_register_active_btn_next.setOnClickListener(new OnBtnNextClickListener());
		activity_register_active_btn_get_capcha.setOnClickListener(new OnBtnCaptchaClickListener());
	}

	private void initData() {
		phone = getIntent().getStringExtra("phone");
		// A caller resuming a countdown can pass less than 60000 here.
		count = getIntent().getLongExtra("count", 1000 * 60);
		activity_register_active_btn_other.setText(getResources().getString(R.string.register_hint_captcha_memo, phone));
		activity_register_active_llyt_get_capcha.setVisibility(View.GONE);
		activity_register_active_btn_get_capcha.setEnabled(false);
		activity_register_active_btn_get_capcha.setTextColor(getResources().getColor(R.color.dark_gray));
		activity_register_active_btn_timer.setVisibility(View.VISIBLE);
		// The label starts at 60 whatever count is; the first tick replaces it with the real
		// seconds left.
		activity_register_active_btn_timer.setText(getResources().getString(R.string.register_hint_timer, 60));
		// A 1000 ms interval makes onTick run about once a second until count runs out.
		countDownTime = new TimeCount(count, 1000);
		countDownTime.start();
	}

	private class OnBtnCaptchaClickListener implements View.OnClickListener {
		@Override
		public  void onClick(View v) {
			RegisterForm form = new RegisterForm();
			form.setLoginId(phone);
			form.setType(1);
			form.setResource(1);
			// The countdown restarts only in the success handler, so after a failed resend the
			// resend control stays enabled.
			HttpUtils.post(ServerConstants.Path.REGISTER(me), form,new OnRegisterResponseHandler(me, false));
		}
	}

	private class OnBtnNextClickListener implements View.OnClickListener {
		@Override
		public  void onClick(View v) {
			String capcha = activity_register_active_edit_captcha.getText().toString();

			// A blank code is rejected here and no request is sent.
			if (AgentUtils.isBlank(capcha)) {
				showToast(R.string.register_hint_captcha);
			} else {
				LoginForm form = new LoginForm();
				form.setPhone(phone);
				form.setSmsCode(capcha);
				HttpUtils.put(ServerConstants.Path.REGISTER_PHONE(me), form,new OnActiveResponseHandler(me, true));
			}
		}
	}
	
	private class OnActiveResponseHandler extends JsonAsyncRespoListener{
		public OnActiveResponseHandler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}
		
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Intent intent = new Intent();
			intent.setClass(me,RegisterPasswdActivity.class);
			intent.putExtra("phone", phone);
			// Started without a result request and without finishing, so this screen stays beneath
			// the password screen.
			startActivity(intent);
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse,ResultModel.class, "error");
				// Only 10001 and 10002 get their own messages; any other code gives the
				// system-error toast, and a null errorResponse gives the network toast.
				if ("10001".equals(result.getCode())) {
					showToast(R.string.regist_capcha_expired_warn);
				}else if ("10002".equals(result.getCode())) {
					showToast(R.string.regist_capcha_dismatch_warn);
				}else{
					showToast(R.string.common_system_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
		
	}
	
	private class OnRegisterResponseHandler extends JsonAsyncRespoListener{

		public OnRegisterResponseHandler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}
		
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			
			// Hides the resend row and shows the timer again before the new countdown starts.
			activity_register_active_btn_timer.setVisibility(View.VISIBLE);
			activity_register_active_llyt_get_capcha.setVisibility(View.GONE);
			count = 60000;
			// The earlier timer is not cancelled here; resend is enabled only in onFinish, so that
			// timer has already finished.
			countDownTime = new TimeCount(count, 1000);
			countDownTime.start();
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse,ResultModel.class, "error");
				if ("10015".equals(result.getCode())) {
					showToast(R.string.regist_user_exist);
				}else if("10009".equals(result.getCode())){
					showToast(R.string.regist_capcha_busy);
				}else{
					showToast(R.string.common_system_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
		
	}
	
	/**
	 * 实现点击返回时的动作
	 * @param button
	 */
	@Override
	public void setBackButton(View button) {
		// Replaces the inherited back behaviour so the caller gets the 10099 result with the send
		// time, not a plain close.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("backValue", "cancel");
				intent.putExtra("phone", phone);
				Date date = new Date();
				// "ts" is the current time minus elapsed time, when the code was sent,
				// so the caller can work out what remains. onBackPressed builds the same 10099
				// result and must stay in step with this.
				intent.putExtra("ts", date.getTime() - millisFinished);
				setResult(10099, intent);
				countDownTime.cancel();
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		intent.putExtra("backValue", "cancel");
		intent.putExtra("phone", phone);
		Date date = new Date();
		intent.putExtra("ts", date.getTime() - millisFinished);
		setResult(10099, intent);
		countDownTime.cancel();
		finish();
	}
	
	/**
	 * Runs on the activity's views and writes millisFinished, which the back handlers read to
	 * compute "ts".
	 */
	private class TimeCount extends CountDownTimer {     
		  public TimeCount(long millisInFuture, long countDownInterval) {        
			  super(millisInFuture, countDownInterval);
		 }     
		  
		 @Override
		 public void onFinish() {
			 // Shows and enables the resend control only once the countdown has fully run out.
			 activity_register_active_llyt_get_capcha.setVisibility(View.VISIBLE);
			 activity_register_active_btn_get_capcha.setEnabled(true);
			 activity_register_active_btn_get_capcha.setTextColor(getResources().getColor(R.color.orangered));
			 activity_register_active_btn_get_capcha.setText("重新发送");
			 activity_register_active_btn_timer.setVisibility(View.GONE);
		 }     
		  
		 @Override
		 public void onTick(long millisUntilFinished){
			 // Every tick disables resend again, keeping it unusable while any countdown is
			 // running.
			 activity_register_active_btn_get_capcha.setEnabled(false);
			 activity_register_active_btn_get_capcha.setTextColor(getResources().getColor(R.color.dark_gray));
			 activity_register_active_btn_get_capcha.setText("重新发送");
			 activity_register_active_btn_timer.setText(getResources().getString(R.string.register_hint_timer,millisUntilFinished / 1000));
			 // Elapsed ms since the code was sent: with 42000 left, millisFinished becomes 18000.
			 millisFinished = 60000 - millisUntilFinished; 
		 }     
	}
}
