package com.bravevel.bravevel.view.walletkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.bravevel.bravevel.view.WalletKeybordAdapter;

import java.security.SecureRandom;

/**
 * Number pad for the six-digit payment password, shown at the bottom of the activity. Each key
 * reports the whole password typed so far (onKeyDownEvent); the sixth digit hands the password
 * over in encrypted form (onInputComplete), which the owner turns back into digits with
 * getDecryptedPassword. The gray key at the bottom right deletes the last digit, the one at the
 * bottom left closes the pad (onInputCancel). While typing, the digits are kept only encrypted
 * with a key made for this pad.
 *
 * The pad does not take the window focus, so the activity still receives the back key (the
 * wallet screens close the pad with it).
 */
public class PayKeyboard implements IKeyboardEncryptable {

	public static final int PASSWORD_LENGTH = 6;

	/** Key types of WalletKeybordAdapter. */
	private static final int KEY_DIGIT = 1;
	private static final int KEY_DELETE = 2;
	private static final int KEY_HIDE = 3;

	private final Activity activity;
	private final PopupWindow popupWindow;
	private final byte[] key = new byte[32];
	private Object typed;
	private IPasswordCallback passwordCallback;

	public PayKeyboard(Activity activity) {
		this.activity = activity;
		new SecureRandom().nextBytes(key);
		typed = encrypt("");

		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		grid.setBackgroundColor(Color.rgb(0xCC, 0xCC, 0xCC));
		grid.setHorizontalSpacing(1);
		grid.setVerticalSpacing(1);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		WalletKeybordAdapter adapter = new WalletKeybordAdapter(activity);
		adapter.setkeyCallback(new WalletKeybordAdapter.keyCallback() {
			@Override
			public void keyboardCallback(int type, String number) {
				onKey(type, number);
			}
		});
		grid.setAdapter(adapter);

		popupWindow = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(false);
	}

	public void setPasswordCallback(IPasswordCallback passwordCallback) {
		this.passwordCallback = passwordCallback;
	}

	/** Handles one key; the number is empty for the two gray keys. */
	void onKey(int type, String number) {
		String password = decrypt(typed);
		switch (type) {
		case KEY_DIGIT:
			if (password.length() >= PASSWORD_LENGTH) {
				return;
			}
			password = password + number;
			break;
		case KEY_DELETE:
			if (password.length() == 0) {
				return;
			}
			password = password.substring(0, password.length() - 1);
			break;
		case KEY_HIDE:
			dismiss();
			if (passwordCallback != null) {
				passwordCallback.onInputCancel();
			}
			return;
		default:
			return;
		}
		typed = encrypt(password);
		if (passwordCallback != null) {
			passwordCallback.onKeyDownEvent(password);
			if (password.length() == PASSWORD_LENGTH) {
				passwordCallback.onInputComplete(encrypt(password));
			}
		}
	}

	/** Forgets the digits typed so far. */
	public void clearPsw() {
		typed = encrypt("");
	}

	public String getDecryptedPassword(Object encrypted) {
		return decrypt(encrypted);
	}

	@Override
	public Object encrypt(String text) {
		byte[] plain = text.getBytes();
		byte[] result = new byte[plain.length];
		for (int i = 0; i < plain.length; i++) {
			result[i] = (byte) (plain[i] ^ key[i % key.length]);
		}
		return result;
	}

	/** Gives "" for anything that was not made by this pad's encrypt. */
	@Override
	public String decrypt(Object obj) {
		if (!(obj instanceof byte[])) {
			return "";
		}
		byte[] data = (byte[]) obj;
		byte[] plain = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			plain[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return new String(plain);
	}

	public void show() {
		if (!popupWindow.isShowing() && !activity.isFinishing()) {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}
}
