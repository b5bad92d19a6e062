/*
 * First step of password recovery, where the user types a phone number. A TextWatcher groups the
 * digits as "xxx xxxx xxxx" while the user types. Next strips the spaces, validates the number,
 * and POSTs the phone with type "1" to the recovery path. Success, or error code 10009, opens
 * FindPasswordAboutCodeActivity for result 10199 with a countdown length; for 10009 the length
 * comes from resetTimer. When that screen returns, onActivityResult saves its "ts" and phone into
 * prex and prePhone and clears the input, so a later 10009 for the same number resumes the earlier
 * countdown.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {

	private TextView activity_find_password1_btn_back;
	private CustomEditText activity_find_password1_phone;
	private Button activity_find_password1_btn_next;

	/**
	 * The "ts" value returned by the code screen; 0 means nothing has been returned yet.
	 */
	private long prex = 0;
	/**
	 * The phone the code screen reported, which resetTimer compares against the number just
	 * submitted.
	 */
	private String prePhone = null;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_find_password1_btn_back = (TextView) this
				.findViewById(R.id.activity_find_password1_btn_back);
		activity_find_password1_phone = (CustomEditText) this
				.findViewById(R.id.activity_find_password1_phone);
		activity_find_password1_btn_next = (Button) this
				.findViewById(R.id.activity_find_password1_btn_next);
	}

	private void setListeners() {
		setBackButton(activity_find_password1_btn_back);
		activity_find_password1_btn_next
				.setOnClickListener(new OnBtnClickListener());
		activity_find_password1_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each setText below re-enters this method. For digit input the rewritten text has
				// length 3, 5 or 8, or matches the grouped pattern, so the re-entry changes
				// nothing more.
				String contents = s.toString();

				int length = contents.length();

				// Formats the phone number as "xxx xxxx xxxx"
				if (length == 4) {

					// Typing "1381" becomes "138 1". Deleting the last digit of "138 1" leaves
					// "138 ", which is trimmed to "138" so the space goes away with the digit.
					String fourthChar = contents.substring(3);
					if (fourthChar.equals(" ")) {
						contents = contents.substring(0, 3);
						activity_find_password1_phone.setText(contents);
						activity_find_password1_phone.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 3) + " " + contents.substring(3);
						activity_find_password1_phone.setText(contents);
						activity_find_password1_phone.setSelection(contents.length());
					}
				} else if (length == 9) {
					// The same rule applies at the second gap: "138 12345" becomes "138 1234 5",
					// and a trailing space at position 9 is dropped.
					String ninthChar = contents.substring(8);
					if (ninthChar.equals(" ")) {
						contents = contents.substring(0, 8);
						activity_find_password1_phone.setText(contents);
						activity_find_password1_phone.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 8) + " " + contents.substring(8);
						activity_find_password1_phone.setText(contents);
						activity_find_password1_phone.setSelection(contents.length());
					}
				} else if (length > 9) {
					// Longer text not already in grouped form, such as pasted digits, has its
					// spaces removed and is regrouped, and anything past 11 characters is dropped;
					// "13812345678" becomes "138 1234 5678". If fewer than 7 characters remain,
					// the space-free text is set as it is.
					String pat = "^[0-9]{3}\\s[0-9]{4}\\s[0-9]{1,}";
					Pattern pattern = Pattern.compile(pat);
					Matcher matcher = pattern.matcher(contents);
					if (!matcher.matches()) {
						contents = contents.replace(" ", "");

						if (contents.length() >= 11) {
							contents = contents.substring(0, 3) + " " + contents.substring(3, 7)
									+ " " + contents.substring(7, 11);
						} else if (contents.length() >= 7) {
							contents = contents.substring(0, 3) + " " + contents.substring(3, 7)
									+ " " + contents.substring(7);
						}

						activity_find_password1_phone.setText(contents);
						activity_find_password1_phone.setSelection(contents.length());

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

	private void initData() {
	}

	private class OnBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			phone = activity_find_password1_phone.getText().toString();
			// The display spaces are removed before validation and before the phone is sent or
			// passed on.
			if (phone.indexOf(" ") != -1) {
				phone = phone.replace(" ", "");
			}
			// A blank number and a number that fails the mobile check each get their own toast,
			// and no request is made.
			if (AgentUtils.isBlank(phone)) {
				showToast(R.string.find_password_hint_username);
			} else if (!AgentUtils.isMobile(phone)) {
				showToast(R.string.find_password_hint_username_format);
			} else {

				FindPasswordForm form = new FindPasswordForm();
				form.setPhone(phone);
				form.setType("1");
				HttpUtils.post(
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
			intent.setClass(me, FindPasswordAboutCodeActivity.class);
			intent.putExtra("phone", phone);
			// A freshly sent code gets the full 60000 ms countdown on the code screen.
			intent.putExtra("count", 60 * 1000L);
			startActivityForResult(intent,
					10199);
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				// Code 10009 still opens the code screen, but with the remaining time from
				// resetTimer. Code 10008 shows the user-not-found toast, other codes the system
				// error, and a null body the network error.
				if ("10009".equals(result.getCode())) {
					Intent intent = new Intent();
					intent.setClass(me, FindPasswordAboutCodeActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("count", resetTimer());
					startActivityForResult(intent,
							10199);
				} else if ("10008".equals(result.getCode())) {
					showToast(R.string.find_password_user_not_exist);
				} else {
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
		// Any returned intent updates the saved time and phone, and the input is cleared so the
		// number must be typed again.
		if (data != null) {
			prex = data.getLongExtra("ts", 0);
			prePhone = data.getStringExtra("phone");
			activity_find_password1_phone.setText("");
		}
	}

	/**
	 * Resumes only when a "ts" was saved and the same phone is submitted again. Elapsed time is
	 * capped at 60000 and rounded down to whole seconds: 23,400 ms elapsed becomes 23,000 and
	 * returns 37,000, while 60 seconds or more returns 0. Otherwise it returns the full 60000.
	 */
	private long resetTimer() {
		if (prex != 0 && phone != null && phone.equals(prePhone)) {
			long now = new Date().getTime();
			long count = 60 * 1000;
			long finished = Math.min(now - prex, 60 * 1000) / 1000 * 1000;
			count = count - finished;
			return count;
		} else {
			return 60 * 1000;
		}
	}

}
