package com.bravevel.bravevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of six boxes showing a payment password typed on the app's own keyboard: one character per
 * box, shown as a dot unless made visible. The password itself comes from the keyboard through
 * setPassword; a tap on the row asks the owner (FourcesCallBack) to bring the keyboard up.
 */
public class PasswordViewGrid extends LinearLayout implements PasswordView {

	private static final int PASSWORD_LENGTH = 6;
	private static final String DOT = "●";

	private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
	private String password = "";
	private boolean passwordVisible = false;
	private PasswordType passwordType = PasswordType.NUMBER;
	private OnPasswordChangedListener onPasswordChangedListener;
	private FourcesCallBack fourcesCallBack;

	public PasswordViewGrid(Context context) {
		super(context);
		init(context);
	}

	public PasswordViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(1, Color.rgb(0xCC, 0xCC, 0xCC));
		setBackgroundDrawable(border);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.rgb(0xCC, 0xCC, 0xCC));
				addView(line, new LayoutParams(1, LayoutParams.MATCH_PARENT));
			}
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.BLACK);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			box.setInputType(InputType.TYPE_NULL);
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			addView(box, lp);
			boxes[i] = box;
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fourcesCallBack != null) {
					fourcesCallBack.onFources();
				}
			}
		});
	}

	private void refresh() {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			String text = "";
			if (i < password.length()) {
				text = passwordVisible ? String.valueOf(password.charAt(i)) : DOT;
			}
			boxes[i].setText(text);
		}
	}

	@Override
	public String getPassWord() {
		return password;
	}

	@Override
	public void clearPassword() {
		setPassword("");
	}

	/** Longer input is cut to six characters. */
	@Override
	public void setPassword(String password) {
		String value = password == null ? "" : password;
		if (value.length() > PASSWORD_LENGTH) {
			value = value.substring(0, PASSWORD_LENGTH);
		}
		this.password = value;
		refresh();
		if (onPasswordChangedListener != null) {
			onPasswordChangedListener.onTextChanged(value);
			if (value.length() == PASSWORD_LENGTH) {
				onPasswordChangedListener.onInputFinish(value);
			}
		}
	}

	@Override
	public void setPasswordType(PasswordType type) {
		this.passwordType = type;
		setPasswordVisibility(type == PasswordType.TEXTVISIBLE);
	}

	public PasswordType getPasswordType() {
		return passwordType;
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		passwordVisible = visible;
		refresh();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.onPasswordChangedListener = listener;
	}

	public void setFourcesCallBack(FourcesCallBack fourcesCallBack) {
		this.fourcesCallBack = fourcesCallBack;
	}

	/** The owner brings its keyboard up when the boxes are tapped. */
	public interface FourcesCallBack {
		void onFources();
	}

	public interface OnPasswordChangedListener {
		/** The shown password changed. */
		void onTextChanged(String psw);

		/** All six boxes are filled. */
		void onInputFinish(String psw);
	}
}
