/*
 * Asks the signed-in user to re-enter their password before the phone number is changed. A click
 * on next checks the password's length and hashes it as lowercase MD5. It then PUTs the hash with
 * the stored user id to the check path. On success it opens PhoneChangeNewActivity for a result,
 * and a RESULT_OK from that screen is passed back to this screen's caller before this screen
 * closes. The phone extra read at start is only kept in a field.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.MD5;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.PhoneForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import org.json.JSONObject;

/**
 * 更换手机
 */
public class PhoneChangeActivity extends BaseActivity {
	/**
	 * http 返回唯一标示
	 */
	public final static int UNIQUE_CODE = 10701;

	/**
	 * 标题栏返回按钮
	 */
	private TextView activity_phone_change_btn_back;

	/**
	 * 密码
	 */
	private CustomEditText activity_phone_change_pwd;
	/**
	 * 下一步
	 */
	private Button activity_phone_change_btn_next;

	/**
	 * 手机号码
	 */
	private String phone;
	/**
	 * Holds the text last read from the password box; it is set again on each click of next.
	 */
	private String password;// 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_change);
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		// 按钮注册
		activity_phone_change_btn_back = (TextView) findViewById(R.id.activity_phone_change_btn_back);

		// 密码
		activity_phone_change_pwd = (CustomEditText) findViewById(R.id.activity_phone_change_pwd);
		// 下一步
		activity_phone_change_btn_next = (Button) findViewById(R.id.activity_phone_change_btn_next);

	}

	private void setListeners() {

		setBackButton(activity_phone_change_btn_back);
		activity_phone_change_btn_next.setOnClickListener(new OnBtnClickListener());

	}

	private void initData() {
		//获取参数手机号
		phone = getIntent().getStringExtra("phone");
	}

	private class OnBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 密码
			password = activity_phone_change_pwd.getText().toString();
			if (AgentUtils.isBlank(password)) {// 判断登录密码为不为空
				showToast(R.string.register_hint_psw_null);
			} else {
				// Lengths from 6 to 16 inclusive pass. For example, a 5-character password shows
				// the length hint and returns before any request is made.
				if (password.length() > 16 || password.length() < 6) {
					showToast(R.string.phone_change_hint_password);
					return;
				}
				PhoneForm form = new PhoneForm();
				form.setUserId(AgentSharedPreferences.getUserInfo(me).getUser_id());
				// The form carries the lowercase MD5 digest, not the typed text, together with the
				// user id from shared preferences.
				form.setPassword(MD5.encryptToMD5(password).toLowerCase());
				//核对密码是否正确
				HttpUtils.put(ServerConstants.Path.PHONE_CHANGE_CHECK(me), form,
						new OnCheckPasswordResponseHandler(me, true));
			}

		}
	}

	/**
	 * 核对密码是否正确  handler
	 */
	private class OnCheckPasswordResponseHandler extends JsonAsyncRespoListener {

		public OnCheckPasswordResponseHandler(Context context, boolean isShow) {
			super(context, isShow);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Intent intent = new Intent();
			intent.setClass(me, PhoneChangeNewActivity.class);
			// The request code is the next screen's UNIQUE_CODE, but onActivityResult below does
			// not check it.
			startActivityForResult(intent, PhoneChangeNewActivity.UNIQUE_CODE);
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			// A null response body gets the network-unreachable toast. Otherwise the server's
			// error code picks the toast: 10013 gives the wrong-password message and any other
			// code gives the generic error.
			if (response != null) {
				//返回错误数据
				ResultModel result = HttpUtils.getResult(response, ResultModel.class, "error");
				//密码不正确
				if ("10013".equals(result.getCode())) {
					showToast(R.string.phone_change_passwd_hint);
				} else {
					showToast(R.string.common_system_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}

		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is relayed, and it also closes this screen. Any other result leaves the
		// user here to try again.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
