/*
 * Collects a six-digit payment password on a custom keypad and sends it to the wallet password
 * endpoint. It works in one of two modes: a change sends a PUT with old and new hashes, and a
 * fresh set after phone verification sends a POST with one hash. The typePsw extra picks the mode
 * in initData, refreshView sets the texts for it, and a zero or missing type closes the screen at
 * once. PayKeyboard reports the growing entry to onKeyDownEvent, and onInputComplete copies that
 * buffer into newPassword, which the button handler hashes with MD5 before sending. On success
 * setPasswordResult may open another wallet screen, resets the saved SMS countdown and returns
 * RESULT_OK.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.PasswordViewGrid;
import com.bravevel.bravevel.view.walletkeyboard.IPasswordCallback;
import com.bravevel.bravevel.view.walletkeyboard.PayKeyboard;

import org.json.JSONObject;

public class WalletNewPasswordActivity extends BaseDbActivity implements
		IPasswordCallback {

	/**
	 * Values of the typePsw extra; WalletPhoneCheckActivity sends SET_PASSWPRD after its SMS code
	 * check passes.
	 */
	public final static int CHANGE_PASSWPRD = 1;	//修改支付密码
	public final static int SET_PASSWPRD = 2;	//忘记支付密码，设置支付密码
	
	/**
	 * Values of the firstSet extra, read only in SET_PASSWPRD mode. On success, 1 opens
	 * WalletPayManageActivity, 2 opens WalletWithdrawActivity, and any other value just finishes.
	 */
	public final static int FINISH_GO_PAYMANAGE = 1;
	public final static int FINISH_GO_WITHDRAW = 2;
	
	private TextView back;

	private TextView wallet_enter_password_title;
	// 密码输入框
	private PasswordViewGrid passwordView;
	// 提示
	private TextView wallet_enter_password_tip;
	// 下一步
	private Button wallet_enter_password_btn;
	// 显示或隐藏
	private TextView wallet_enter_password_show_hide;

	private PayKeyboard mPayKeyboard;
	
	//我的管理页面不同类型返回方式
	private int firstSet;

	/**
	 * Zero means no usable mode was passed, and refreshView then finishes the activity.
	 */
	private int passwordType = 0;

	/**
	 * Plain-text current password from the oldPsw extra, set only in CHANGE_PASSWPRD mode and
	 * hashed just before the request.
	 */
	private String oldPassword = null;

	/**
	 * Set only by onInputComplete, so it holds the last completed entry rather than the live
	 * keypad buffer.
	 */
	private String newPassword = null;

	/**
	 * Live keypad buffer from onKeyDownEvent; it starts empty so the length check in the button
	 * handler works before any key is pressed.
	 */
	private String keyDownPsw = "";
	// 延迟弹出键盘
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_enter_password);
		initData();
		initView();
		setListener();
		// Created after initView so its callbacks can reach the already-bound views;
		// setPasswordCallback routes keypad events to this activity's IPasswordCallback methods.
		mPayKeyboard = new PayKeyboard(this);
		mPayKeyboard.setPasswordCallback(this);
		refreshView();
		// Shows the keypad half a second after creation; onDestroy removes this posting if the
		// screen closes first.
		handler.postDelayed(handlerRunnable, 500);
	}

	private void refreshView() {
		switch (passwordType) {

		// No typePsw extra (read as 0) leaves nothing to do, so the screen closes; other unknown
		// values fall to default and stay open.
		case 0:
			finish();
			break;
		// 修改密码
		case CHANGE_PASSWPRD:
			wallet_enter_password_title.setText(getResources().getString(
					R.string.wallet_chanage_pay_password));
			wallet_enter_password_tip.setHint(getResources().getString(
					R.string.wallet_enter_password_tip));
			break;
		// 忘记密码设置新的支付密码
		case SET_PASSWPRD:
			wallet_enter_password_tip.setHint(getResources().getString(
					R.string.wallet_enter_password_tip));
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing extra defaults to 0, which refreshView treats as invalid.
		passwordType = getIntent().getIntExtra("typePsw", 0);
		if(passwordType == CHANGE_PASSWPRD){
			oldPassword = getIntent().getStringExtra("oldPsw");
		}
		if(passwordType == SET_PASSWPRD){
			// In change mode firstSet stays 0, so a successful change only finishes without
			// opening another screen.
			firstSet = getIntent().getIntExtra("firstSet", 0);			
		}
	}

	/**
	 * 按钮点击监听
	 */
	private void setListener() {
		back.setOnClickListener(myClickListener);
		wallet_enter_password_show_hide.setOnClickListener(myClickListener);
		wallet_enter_password_btn.setOnClickListener(myClickListener);
		passwordView
				.setFourcesCallBack(new PasswordViewGrid.FourcesCallBack() {
					@Override
					public void onFources() {// 获取焦点时展现键盘
						// Focusing the grid shows the keypad without the isShowing check that
						// showKeyboard uses.
						mPayKeyboard.show();
					}
				});
	}

	private void initView() {
		back = (TextView) findViewById(R.id.wallet_enter_password_back);
		passwordView = (PasswordViewGrid) findViewById(R.id.wallet_enter_password_view);
		wallet_enter_password_tip = (TextView) findViewById(R.id.wallet_enter_password_tip);
		wallet_enter_password_btn = (Button) findViewById(R.id.wallet_enter_password_btn);
		wallet_enter_password_show_hide = (TextView) findViewById(R.id.wallet_enter_password_show_hide);
		// Stays disabled until onKeyDownEvent sees six characters.
		wallet_enter_password_btn.setEnabled(false);
		wallet_enter_password_title = (TextView) findViewById(R.id.wallet_enter_password_title);
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.wallet_enter_password_back:
				finish();
				break;

			case R.id.wallet_enter_password_show_hide:
				// Selected means the digits are visible. A tap while selected sets the label back
				// to show and clears the selection, and the grid toggles in step each time.
				boolean isshowing = wallet_enter_password_show_hide
						.isSelected();
				wallet_enter_password_show_hide
						.setText(isshowing ? "显示密码" : "隐藏密码");
				wallet_enter_password_show_hide.setSelected(isshowing ? false
						: true);
				passwordView.togglePasswordVisibility();
				break;

			// The length check repeats the button's enabled rule, so fewer than six characters
			// only shows a toast.
			case R.id.wallet_enter_password_btn:
				// 未完全输入密码
				if (keyDownPsw.length() != 6) {
					showToast("请输入完整的密码");
					return;
				}
				// 修改支付密码
				if(passwordType == CHANGE_PASSWPRD){
					// Compares the plain-text values before hashing. An equal pair shows a dialog
					// whose OK clears the keypad buffer and the grid and disables the button, so
					// entry starts over.
					if(oldPassword.equals(newPassword)){
						showInformationDialog(R.string.wallet_change_same_password, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mPayKeyboard.clearPsw();
								passwordView.clearPassword();
								wallet_enter_password_btn.setEnabled(false);
							}
						});
					}else{
						setPasswordForm form = new setPasswordForm();
						// Both passwords go out as lowercase MD5 hex strings; this PUT fills
						// old_password and new_password and leaves password null.
						form.setOld_password(AgentUtils.MD5(oldPassword).toLowerCase());
						form.setNew_password(AgentUtils.MD5(newPassword).toLowerCase());
						HttpUtils.put(ServerConstants.Path.WALLET_PAY_PASSWORD_SET(me), form, new setPasswordResult(me, true));
					}
				}
				//忘记支付密码，设置支付密码
				if(passwordType == SET_PASSWPRD){
					// Forgotten-password mode POSTs a single hash in password to the same path,
					// with the progress display off.
					setPasswordForm form = new setPasswordForm();
					form.setPassword(AgentUtils.MD5(newPassword).toLowerCase());
					HttpUtils.post(ServerConstants.Path.WALLET_PAY_PASSWORD_SET(me), form, new setPasswordResult(me, false));
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onInputComplete(Object encrypted) {
		// Copies the keypad buffer and ignores the encrypted argument.
		newPassword = keyDownPsw;
	}

	@Override
	public void onInputCancel() {

	}

	@Override
	public void onPasswordForget() {

	}

	@Override
	public void onKeyDownEvent(String key) {
		// key is the whole entry so far, not one digit, and its length drives the button: five
		// characters keep it disabled and the sixth enables it.
		keyDownPsw = key;
		passwordView.setPassword(key);
		if (keyDownPsw.length() == 6) {
			wallet_enter_password_btn.setEnabled(true);
		} else {
			wallet_enter_password_btn.setEnabled(false);
		}
	}

	/**
	 * 展示键盘
	 */
	private void showKeyboard() {
		// Skips show when the keypad is already visible, for example when focusing the grid opened
		// it before the delayed runnable ran.
		if (mPayKeyboard != null && !mPayKeyboard.isShowing()) {
			mPayKeyboard.show();
		}
	}

	Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			showKeyboard();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handlerRunnable != null) {
			// Removing the delayed runnable keeps showKeyboard from running after the activity is
			// destroyed.
			handler.removeCallbacks(handlerRunnable);
		}
	}
	
	
	private class setPasswordResult extends JsonAsyncRespoListener {
		
		public setPasswordResult(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			showToast("设置成功");
			//根据来源页面跳转并finish
			switch (firstSet) {
			case FINISH_GO_PAYMANAGE:
				Intent intent = new Intent(WalletNewPasswordActivity.this, WalletPayManageActivity.class);
				startActivity(intent);
				break;
			case FINISH_GO_WITHDRAW:
				Intent intent2 = new Intent(WalletNewPasswordActivity.this, WalletWithdrawActivity.class);
				startActivity(intent2);
				break;

			default:
				break;
			}
			// Zeroing the saved SMS countdown makes WalletPhoneCheckActivity start without a
			// resend wait next time.
			AgentSharedPreferences.setSmsCodeTimeCounter(me, 0);
			// RESULT_OK lets WalletPhoneCheckActivity's onActivityResult finish that screen too.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			// A null body is reported as a network problem. With a body, only codes 00001 and
			// 41011 add a toast here, and 41011 shows the server's description.
			if (response != null) {
				ResultModel result = HttpUtils.getResult(response,
						ResultModel.class, "error");
				if ("00001".equals(result.getCode())) {
					showToast("设置失败");
				}
				if ("41011".equals(result.getCode())) {
					showToast(result.getDescription());
				}
			} else {
				showToast(R.string.wallet_bad_network);
			}
		}
	}
	
	/**
	 * Change mode fills old_password and new_password, and set mode fills only password.
	 */
	private class setPasswordForm extends BaseForm {

		// PASSWORD : 密码
		// NEW_PASSWORD : 修改支付密码时的新密码
		// OLD_PASSWORD : 修改支付密码时的旧密码
		
		private String password;
		private String old_password;
		private String new_password;
		
		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getOld_password() {
			return old_password;
		}

		public void setOld_password(String old_password) {
			this.old_password = old_password;
		}

		public String getNew_password() {
			return new_password;
		}

		public void setNew_password(String new_password) {
			this.new_password = new_password;
		}
		
	}
}
