/*
 * Final step of password recovery, which sets the new password for the phone passed in the intent.
 * Next checks the two password fields. It then POSTs the phone as loginId, the lower-case MD5 hex
 * of the password, and user type 1 to the password-set path. On success it shows a toast and calls
 * toLogin(); on failure it picks a toast from the error code.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.MD5;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.PasswdForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import org.json.JSONObject;

public class FindPasswordAndChangeActivity extends BaseActivity {

	private TextView activity_find_password_and_change_btn_back;
	private CustomEditText activity_find_password_and_change_pwd;
	private CustomEditText activity_find_password_and_change_pwd_confirm;
	private Button activity_find_password_and_change_btn_next;
	private String phone;
	/**
	 * Overwritten on every Next tap with the current field text.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_and_change);
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_find_password_and_change_btn_back = (TextView) this
				.findViewById(R.id.activity_find_password_and_change_btn_back);
		activity_find_password_and_change_pwd = (CustomEditText) this
				.findViewById(R.id.activity_find_password_and_change_pwd);

		activity_find_password_and_change_pwd_confirm = (CustomEditText) this
				.findViewById(R.id.activity_find_password_and_change_pwd_confirm);
		activity_find_password_and_change_btn_next = (Button) this
				.findViewById(R.id.activity_find_password_and_change_btn_next);
	}

	private void setListeners() {
		setBackButton(activity_find_password_and_change_btn_back);
		activity_find_password_and_change_btn_next
				.setOnClickListener(new OnBtnClickListener());

	}

	private void initData() {
		phone = getIntent().getStringExtra("phone");
	}

	private class OnBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			password = activity_find_password_and_change_pwd.getText()
					.toString(); // 密码
			// The checks run in order: blank password, blank confirmation, mismatch, then length.
			// The first that fails shows its toast, and no request is sent.
			if (AgentUtils.isBlank(password)) {
				showToast(R.string.register_hint_psw_null);
			} else {
				String passwordConfirm = activity_find_password_and_change_pwd_confirm
						.getText().toString(); // 确认密码
				if (AgentUtils.isBlank(passwordConfirm)) {
					showToast(R.string.register_hint_psw_confirm_null);
				} else if (!password.equals(passwordConfirm)) {
					showToast(R.string.register_hint_password_confirm_warn);
				} else {
					// Accepts 6 to 16 characters inclusive; "12345" is rejected and "123456"
					// passes.
					if (password.length() > 16 || password.length() < 6) {
						showToast(R.string.register_hint_password);
					} else {
						PasswdForm form = new PasswdForm();
						form.setLoginId(phone);
						// Only the hash is sent. Lower-casing makes the hex digits the same case
						// whatever case the MD5 helper returns.
						form.setPassword(MD5.encryptToMD5(password)
								.toLowerCase());
						form.setUserType(1);
						HttpUtils
								.post(
										ServerConstants.Path
												.FIND_PASSWORD_SET(me),
										form,
										new OnFindPasswordResponseHandler(me,
												true));
					}
				}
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
			showToast("密码修改成功");
			toLogin();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			// A null error body gives the network toast. Code 10015 shows the user-exists message,
			// and any other code shows the generic reset-failed toast.
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				if ("10015".equals(result.getCode())) {
					showToast(R.string.regist_user_exist);
				} else {
					showToast("密码重置失败，请重新尝试");
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
	}

}
