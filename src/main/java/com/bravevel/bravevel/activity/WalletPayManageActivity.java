/*
 * Wallet payment-management menu with two entries and a back button, wired in init once the layout
 * is set. Each entry logs the same analytics event, labelled with a different string resource, and
 * then opens the next screen. Change-password opens WalletEnterPasswordActivity with extra
 * chagePassword = 1, and find-password opens WalletPhoneCheckActivity for SMS verification.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

public class WalletPayManageActivity extends BaseDbActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_pay_manage);
		init();
	}
	
	private void init(){
		LinearLayout chanagePassword = (LinearLayout) findViewById(R.id.wallet_pay_change_password_area);
		LinearLayout findPassword = (LinearLayout) findViewById(R.id.wallet_pay_find_password_area);
		TextView back = (TextView) findViewById(R.id.wallet_pay_manage_back);
		
		chanagePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsBaseUtil.captureEvent(WalletPayManageActivity.this,
						AnalyticsEvent.YH_YUNKE_QIANBAO_ZHIFUGUANLI_MIMACAOZUO,
						R.string.pay_manage_change_password);
				Intent intent = new Intent(me, WalletEnterPasswordActivity.class);
				intent.putExtra("chagePassword", 1);
				startActivity(intent);
			}
		});
		
		findPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsBaseUtil.captureEvent(WalletPayManageActivity.this,
						AnalyticsEvent.YH_YUNKE_QIANBAO_ZHIFUGUANLI_MIMACAOZUO,
						R.string.pay_manage_find_password);
				// No firstSet extra is passed, so the phone check and the new-password screen
				// after it use 0 and just finish on success instead of opening another screen.
				Intent intent = new Intent(me, WalletPhoneCheckActivity.class);
				startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WalletPayManageActivity.this.finish();
			}
		});
	}
}
