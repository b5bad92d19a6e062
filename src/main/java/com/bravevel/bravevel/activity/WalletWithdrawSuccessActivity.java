/*
 * Shows the result screen after a wallet withdrawal request. onCreate binds the views, wires the
 * clicks, then fills the amount and two description lines from the launching intent's extras
 * "money", "apply_success_desc1" and "apply_success_desc2". Tapping the record link opens the cash
 * record screen, and tapping the back area closes this screen.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.utils.AgentUtils;

public class WalletWithdrawSuccessActivity extends BaseDbActivity implements View.OnClickListener  {

    private TextView textView_title_success_wa,textView_context_success_wa;
    private TextView amuount,showRecord;
    private LinearLayout sucess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw_success);
        // initview must run before setListener and before the texts are set, because both use the
        // fields it assigns and would otherwise work on null views.
        initview();
        setListener();

        Intent intent = getIntent();
        // The raw money string goes through AgentUtils.formateMoney with a grouped, two-decimal
        // pattern, and 元 (yuan) is then appended as the unit.
        amuount.setText(AgentUtils.formateMoney("##,##0.00",intent.getStringExtra("money"))+"元");
        textView_title_success_wa.setText(intent.getStringExtra("apply_success_desc1"));
        textView_context_success_wa.setText(intent.getStringExtra("apply_success_desc2"));

    }

    private void setListener() {
        sucess.setOnClickListener(this);
        showRecord.setOnClickListener(this);

    }

    private void initview() {
        textView_title_success_wa = (TextView)findViewById(R.id.textView_title_success_wa);
        textView_context_success_wa = (TextView)findViewById(R.id.textView_context_success_wa);
        amuount=(TextView) findViewById(R.id.wallet_withdraw_textView_amount);
        sucess = (LinearLayout) findViewById(R.id.walle_withdraw_success_back);
        showRecord = (TextView)findViewById(R.id.wallet_withdraw_record);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wallet_withdraw_record:
                Intent showRecordIntent = new Intent(this,WalletCashRecordActivity.class);
                // Opens the record screen with that screen's own CASHOUT_RECORD constant under the
                // key "cashrecord".
                showRecordIntent.putExtra("cashrecord",WalletCashRecordActivity.CASHOUT_RECORD);
                startActivity(showRecordIntent);
                break;
            case R.id.walle_withdraw_success_back:
                // The back area only finishes this activity, which returns control to whichever
                // screen started it.
                finish();
                break;


        }
    }
}
