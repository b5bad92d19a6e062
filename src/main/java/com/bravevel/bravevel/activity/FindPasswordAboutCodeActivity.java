/*
 * Second step of phone-based password recovery, where the user enters the SMS code sent to the
 * phone. It reads the phone and a countdown length from the launching intent and sends the phone
 * and the typed code with PUT to the recovery path; on success it opens the new-password screen. A
 * TimeCount started in initData keeps the resend link disabled until it finishes. The resend link
 * POSTs the phone alone to the same path and, on success, starts a fresh 60-second countdown.
 * Leaving by the back button or the back key returns result 10199 with the phone and a "ts" time
 * that the caller uses to resume the countdown.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class FindPasswordAboutCodeActivity extends BaseActivity {

	private TextView activity_find_password_about_code_btn_back;
	private CustomEditText activity_find_password_about_code_code;
	private Button activity_find_password_about_code_btn_next;
	private TextView activity_find_password_about_code_btn_timer;
	private TextView activity_find_password_about_code_btn_not_receive;
	private TextView activity_find_password_about_code_btn_get_capcha;
	private TextView activity_find_password_about_code_btn_other;
	private LinearLayout activity_find_password_about_code_llyt_get_capcha;

	/**
	 * Countdown length in milliseconds. initData replaces it from the "count" extra, and a
	 * successful resend sets it back to 60000.
	 */
	private long count = 60 * 1000;
	/**
	 * Milliseconds elapsed in the 60-second window, rewritten on every tick and subtracted from
	 * the current time to build the "ts" extra on exit.
	 */
	private long millisFinished = 6000;
	/**
	 * Holds the most recently started timer; onDestroy cancels whichever timer this field holds at
	 * that point.
	 */
	private TimeCount countDownTime;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_about_code);
		// Views must be bound before listeners are attached and before initData writes text and
		// visibility to them.
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_find_password_about_code_btn_back = (TextView) this
				.findViewById(R.id.activity_find_password_about_code_btn_back);
		activity_find_password_about_code_code = (CustomEditText) this
				.findViewById(R.id.activity_find_password_about_code_code);
		activity_find_password_about_code_btn_next = (Button) this
				.findViewById(R.id.activity_find_password_about_code_btn_next);
		activity_find_password_about_code_btn_timer = (TextView) this
				.findViewById(R.id.activity_find_password_about_code_btn_timer);
		activity_find_password_about_code_btn_not_receive = (TextView) this
				.findViewById(R.id.activity_find_password_about_code_btn_not_receive);
		activity_find_password_about_code_btn_get_capcha = (TextView) this
				.findViewById(R.id.activity_find_password_about_code_btn_get_capcha);
		activity_find_password_about_code_btn_other = (TextView) this
				.findViewById(R.id.activity_find_password_about_code_btn_other);
		activity_find_password_about_code_llyt_get_capcha = (LinearLayout) this
				.findViewById(R.id.activity_find_password_about_code_llyt_get_capcha);
	}

	private void setListeners() {
		setBackButton(activity_find_password_about_code_btn_back);
		activity_find_password_about_code_btn_next
				.setOnClickListener(new OnBtnClickListener());
		activity_find_password_about_code_btn_get_capcha
				.setOnClickListener(new OnBtnCaptchaClickListener());
	}

	private void initData() {
		phone = getIntent().getStringExtra("phone");
		// Falls back to 60000 when the extra is absent; the caller passes a smaller value when it
		// resumes an earlier countdown.
		count = getIntent().getLongExtra("count", 60 * 1000);
		activity_find_password_about_code_btn_other.setText(getResources()
				.getString(R.string.activity_find_password_about_code_phone,
						phone));
		activity_find_password_about_code_llyt_get_capcha
				.setVisibility(View.GONE);
		activity_find_password_about_code_btn_get_capcha.setEnabled(false);
		activity_find_password_about_code_btn_get_capcha
				.setTextColor(getResources().getColor(R.color.dark_gray));
		activity_find_password_about_code_btn_timer.setVisibility(View.VISIBLE);
		// The label starts at 60 whatever count is, and the ticks then overwrite it with the real
		// remaining seconds.
		activity_find_password_about_code_btn_timer.setText(getResources()
				.getString(R.string.register_hint_timer, 60));

		// A 1000 ms interval makes onTick fire about once per second.
		countDownTime = new TimeCount(count, 1000);
		countDownTime.start();
	}

	private class OnBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String capcha = activity_find_password_about_code_code.getText()
					.toString();
			// A blank code only shows a hint toast, and nothing is sent.
			if (AgentUtils.isBlank(capcha)) {
				showToast(R.string.find_password_hint_captcha);
			} else {
				FindPasswordForm form = new FindPasswordForm();
				form.setPhone(phone);
				form.setSmsCode(capcha);

				// PUT carries the phone plus the SMS code for checking; the resend listener uses
				// POST on the same path with the phone only.
				HttpUtils.put(
						ServerConstants.Path.FIND_PASSWORD_BY_PHONE(me),
						form,
						new OnFindPasswordResponseHandler(me, true));

			}
		}
	}

	private class OnFindPasswordResponseHandler extends JsonAsyncRespoListener {

		public OnFindPasswordResponseHandler(Context context,
				boolean isShowProgress) {
			super(context, isShowProgress);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Intent intent = new Intent();
			// The phone travels on to the password-setting screen, which uses it as the login id.
			intent.setClass(me, FindPasswordAndChangeActivity.class);
			intent.putExtra("phone", phone);

			startActivity(intent);
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			// A null error body is treated as a network failure. Otherwise the "error" object's
			// code picks the toast: 10001 gives the expired-code message, 10002 the mismatch
			// message, and any other code the generic system error.
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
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

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisinfuture, long countdowninterval) {
			super(millisinfuture, countdowninterval);
		}

		/**
		 * When the countdown ends, the resend block is shown, the link is enabled in orangered,
		 * and the timer label is hidden.
		 */
		@Override
		public void onFinish() {
			activity_find_password_about_code_llyt_get_capcha
					.setVisibility(View.VISIBLE);
			activity_find_password_about_code_btn_get_capcha.setEnabled(true);
			activity_find_password_about_code_btn_get_capcha
					.setTextColor(getResources().getColor(R.color.orangered));
			activity_find_password_about_code_btn_get_capcha.setText("重新发送");
			activity_find_password_about_code_btn_timer.setVisibility(View.GONE);
		}

		/**
		 * Keeps the link disabled and grey, and shows the whole seconds left; for example, 37,400
		 * ms remaining displays 37.
		 */
		@Override
		public void onTick(long millisuntilfinished) {
			activity_find_password_about_code_btn_get_capcha.setEnabled(false);
			activity_find_password_about_code_btn_get_capcha
					.setTextColor(getResources().getColor(R.color.dark_gray));
			activity_find_password_about_code_btn_get_capcha.setText("重新发送");
			activity_find_password_about_code_btn_timer.setText(getResources()
					.getString(R.string.register_hint_timer,
							millisuntilfinished / 1000));
			// Measured against the full 60-second window rather than count, so a resumed countdown
			// still yields time since the window began. For example, resuming at 37,000 and
			// reaching 30,000 remaining gives 30,000.
			millisFinished = 60 * 1000 - millisuntilfinished;
		}
	}

	/***
	 * Requests a new SMS code.
	 */
	private class OnBtnCaptchaClickListener implements OnClickListener {
		/**
		 * Sends the phone without a code and with no progress indicator, since false is passed.
		 */
		@Override
		public void onClick(View v) {
			FindPasswordForm form = new FindPasswordForm();
			form.setPhone(phone);
			HttpUtils.post(
					ServerConstants.Path.FIND_PASSWORD_BY_PHONE(me),
					form,
					new GetMsgCodeResponseHandler(me, false));
		}
	}

	private class GetMsgCodeResponseHandler extends JsonAsyncRespoListener {

		public GetMsgCodeResponseHandler(Context context,
				boolean isShowProgress) {
			super(context, isShowProgress);
		}

		/**
		 * On success the resend block is hidden, the timer label is shown, and a new 60-second
		 * countdown replaces the field's timer.
		 */
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			activity_find_password_about_code_btn_timer.setVisibility(View.VISIBLE);
			activity_find_password_about_code_llyt_get_capcha.setVisibility(View.GONE);
			count = 60 * 1000;
			countDownTime = new TimeCount(count,1000);
			countDownTime.start();
		}

		/**
		 * Every failure, with or without an error body, shows the network-unreachable toast.
		 */
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			showToast(R.string.common_network_unreachable);
		}
	}

	/**
	 * The back button and the back key build the same result, so the caller restores its state the
	 * same way in both cases.
	 */
	@Override
	public void setBackButton(View v) {
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("backValue", "cancel");
				intent.putExtra("phone", phone);
				// Current time minus elapsed time gives the moment the 60-second window began;
				// FindPasswordActivity.resetTimer turns this into the remaining countdown.
				intent.putExtra("ts", new Date().getTime() - millisFinished);

				setResult(10199,
						intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("backValue", "cancel");
		intent.putExtra("phone", phone);
		intent.putExtra("ts", new Date().getTime() - millisFinished);

		setResult(10199, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (countDownTime != null) {
			// Cancelling stops the ticks from touching views after the activity is gone.
			countDownTime.cancel();
		}
		super.onDestroy();
	}
}
