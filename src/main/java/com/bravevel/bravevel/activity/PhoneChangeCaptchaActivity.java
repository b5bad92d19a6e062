/*
 * Confirms a phone number with an SMS code and then rebinds the signed-in account to that number.
 * On start it reads the phone and a countdown length from the intent and runs a TimeCount. When
 * the countdown ends, the resend link becomes usable, and a successful resend starts a new
 * 60-second count. Next is enabled once four characters are typed. The code is first verified by a
 * PUT to the find-password-by-phone path, and only after that succeeds does a second PUT to the
 * phone-change path rebind the account, store the new phone and return RESULT_OK. Leaving by back
 * instead returns result code UNIQUE_CODE with the phone and a ts value.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.FindPasswordForm;
import com.bravevel.bravevel.form.PhoneForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.Date;

import org.json.JSONObject;

/**
 * 更换手机
 */
public class PhoneChangeCaptchaActivity extends BaseActivity {
	/**
	 * http 返回唯一标示
	 */
	public final static int UNIQUE_CODE = 10703;

	/** 标题栏返回按钮 **/
	private TextView activity_phone_change_captcha_btn_back;
	/** 验证码 **/
	private CustomEditText activity_phone_change_captcha_code;
	/** 下一步 **/
	private Button activity_phone_change_captcha_btn_next;
	/** 验证计时器 **/
	private TextView activity_phone_change_captcha_btn_timer;
	/** 接收不到短信 **/
	private TextView activity_phone_change_captcha_btn_not_receive;
	/** 获取验证验证 **/
	private TextView activity_phone_change_captcha_btn_get_capcha;
	/** 更换手机号 **/
	private TextView activity_phone_change_captcha_btn_other;

	/** 获取验证验证 **/
	private LinearLayout activity_phone_change_captcha_llyt_get_capcha;
	/**
	 * The current countdown. It is replaced on each successful resend and cancelled in onDestroy.
	 */
	private TimeCount countDownTime;

	/** 手机号 **/
	private String phone;
	/**
	 * Countdown length in milliseconds. initData overwrites it from the "count" extra, and it is
	 * reset to 60000 after a resend.
	 */
	private long count = 60000;
	/** 已经过的时间 **/
	private long millisFinished = 6000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_change_captcha);
		initViews();
		setListeners();
		initData();

	}

	private void initViews() {
		// 按钮注册
		activity_phone_change_captcha_btn_back = (TextView) findViewById(R.id.activity_phone_change_captcha_btn_back);
		// 输入验证码
		activity_phone_change_captcha_code = (CustomEditText) findViewById(R.id.activity_phone_change_captcha_code);
		// 下一步
		activity_phone_change_captcha_btn_next = (Button) findViewById(R.id.activity_phone_change_captcha_btn_next);
		// 验证码计时
		activity_phone_change_captcha_btn_timer = (TextView) findViewById(R.id.activity_phone_change_captcha_btn_timer);

		// 接收不到短信
		activity_phone_change_captcha_btn_not_receive = (TextView) findViewById(R.id.activity_phone_change_captcha_btn_not_receive);

		// The resend link inside the llyt container. It stays disabled and grey until
		// TimeCount.onFinish runs.
		activity_phone_change_captcha_btn_get_capcha = (TextView) findViewById(R.id.activity_phone_change_captcha_btn_get_capcha);

		// 显示手机号
		activity_phone_change_captcha_btn_other = (TextView) findViewById(R.id.activity_phone_change_captcha_btn_other);

		activity_phone_change_captcha_llyt_get_capcha = (LinearLayout) findViewById(R.id.activity_phone_change_captcha_llyt_get_capcha);

		// Next starts disabled; the watcher below enables it once the code has at least four
		// characters.
		activity_phone_change_captcha_btn_next.setEnabled(false);

	}

	private void setListeners() {
		setBackButton(activity_phone_change_captcha_btn_back);
		activity_phone_change_captcha_btn_next.setOnClickListener(new OnBtnClickListener());
		activity_phone_change_captcha_btn_get_capcha.setOnClickListener(new OnBtnCaptchaClickListener());
		// 输入验证码输入框监听
		activity_phone_change_captcha_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, "123" keeps next disabled and "1234" enables it. Deleting back
				// below four characters disables it again.
				if (s.toString().length() >= 4) {
					activity_phone_change_captcha_btn_next.setEnabled(true);

				} else {
					activity_phone_change_captcha_btn_next.setEnabled(false);
				}
			}
		});
	}

	private void initData() {
		phone = getIntent().getStringExtra("phone");
		// A missing extra falls back to 60000 ms. This value sets how long the first countdown
		// runs.
		count = getIntent().getLongExtra("count", 60000L);
		String showPhone = getResources().getString(R.string.phone_change_captcha_phone, phone);
		activity_phone_change_captcha_btn_other.setText(showPhone);
		activity_phone_change_captcha_llyt_get_capcha.setVisibility(View.GONE);
		activity_phone_change_captcha_btn_get_capcha.setEnabled(false);
		activity_phone_change_captcha_btn_get_capcha.setTextColor(getResources().getColor(R.color.dark_gray));

		activity_phone_change_captcha_btn_timer.setVisibility(View.VISIBLE);
		// The label starts at 60 whatever count is, and the first onTick replaces it with the real
		// seconds left.
		activity_phone_change_captcha_btn_timer.setText(getResources().getString(R.string.register_hint_timer, 60));
		countDownTime = new TimeCount(count, 1000);
		countDownTime.start();
	}

	/**
	 * 获取验证码
	 */
	private class OnBtnCaptchaClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			FindPasswordForm form = new FindPasswordForm();
			form.setPhone(phone);
			// This POSTs to the same path the verify step PUTs to, with only the phone set, to ask
			// for a new code.
			HttpUtils.post(ServerConstants.Path.FIND_PASSWORD_BY_PHONE(me), form, new GetMsgCodeResponseHandler(me,
					false));

		}
	}

	/**
	 * 执行下一步
	 */
	private class OnBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String capcha = activity_phone_change_captcha_code.getText().toString();
			// Blank input shows the captcha hint instead of sending a request.
			if (AgentUtils.isBlank(capcha)) {
				showToast(R.string.find_password_hint_captcha);
			} else {
				FindPasswordForm form = new FindPasswordForm();
				form.setPhone(phone);
				form.setSmsCode(capcha);
				HttpUtils.put(ServerConstants.Path.FIND_PASSWORD_BY_PHONE(me), form, new OnFindPasswordResponseHandler(
						me, true));
			}

		}
	}

	/**
	 * 验证结果handler
	 */
	private class OnFindPasswordResponseHandler extends JsonAsyncRespoListener {

		public OnFindPasswordResponseHandler(Context context, boolean isShow) {
			super(context, isShow);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// Verification passed, so the second request sets the new phone as login id, type "1",
			// the stored user id and the application token.
			PhoneForm form = new PhoneForm();
			form.setLoginId(phone);

			form.setType("1");
			form.setUserId(AgentSharedPreferences.getUserInfo(me).getUser_id());
			form.setToken(YHApplication.get().getToken());
			HttpUtils.put(ServerConstants.Path.PHONE_CHANGE(me), form, new OnChangePasswordResponseHandler(me, true));
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			if (response != null) {
				ResultModel result = HttpUtils.getResult(response, ResultModel.class, "error");
				// Code 10001 gives the expired toast and 10002 gives the mismatch toast. Any other
				// code gives the generic error, and a null body gives the network message.
				if ("10001".equals(result.getCode())) {
					showToast(R.string.regist_capcha_expired_warn);
				} else if ("10002".equals(result.getCode())) {
					showToast(R.string.regist_capcha_dismatch_warn);
				} else {
					showToast(R.string.common_system_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}

		}

	}

	/**
	 * 更换手机号 handler
	 */
	private class OnChangePasswordResponseHandler extends JsonAsyncRespoListener {

		public OnChangePasswordResponseHandler(Context context, boolean isShow) {
			super(context, isShow);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The stored user is updated only after the server accepts the change, so a failed
			// request leaves the old phone in preferences.
			UserModel model = AgentSharedPreferences.getUserInfo(me);
			model.setLoginId(phone);
			AgentSharedPreferences.saveUserInfo(me, model);
			// The new phone also becomes the last login id.
			AgentSharedPreferences.setLastLoginId(me, phone);
			// RESULT_OK marks success; the back paths below return UNIQUE_CODE instead.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			if (response != null) {
				ResultModel result = HttpUtils.getResult(response, ResultModel.class, "error");
				if ("10001".equals(result.getCode())) {
					showToast(R.string.regist_capcha_expired_warn);
				} else if ("10015".equals(result.getCode())) {
					showToast(R.string.regist_user_exist);
				} else {
					showToast(R.string.common_system_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}

		}
	}

	private class GetMsgCodeResponseHandler extends JsonAsyncRespoListener {

		public GetMsgCodeResponseHandler(Context context, boolean isShow) {
			super(context, isShow);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			activity_phone_change_captcha_btn_timer.setVisibility(View.VISIBLE);
			activity_phone_change_captcha_llyt_get_capcha.setVisibility(View.GONE);
			// A resend always restarts a full 60-second count, whatever the first extra was. The
			// previous timer has already finished by then, because the link is enabled only in
			// onFinish.
			count = 60000;
			countDownTime = new TimeCount(count, 1000);
			countDownTime.start();
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			if (response != null) {
				ResultModel result = HttpUtils.getResult(response, ResultModel.class, "error");
				// Code 10015 gives the user-exists toast and 10009 gives the busy toast. Other
				// codes give the generic error, and a null body gives the network message.
				if ("10015".equals(result.getCode())) {
					showToast(R.string.regist_user_exist);
				} else if ("10009".equals(result.getCode())) {
					showToast(R.string.regist_capcha_busy);
				} else {
					showToast(R.string.common_system_error);
				}

			} else {
				showToast(R.string.common_network_unreachable);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// This builds the same result as the title-bar button: result code UNIQUE_CODE rather than
		// RESULT_OK, with backValue "cancel", the phone and ts.
		Intent intent = new Intent();
		intent.putExtra("backValue", "cancel");
		intent.putExtra("phone", phone);
		// ts is the current time minus millisFinished. For example, at time T with 15000 ms
		// elapsed, ts is T − 15000.
		intent.putExtra("ts", new Date().getTime() - millisFinished);
		setResult(UNIQUE_CODE, intent);
		finish();
	}

	/**
	 * 返回按钮设置，根据传来的参数重新按钮
	 */
	@Override
	public void setBackButton(View v) {
		// This overrides the base handler so the title-bar back button returns the same
		// UNIQUE_CODE result as onBackPressed.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("backValue", "cancel");
				intent.putExtra("phone", phone);
				intent.putExtra("ts", new Date().getTime() - millisFinished);
				setResult(UNIQUE_CODE, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks that would otherwise keep updating views after the
		// activity is destroyed.
		if (countDownTime != null) {
			countDownTime.cancel();
		}
		super.onDestroy();
	}

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the count ends, the resend link is shown, enabled and turned orange-red, and
			// the timer label is hidden.
			activity_phone_change_captcha_llyt_get_capcha.setVisibility(View.VISIBLE);
			activity_phone_change_captcha_btn_get_capcha.setEnabled(true);
			activity_phone_change_captcha_btn_get_capcha.setTextColor(getResources().getColor(R.color.orangered));
			activity_phone_change_captcha_btn_get_capcha.setText("重新发送");
			activity_phone_change_captcha_btn_timer.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick re-applies the link's disabled, grey state and its resend text.
			activity_phone_change_captcha_btn_get_capcha.setEnabled(false);
			activity_phone_change_captcha_btn_get_capcha.setTextColor(getResources().getColor(R.color.dark_gray));
			activity_phone_change_captcha_btn_get_capcha.setText("重新发送");

			// Integer division floors the seconds, so 59999 ms remaining shows 59.
			activity_phone_change_captcha_btn_timer.setText(getResources().getString(R.string.register_hint_timer,
					millisUntilFinished / 1000));
			// For example, 45000 ms remaining gives millisFinished 15000. The figure is measured
			// from 60000 even when the count began from a shorter extra.
			millisFinished = 60000 - millisUntilFinished;
		}
	}
}
