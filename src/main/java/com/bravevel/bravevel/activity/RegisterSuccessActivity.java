/*
 * Shows a registration-success screen whose OK button calls toLogin; this class itself never calls
 * finish.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity{
	
	private Button activity_register_success_btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		initViews();
		setListeners();
	}
	
	private void initViews(){
		activity_register_success_btn_ok = (Button) findViewById(R.id.activity_register_success_btn_ok);
	}
	
	private void setListeners(){
		activity_register_success_btn_ok.setOnClickListener(new OnBtnOKClickListener());
	}
	
	/**
	 * All login navigation is left to the toLogin defined in BaseActivity.
	 */
	private class OnBtnOKClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			toLogin();
		}
	}
}
