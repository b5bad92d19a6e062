/*
 * Runs the wallet recharge screen: the user picks a preset amount or types a custom one, picks one
 * of two payment channels, and confirms, which hands the amount to PayUtil.PayMoney. The click
 * listeners write the shared fields menoy, isOther and selectChargeType, and
 * confirmReChargeListener reads them when the user confirms. The confirm button is disabled once a
 * payment starts. It is enabled again by a status-1 result in CallbackEvent or by the next
 * onResume. The screen listens on the app event bus from onResume until onDestroy, and a
 * FinishChargeActivityEvent of type 0 closes it.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.FinishChargeActivityEvent;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.PayUtil;

public class WalletRechargeActivity extends BaseDbActivity {
        private TextView activity_recharge_detail_btn;


        private TextView textView_charge_10;
        private TextView textView_charge_20;
        private TextView textView_charge_50;
        private TextView textView_charge_100;
        private TextView textView_charge_200;
        private TextView textView_charge_500;
        private TextView textView_charge_1000;
        private TextView textView_charge_other;
        private EditText editText_recharge;
        private LinearLayout charge_wx;
        private LinearLayout charge_zfb;
        private TextView charge_radio_wx;
        private TextView charge_radio_zfb;
        // 充值金额
        private double menoy = 0.00;
        /**
         * Channel codes stored in selectChargeType and passed as-is to PayUtil.PayMoney; the
         * field's initial 0 is replaced by SELECT_CHARGE_TYPE_WX in initView before any click can
         * happen.
         */
        private static final int SELECT_CHARGE_TYPE_WX = 1;
        private static final int SELECT_CHARGE_TYPE_ZFB = 2;
        private int selectChargeType = 0;
        private LinearLayout walle_recharge_confirm;
        /**
         * True while the custom-amount button is the selected one; confirm then parses
         * editText_recharge instead of using the preset held in menoy.
         */
        private boolean isOther = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AgentSharedPreferences.setWalletFromActivity(me,"WalletRechargeActivity");
        // A started payment disables this button, so re-enabling it on each resume lets the user
        // try again after coming back from the payment flow.
        walle_recharge_confirm.setEnabled(true);
        // onResume runs on every return to the foreground, so the check keeps the same subscriber
        // from being registered twice; registration is what lets onEventMainThread receive events.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }
    private void initView(){
            TextView activity_recharge_btn_back = (TextView) findViewById(R.id.activity_recharge_btn_back);
            setBackButton(activity_recharge_btn_back);

            textView_charge_10= (TextView) findViewById(R.id.textView_charge_10);
            textView_charge_20= (TextView) findViewById(R.id.textView_charge_20);
            textView_charge_50= (TextView) findViewById(R.id.textView_charge_50);
            textView_charge_100= (TextView) findViewById(R.id.textView_charge_100);
            textView_charge_200= (TextView) findViewById(R.id.textView_charge_200);
            textView_charge_500= (TextView) findViewById(R.id.textView_charge_500);
            textView_charge_1000= (TextView) findViewById(R.id.textView_charge_1000);
            textView_charge_other= (TextView) findViewById(R.id.textView_charge_other);
            activity_recharge_detail_btn = (TextView) findViewById(R.id.activity_recharge_detail_btn);
            charge_wx= (LinearLayout) findViewById(R.id.charge_wx);
            charge_zfb= (LinearLayout) findViewById(R.id.charge_zfb);
            editText_recharge= (EditText) findViewById(R.id.editText_recharge);
        // The watcher shapes custom input as it is typed, and the field stays disabled until the
        // custom-amount button is tapped.
        editText_recharge.addTextChangedListener(dotWatcher);
        editText_recharge.setEnabled(false);
            walle_recharge_confirm= (LinearLayout) findViewById(R.id.walle_recharge_confirm);
            charge_radio_wx= (TextView) findViewById(R.id.charge_radio_wx);
            charge_radio_zfb= (TextView) findViewById(R.id.charge_radio_zfb);

            // Default channel, so a payment confirmed without touching either channel option uses
            // SELECT_CHARGE_TYPE_WX.
            selectChargeType = SELECT_CHARGE_TYPE_WX;
    }

    private void setListener(){
            textView_charge_10.setOnClickListener(chargeSumOnClickListener);
            textView_charge_20.setOnClickListener(chargeSumOnClickListener);
            textView_charge_50.setOnClickListener(chargeSumOnClickListener);
            textView_charge_100.setOnClickListener(chargeSumOnClickListener);
            textView_charge_200.setOnClickListener(chargeSumOnClickListener);
            textView_charge_500.setOnClickListener(chargeSumOnClickListener);
            textView_charge_1000.setOnClickListener(chargeSumOnClickListener);
            textView_charge_other.setOnClickListener(chargeSumOnClickListener);
            charge_wx.setOnClickListener(selectChargeInfoListener);
            charge_zfb.setOnClickListener(selectChargeInfoListener);
            walle_recharge_confirm.setOnClickListener(confirmReChargeListener);
            activity_recharge_detail_btn.setOnClickListener(rechargeRecordClickListener);
    }

    /**
     * 选择支付方式混动
     */
        private View.OnClickListener selectChargeInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch records the channel and swaps the two check icons so only the chosen
                // one shows as selected.
                switch(v.getId()){
                    case R.id.charge_wx:
                        selectChargeType = SELECT_CHARGE_TYPE_WX;
                        charge_radio_wx.setBackground(getResources().getDrawable(R.drawable.icon_check_selected));
                        charge_radio_zfb.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                        break;
                    case R.id.charge_zfb:
                        selectChargeType = SELECT_CHARGE_TYPE_ZFB;
                        charge_radio_wx.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                        charge_radio_zfb.setBackground(getResources().getDrawable(R.drawable.icon_check_selected));
                        break;
                }
        }
        };

    /**
     * 选择充值金额
     */
    private View.OnClickListener chargeSumOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tap first drops custom mode, restores all eight buttons to the unselected
            // style and disables the text field, then highlights only the tapped button.
            isOther = false;
           clearMenoyShow();
            switch(v.getId()){
                case R.id.textView_charge_10:
                    // Each preset branch sets menoy and empties the text field so a stale custom
                    // amount is not left on screen.
                    menoy = 10.00;
                    textView_charge_10.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                    textView_charge_10.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setText("");
                    break;
                case R.id.textView_charge_20:
                    menoy = 20.00;
                    textView_charge_20.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                    textView_charge_20.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setText("");
                    break;
                case R.id.textView_charge_50:
                    menoy = 50.00;
                    textView_charge_50.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                    textView_charge_50.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setText("");
                    break;
                case R.id.textView_charge_100:
                    menoy = 100.00;
                    textView_charge_100.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                    textView_charge_100.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setText("");
                    break;
                case R.id.textView_charge_200:
                    menoy = 200.00;
                    textView_charge_200.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                    textView_charge_200.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setText("");
                    break;
                case R.id.textView_charge_500:
                    menoy = 500.00;
                    textView_charge_500.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                    textView_charge_500.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setText("");
                    break;
                case R.id.textView_charge_1000:
                    menoy = 1000.00;
                    textView_charge_1000.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                    textView_charge_1000.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setText("");
                    break;
                case R.id.textView_charge_other:
                    // menoy keeps any earlier preset here; confirm always replaces it with the
                    // parsed text or returns before paying.
                    isOther=true;
                    textView_charge_other.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_select));
                      textView_charge_other.setTextColor(getResources().getColor(R.color.white));
                    editText_recharge.setEnabled(true);
                    break;
            }
        }
    };

    private View.OnClickListener confirmReChargeListener = new View.OnClickListener(){


        @Override
        public void onClick(View v) {
            // The analytics event is sent on every tap, before any validation, so it counts
            // rejected attempts too.
            AnalyticsBaseUtil.captureEvent(WalletRechargeActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_QIAN_CAOZUO_JINE, R.string.wallet_charge_ok);
            if (isOther) {
                String moeny = editText_recharge.getText().toString();
                // Custom path: blank text, text failing AgentUtils.isRightMoney, or a value equal
                // to zero each show a toast and return without paying.
                if (AgentUtils.isBlank(moeny)) {
                    showToast("请输入充值金额");
              return;
                } else {
                    if (!AgentUtils.isRightMoney(moeny)) {
                        showToast("请输入正确的金额");
                return;
                    }

                    // A whole number gets ".00" appended, e.g. "35" becomes "35.00", which parses
                    // to the same 35.0.
                    if (moeny.indexOf(".") == -1) {
                        moeny = moeny+".00";
                    }
                    menoy = Double.parseDouble(moeny);
                    // Text such as "0.00" parses to zero and is stopped here.
                    if (menoy == 0) {
                        showToast("请填写金额");
             return;
                    }
                }
            }

            // On the preset path menoy is still zero only when no amount has been picked, because
            // its initial value is 0.00.
            if (menoy == 0) {
                showToast("请选择金额");
            } else {
                PayUtil payUtil = new PayUtil();
                // The amount goes out as String.valueOf(double), e.g. 10.00 becomes "10.0" and
                // 35.5 becomes "35.5"; the outcome comes back through CallbackEvent.requestResult.
                payUtil.PayMoney(WalletRechargeActivity.this, me, selectChargeType, 0, String.valueOf(menoy), null, new CallbackEvent());
                // Disabling blocks a second submission while the payment is pending.
                walle_recharge_confirm.setEnabled(false);
            }
        }
    };

    /**
     * Handles the payment result: status 0 opens WalletRechargSuccessActivity and finishes this
     * screen. Status 1 shows the returned message, or wallet_http_time_out when it is blank, and
     * re-enables confirm. Any other status does nothing, so the button stays disabled until the
     * next onResume.
     */
    public class CallbackEvent implements PayUtil.RechaegeCallBack{
        @Override
        public void requestResult(PayUtil.PayResultAll requestResultAll) {
            switch(requestResultAll.getStatus()){
                case 0:
                    Intent intent = new Intent();
                    intent.setClass(WalletRechargeActivity.this, WalletRechargSuccessActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    if (AgentUtils.isBlank(requestResultAll.getMessage())) {
                        showToast(R.string.wallet_http_time_out);
                    } else {
                        showToast(requestResultAll.getMessage());
                    }
                    walle_recharge_confirm.setEnabled(true);
                    break;
            }
        }
    }
    /**
     * Restores all eight amount buttons to the unselected background and orangered text and
     * disables the custom field; only chargeSumOnClickListener calls it, before highlighting the
     * tapped button.
     */
    private void clearMenoyShow(){
        textView_charge_10.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
        textView_charge_10.setTextColor(getResources().getColor(R.color.orangered));
        textView_charge_20.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
        textView_charge_20.setTextColor(getResources().getColor(R.color.orangered));
        textView_charge_50.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
        textView_charge_50.setTextColor(getResources().getColor(R.color.orangered));
        textView_charge_100.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
        textView_charge_100.setTextColor(getResources().getColor(R.color.orangered));
        textView_charge_200.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
        textView_charge_200.setTextColor(getResources().getColor(R.color.orangered));
        textView_charge_500.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
        textView_charge_500.setTextColor(getResources().getColor(R.color.orangered));
        textView_charge_1000.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
        textView_charge_1000.setTextColor(getResources().getColor(R.color.orangered));
        textView_charge_other.setBackground(getResources().getDrawable(R.drawable.recharge_btn_lable_unselect));
               textView_charge_other.setTextColor(getResources().getColor(R.color.orangered));
        editText_recharge.setEnabled(false);
    }

    private View.OnClickListener rechargeRecordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WalletRechargeActivity.this, WalletCashRecordActivity.class);
            // The "cashrecord" extra tells WalletCashRecordActivity which list to show; the
            // withdraw screen passes CASHOUT_RECORD with the same key.
            intent.putExtra("cashrecord",WalletCashRecordActivity.RECHARGE_RECORD);
            startActivity(intent);
        }
    };
    /**
     * Normalizes custom input on each change. "12.345" becomes "12.34", "." becomes "0." and "05"
     * becomes "0". Calling setText inside onTextChanged runs the watcher again on the new text,
     * which then passes every check, and the cursor is moved to the end.
     */
    TextWatcher dotWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().contains(".")) {
                // Digits after the dot are length - 1 - index of the dot, e.g. "12.345" gives 6 -
                // 1 - 2 = 3, so the text is cut at the dot's index + 3.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
                    editText_recharge.setText(s);
                    editText_recharge.setSelection(s.length());
                }
            }
            // substring(0) is the whole trimmed string, so this matches only when the text is
            // exactly ".".
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText_recharge.setText(s);
                editText_recharge.setSelection(2);
            }
            // A leading zero followed by anything but "." is cut back to "0", while "0." and "0.5"
            // are kept.
            if (s.toString().startsWith("0") &&s.toString().trim().length()>1 &&
                    !s.toString().substring(1,2).equals(".")) {

                    editText_recharge.setText(s.subSequence(0, 1));
                    editText_recharge.setSelection(1);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The event bus delivers FinishChargeActivityEvent here on the main thread; only type 0 closes
     * the screen, and other types are ignored.
     */
    public void onEventMainThread(FinishChargeActivityEvent event) {
        if (event.getType() == 0) {
            finish();
        }
    }
}
