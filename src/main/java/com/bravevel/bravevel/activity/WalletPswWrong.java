/*
 * Shows a message screen for a wrong payment password, and closes itself when the user taps either
 * the back text or the surrounding back area. The message comes from the launching intent's
 * "waring" extra.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.utils.AgentUtils;

/**
 * 支付密码错误弹窗
 *
 */
public class WalletPswWrong extends BaseDbActivity{

	private TextView back;
	private LinearLayout backLayout;
	
	private TextView wallet_psw_wrong_waring;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_psw_wrong);
		
		String waring = getIntent().getStringExtra("waring");
		back = (TextView) findViewById(R.id.wallet_psw_wrong_back);
		
		wallet_psw_wrong_waring = (TextView) findViewById(R.id.wallet_psw_wrong_waring);
		// When the extra is missing or blank, the text set in the layout stays as it is.
		if(!AgentUtils.isBlank(waring)){
			wallet_psw_wrong_waring.setText(waring);
		}
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The wider area gets the same finish action, so the user can tap outside the back text
		// and still close the screen.
		backLayout = (LinearLayout) findViewById(R.id.wallet_psw_wrong_back_area);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
