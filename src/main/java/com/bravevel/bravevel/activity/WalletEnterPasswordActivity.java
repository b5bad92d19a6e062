/*
 * Lets the user enter the current six-digit payment password on a custom pay keyboard, checks it
 * with the server, and then moves on to the new-password screen. Each keyboard update reaches
 * onKeyDownEvent, which stores the input in password and mirrors it into the grid.
 * onInputComplete, or the confirm button hidden in initView, sends the lowercase MD5 of that value
 * by PUT. setPasswordResult then forwards the plain value to WalletNewPasswordActivity, or on
 * failure shows a toast or a dialog that leads to phone verification. The keyboard opens 500 ms
 * after creation and again whenever the grid reports focus.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.PasswordViewGrid;
import com.bravevel.bravevel.view.walletkeyboard.IPasswordCallback;
import com.bravevel.bravevel.view.walletkeyboard.PayKeyboard;

import net.velbelix.android.views.CustomDialog;

import org.json.JSONObject;

public class WalletEnterPasswordActivity extends BaseDbActivity implements IPasswordCallback {
	private PayKeyboard mPayKeyboard;
	private TextView back, wallet_enter_password_title, wallet_enter_password_show_hide;
	private Button wallet_enter_password_btn;
	private int passwordType = 0;
	private PasswordViewGrid passwordView;
	private CustomDialog mCustomDialog;
	private String password;
	/**
	 * Request code for the phone-check screen; onActivityResult matches it to close this screen
	 * when that flow returns RESULT_OK.
	 */
	public static int CHANGE_PASSWPRD = 1;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_enter_password);
		initView();
		setListener();
		// The keyboard must exist before the delayed runnable fires; showKeyboard skips the call
		// while mPayKeyboard is still null.
		mPayKeyboard = new PayKeyboard(this);
		mPayKeyboard.setPasswordCallback(this);
		// onDestroy removes this pending runnable, so a screen closed within 500 ms never opens
		// the keyboard.
		handler.postDelayed(handlerRunnable, 500);
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wallet_enter_password_back:
				finish();
				break;
			case R.id.wallet_enter_password_show_hide:
				// The selected state stands for "password currently visible", so each tap flips
				// the selection, the label and the grid's masking together.
				boolean isshowing = wallet_enter_password_show_hide.isSelected();

				String text = isshowing ? "显示密码" : "隐藏密码";

				wallet_enter_password_show_hide.setText(text);
				wallet_enter_password_show_hide.setSelected(isshowing ? false : true);
				passwordView.togglePasswordVisibility();
				break;
			case R.id.wallet_enter_password_btn:
				// Only an input of exactly six characters is sent, so a partial input does
				// nothing.
				if (!AgentUtils.isBlank(password) && password.length() == 6) {
					oldPasswordForm form = new oldPasswordForm();
					// The server receives the MD5 digest in lowercase, never the typed digits.
					form.setOld_password(AgentUtils.MD5(password).toLowerCase());
					HttpUtils.put(ServerConstants.Path.WALLET_PAY_PASSWORD_OLD_CHECK(me), form, new setPasswordResult(
							me, true));
				}
				break;
			}
		}
	};

	private class oldPasswordForm extends BaseForm {

		private String old_password;

		public String getOld_password() {
			return old_password;
		}

		public void setOld_password(String old_password) {
			this.old_password = old_password;
		}
	}

	Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			showKeyboard();
		}
	};

	/**
	 * The dialog is created once and reused, with its texts and buttons set again on each call.
	 * Buttons -1 and -2 are the platform's positive and negative constants, which the click
	 * handler switches on. Because it is not cancelable, the user must pick one button.
	 */
	private void initDialog(DialogInterface.OnClickListener onClickListener) {
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog(WalletEnterPasswordActivity.this);
		}
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(getString(R.string.wallet_enter_password_retry));
		mCustomDialog.setButton(-1, getString(R.string.login_btn_forget_password), onClickListener);
		mCustomDialog.setButton(-2, getString(R.string.common_label_cancel), onClickListener);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
	}

	private void setListener() {
		back.setOnClickListener(myClickListener);
		wallet_enter_password_show_hide.setOnClickListener(myClickListener);
		wallet_enter_password_btn.setOnClickListener(myClickListener);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.wallet_enter_password_back);

		passwordView = (PasswordViewGrid) findViewById(R.id.wallet_enter_password_view);
		passwordView.setFourcesCallBack(new PasswordViewGrid.FourcesCallBack() {
			@Override
			public void onFources() {
				showKeyboard();
			}
		});
		wallet_enter_password_show_hide = (TextView) findViewById(R.id.wallet_enter_password_show_hide);
		wallet_enter_password_btn = (Button) findViewById(R.id.wallet_enter_password_btn);
		wallet_enter_password_title = (TextView) findViewById(R.id.wallet_enter_password_title);

		wallet_enter_password_btn.setVisibility(View.GONE);
		wallet_enter_password_title.setText(getResources().getString(R.string.wallet_chanage_pay_password));
	}

	@Override
	public void onInputComplete(Object encrypted) {
		oldPasswordForm form = new oldPasswordForm();
		form.setOld_password(AgentUtils.MD5(password).toLowerCase());
		HttpUtils.put(ServerConstants.Path.WALLET_PAY_PASSWORD_OLD_CHECK(me), form, new setPasswordResult(me,
				true));
	}

	@Override
	public void onInputCancel() {

	}

	@Override
	public void onPasswordForget() {

	}

	@Override
	public void onKeyDownEvent(String key) {
		// The keyboard passes its whole current input, which replaces the stored value instead of
		// being appended to it.
		password = key;
		passwordView.setPassword(key);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// With the keyboard open, Back only dismisses it; otherwise the press gets the default
		// activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPayKeyboard.isShowing()) {
			mPayKeyboard.dismiss();
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	private void showKeyboard() {
		if (mPayKeyboard != null) {
			if (!mPayKeyboard.isShowing())
				mPayKeyboard.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handlerRunnable != null) {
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
			Intent intent = new Intent(me, WalletNewPasswordActivity.class);
			// The plain password is passed on with typePsw 1 so the next screen can submit the old
			// value itself.
			intent.putExtra("oldPsw", password);
			intent.putExtra("typePsw", 1);
			startActivity(intent);
			finish();
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
			// A null response body is treated as a network problem; otherwise the "error" object's
			// code selects the reaction.
			if (response != null) {
				ResultModel result = HttpUtils.getResult(response, ResultModel.class, "error");
				// The two codes are checked separately; a code matching neither gives no message
				// beyond what the base listener shows.
				if ("00001".equals(result.getCode())) {
					showToast("校验失败");
				}
				if ("41011".equals(result.getCode())) {
					initDialog(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Both branches clear the keyboard buffer and the grid, so the next
							// attempt starts from an empty input.
							case DialogInterface.BUTTON_POSITIVE:
								Intent intent = new Intent();
								intent.setClass(WalletEnterPasswordActivity.this, WalletPhoneCheckActivity.class);
								startActivityForResult(intent, CHANGE_PASSWPRD);
								mPayKeyboard.clearPsw();
								passwordView.clearPassword();

								break;
							case DialogInterface.BUTTON_NEGATIVE:
								mPayKeyboard.clearPsw();
								passwordView.clearPassword();
								break;
							default:
								break;
							}
						}
					});
				}
			} else {
				showToast(R.string.wallet_bad_network);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHANGE_PASSWPRD && resultCode == RESULT_OK) {
			this.finish();
		}
	}
}
