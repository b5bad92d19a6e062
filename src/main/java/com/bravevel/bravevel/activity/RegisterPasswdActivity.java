/*
 * Final registration step: shows the number passed as the "phone" extra, lets the user pick an
 * account type, checks the password against its confirmation and posts its lowercase MD5 hash.
 * When that succeeds it logs in with the same number and hash by PUT, saves the returned user and
 * token, reports register and login to TalkingData, clears the ORMLite helper and resets
 * DatabaseHelper.DATABASE_NAME, then opens the profile-completion screen and finishes.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.MD5;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.form.LoginForm;
import com.bravevel.bravevel.form.PasswdForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import org.json.JSONObject;

public class RegisterPasswdActivity extends BaseActivity{
	private TextView   activity_register_passwd_btn_back;
	private TextView activity_register_passwd_edit_username;
	private CustomEditText activity_register_passwd_edit_password;
	private CustomEditText activity_register_passwd_edit_password_confirm;
	private Button     activity_register_passwd_btn_next;
	
	private RadioGroup activity_register_passwd_type_group;
	
	private String phone  = null;
	/**
	 * Holds the plain text after a Next click; the password handler's onSuccess replaces it with
	 * its hash, which the login handler later saves with the user.
	 */
	private String password = null;
	/**
	 * Account type sent to the server: 1 company, 2 workshop, 3 person; stays 3 until a radio
	 * button changes it.
	 */
	private int     type = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_passwd);
		initViews();
		setListeners();
		initData();
	}
	

	
	private void initViews(){
		activity_register_passwd_btn_back = (TextView) findViewById(R.id.activity_register_passwd_btn_back);
		activity_register_passwd_edit_username = (TextView) findViewById(R.id.activity_register_passwd_edit_username);
		activity_register_passwd_btn_next = (Button) findViewById(R.id.activity_register_passwd_btn_next);
		activity_register_passwd_edit_password = (CustomEditText) findViewById(R.id.activity_register_passwd_edit_password);
		activity_register_passwd_edit_password_confirm = (CustomEditText) findViewById(R.id.activity_register_passwd_edit_password_confirm);
		activity_register_passwd_type_group = (RadioGroup) findViewById(R.id.activity_register_passwd_type_group);
	}
	
	private void setListeners(){
		setBackButton(activity_register_passwd_btn_back);
		activity_register_passwd_btn_next.setOnClickListener(new OnBtnNextClickListener());
		activity_register_passwd_type_group.setOnCheckedChangeListener(new OnTypeChangeListener());
	}
	
	private void initData(){
		phone = getIntent().getStringExtra("phone");
		activity_register_passwd_edit_username.setText(phone);
		
	}
	
	/**
	 * Checks run in order: blank password, blank confirmation, mismatch, then length 6 to 16
	 * inclusive, so "abc12" passes the match check but fails on its 5 characters.
	 */
	private class OnBtnNextClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			password = activity_register_passwd_edit_password.getText().toString();
			if(AgentUtils.isBlank(password)){
				showToast(R.string.register_hint_psw_null);
				return;
			}
			
			String password2 = activity_register_passwd_edit_password_confirm.getText().toString();
			if(AgentUtils.isBlank(password2)){
				showToast(R.string.register_hint_psw_confirm_null);
				return;
			}
			
			if(!password.equals(password2)){
				showToast(R.string.register_hint_password_confirm_warn);
				return;
			}else if(password.length() > 16 || password.length() < 6 ){
				showToast(R.string.register_hint_password);
				return;
			}else{
				PasswdForm pf = new PasswdForm();
				pf.setLoginId(phone);
				// The server receives the lowercase hex MD5 digest, never the typed text.
				pf.setPassword(MD5.encryptToMD5(password).toLowerCase());
				pf.setUserType(type);
				HttpUtils.post(ServerConstants.Path.PASSWORD(me),
						pf, new OnPasswdResponseHandler(me, true));
			}
		}
	}
	
	private class OnPasswdResponseHandler extends JsonAsyncRespoListener{
		public OnPasswdResponseHandler(Context context, boolean mIsShowProcess) {
			super(context, mIsShowProcess);
		}
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			LoginForm loginForm = new LoginForm();	
			// The field still holds the plain text here, so it is hashed the same way as for the
			// password request; from here on it holds the hash.
			password = MD5.encryptToMD5(password).toLowerCase();
			loginForm.setLoginId(phone);
			loginForm.setPassword(password);
			loginForm.setResource("1");
			HttpUtils.put(ServerConstants.Path.LOGIN(me),
					loginForm, new LoginResponseHandler(me, "登录中..."));
		}
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			// Every failure of the password request shows the same network message, whatever the
			// server returned.
			super.onFailure(error, errorResponse);
			showToast(R.string.common_network_unreachable);
		}
	}
	
	private class LoginResponseHandler extends JsonAsyncRespoListener {
		public LoginResponseHandler(Context context, String statusMsg) {
			super(context, statusMsg);
		}
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			UserModel user = HttpUtils.getResult(response, UserModel.class, "data");
			user.setPassword(password);
			user.setLoginId(phone);
			AgentSharedPreferences.saveUserInfo(me, user);
			
			YHApplication.get().setToken(user.getToken());
			AgentSharedPreferences.setYHRequsetToken(me, user.getToken());
			
			TalkingDataAppCpa.onRegister(phone);
			TalkingDataAppCpa.onLogin(phone);
			// The ORMLite helper is cleared before the name changes, so the next helper is created
			// afresh rather than reusing one opened under the previous name.
			OpenHelperManager.setHelper(null);
			DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();
			AgentSharedPreferences.setSayHello(getApplicationContext(),"show");
			// The user id is read back from the preferences just saved above.
			JumpUtils.gotoPerfectedInfoActivity(RegisterPasswdActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false, true, false, 2, "add","", 0,true);
			finish();
		}
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			super.onFailure(error, errorResponse);
			if(errorResponse != null){
				ResultModel rm = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				String err = rm.getCode();
				// Any non-empty error code shows the login error; an empty code shows nothing.
				if(!"".equals(err)){
					showToast(R.string.login_error);
				}
			}else{
				showToast(R.string.common_network_unreachable);
			}
		}
	}
	
	/**
	 * Ids not listed leave the current type unchanged.
	 */
	private class OnTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			switch(checkId){
			case R.id.activity_register_passwd_rdo_company:
				type = 1;
				break;
			case R.id.activity_register_passwd_rdo_workshop:
				type = 2;
				break;
			case R.id.activity_register_passwd_rdo_person:
				type = 3;
				break;
			}
		}
	}
}
