/*
 * Shows the two withdrawal options and a link to the cash-out records. Each option opens
 * WalletWithdrawConfirmActivity with an int "type" extra, 1 for withdrawals_xianjin and 2 for
 * withdrawals_huoqian, and then finishes this screen. The detail button opens
 * WalletCashRecordActivity with CASHOUT_RECORD under the "cashrecord" key.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;

public class WalletWithdrawActivity extends BaseDbActivity {

        LinearLayout withdrawals_xianjin;
        LinearLayout withdrawals_huoqian;
        TextView activity_withdrawals_detail_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
        initView();
    }



    /**
     * Binds the back button through setBackButton and wires the record button and both option rows
     * to their listeners; this runs once from onCreate.
     */
    private void initView(){
            TextView activity_withdrawals_manage_btn_back = (TextView) findViewById(R.id.activity_withdrawals_manage_btn_back);
            setBackButton(activity_withdrawals_manage_btn_back);
            activity_withdrawals_detail_btn = (TextView)findViewById(R.id.activity_withdrawals_detail_btn);
            activity_withdrawals_detail_btn.setOnClickListener(withdrawalsDetailListener);
            withdrawals_xianjin = (LinearLayout) findViewById(R.id.withdrawals_xianjin);
            withdrawals_xianjin.setOnClickListener(withdrawalsListener);

            withdrawals_huoqian = (LinearLayout) findViewById(R.id.withdrawals_huoqian);
            withdrawals_huoqian.setOnClickListener(withdrawalsListener);
    }

    private View.OnClickListener withdrawalsDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WalletWithdrawActivity.this, WalletCashRecordActivity.class);
            intent.putExtra("cashrecord",WalletCashRecordActivity.CASHOUT_RECORD);
            startActivity(intent);
        }
    };


    private View.OnClickListener withdrawalsListener = new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                // The two branches differ only in the "type" value, which is the sole way
                // WalletWithdrawConfirmActivity learns which option was chosen.
                switch (v.getId()){
                    case R.id.withdrawals_xianjin:
                        Intent intentXianjin = new Intent();
                        intentXianjin.setClass(WalletWithdrawActivity.this, WalletWithdrawConfirmActivity.class);
                        intentXianjin.putExtra("type",1);
                        startActivity(intentXianjin);
                        // Finishing here takes this screen off the back stack, so backing out of
                        // the confirm screen does not return to it.
                        finish();
                        break;
                    case R.id.withdrawals_huoqian:
                        Intent intentHuoqian = new Intent();
                        intentHuoqian.setClass(WalletWithdrawActivity.this, WalletWithdrawConfirmActivity.class);
                        intentHuoqian.putExtra("type", 2);
                        startActivity(intentHuoqian);
                        finish();
                        break;
                }
            }
        };




}
