/*
 * Base fragment with toast, keyboard and dialog helpers that draw on the host activity. Each
 * helper calls getActivity, so it must only be used while the fragment is attached. The dialogs
 * match those of BaseActivity, except that confirm dialogs here cannot be cancelled and their
 * Cancel button has no listener.
 */
package com.bravevel.bravevel.base.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bravevel.bravevel.R;

import net.velbelix.android.views.CustomDialog;

public class BaseFragment extends Fragment {
	
	/**
	 * Throws ClassCastException if the host is not a BaseFragmentActivity.
	 */
	public BaseFragmentActivity getBaseActivity() {
		return (BaseFragmentActivity) getActivity();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}


	/**
	 * Toasts appear centred on screen; SHORT and LONG set how long they stay.
	 */
	public void showToast(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToast(int msgID) {
		Toast toast = Toast.makeText(getActivity(), msgID, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToastLongTime(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToastLongTime(int msgID) {
		Toast toast = Toast.makeText(getActivity(), msgID, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	/**
	 * getActivity is used without a null check, so calling this after detach throws.
	 */
	public void collapseSoftInputMethod() {
		FragmentActivity activity = getActivity();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Not cancelable, so the user can only leave through OK and its listener.
	 */
	public void showInformationDialog(int resId, android.content.DialogInterface.OnClickListener onClickListener) {
		CustomDialog mCustomDialog = new CustomDialog(getActivity());
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(this.getString(resId));
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
	}

	/**
	 * Cancel has a null listener, so onClickListener sees only the positive button; the dialog
	 * cannot be dismissed with back.
	 */
	public void showConfirmDialog(int resId, android.content.DialogInterface.OnClickListener onClickListener) {
		CustomDialog mCustomDialog = new CustomDialog(getActivity());
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(this.getString(resId));
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
		mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), (DialogInterface.OnClickListener) null);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
	}

	/**
	 * Same as above, with btnResId supplying the positive button's label.
	 */
	public void showConfirmDialog(int msgResId, int btnResId, android.content.DialogInterface.OnClickListener onClickListener) {
		CustomDialog mCustomDialog = new CustomDialog(getActivity());
		mCustomDialog.setTitle(R.string.app_name);
		mCustomDialog.setMessage(this.getString(msgResId));
		mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(btnResId), onClickListener);
		mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), (DialogInterface.OnClickListener) null);
		mCustomDialog.setCancelable(false);
		mCustomDialog.show();
	}

}
