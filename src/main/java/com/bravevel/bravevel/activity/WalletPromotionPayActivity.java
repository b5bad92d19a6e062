/*
 * Runs a payment screen for a promotion order: it reads the order form from the launching intent,
 * fetches the wallet balance, lets the user pick one of three payment types and hands the payment
 * to PayUtil. PayUtil answers through CallbackEvent, which either opens the success page, opens
 * the password overlay for wallet payment, or shows a dialog that leads to password setup or
 * recharge. The keyboard's password callback posts the hashed password with the stored orderId,
 * and checkPasswordResult maps the server's error codes to toasts, retry dialogs or other screens.
 * The confirm button is disabled while a payment request is pending.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.form.DirectForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.WalletBalanceModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.PayUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.PasswordViewGrid;
import com.bravevel.bravevel.view.walletkeyboard.IPasswordCallback;
import com.bravevel.bravevel.view.walletkeyboard.PayKeyboard;

import net.velbelix.android.views.CustomDialog;

import org.json.JSONObject;

public class WalletPromotionPayActivity extends BaseDbActivity {
    /**
     * These values are passed unchanged to PayUtil.PayMoney as the chosen payment type, and they
     * select which check mark is drawn as selected.
     */
    private  static final int SELECT_PAY_TYPE_WALLET = 0;
    private  static final int SELECT_PAY_TYPE_WX = 1;
    private  static final int SELECT_PAY_TYPE_ZFB = 2;

    private TextView back;
    private LinearLayout payByWX,payByZFB,payByWallet;
    private TextView chooseWX,chooseZFB,chooseWallet;
    private TextView payProblem;
    private TextView payconfirm;
    private TextView wallet_promotion_need_pay;
    /**
     * Starts at SELECT_PAY_TYPE_WX (1), so pressing confirm without touching any option pays with
     * that type.
     */
    private int selectPayType = 1;
    DirectForm directForm2Intent;
    /**
     * Set only in the CallbackEvent branch that opens password entry, and read when the entered
     * password is posted for checking.
     */
    private String orderId;
    /**
     * Stays true until UserWalletResult gets either a success or a failure; the progress-dismiss
     * listener reads it to decide whether to close the screen.
     */
    private boolean isUeseriIntercept = true;
    private TextView wallet_enter_password_forget;
    private RelativeLayout wallet_withdraw_input_layout;
    private PasswordViewGrid passwordView;
    private PayKeyboard mPayKeyboard;
    private ImageView activity_wallet_promotion_psw_dismiss;
    private  ImageView wallet_promotion_icon_unselect;
    private  TextView wallet_promotion_pay_unuse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_promotion_pay);

        // The extra must be present, because directForm2Intent is read on the next lines, in
        // initView and on every confirm click.
        directForm2Intent = (DirectForm) this.getIntent().getSerializableExtra("directForm2WalletPromotionPay");

        // Copies the form's announce latitude, longitude and city into shared preferences before
        // any view is built.
        AgentSharedPreferences.setAnnounce_lat(this.me,directForm2Intent.getAnnounce_lat());
        AgentSharedPreferences.setAnnounce_lng(this.me,directForm2Intent.getAnnounce_lng());
        AgentSharedPreferences.setAnnounce_city(this.me,directForm2Intent.getAnnounce_city());

        // initView must run before setListener, which attaches listeners to the views it finds,
        // and after the form is read, since it formats the form's amount.
        initView();
        setListener();

         // The focus callback installed in initView calls mPayKeyboard, so it relies on this
         // assignment happening before the password grid first gains focus.
         mPayKeyboard = new PayKeyboard(this);
        mPayKeyboard.setPasswordCallback(iPasswordCallback);
        // Balance request with progress shown and the dismiss listener enabled; UserWalletResult
        // may disable the wallet option or close the screen.
        HttpUtils.get(ServerConstants.Path.GET_USER_WALLET(this.me),new UserWalletResult(this.me,true,true));
    }

    /**
     * Every clickable view except the forget-password link shares choosePayClick, which branches
     * on the view id.
     */
    private void setListener(){
        payByWX.setOnClickListener(choosePayClick);
        payByZFB.setOnClickListener(choosePayClick);
        payByWallet.setOnClickListener(choosePayClick);
        back.setOnClickListener(choosePayClick);
        payProblem.setOnClickListener(choosePayClick);
        payconfirm.setOnClickListener(choosePayClick);
        wallet_enter_password_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(WalletPromotionPayActivity.this, WalletPhoneCheckActivity.class);
                WalletPromotionPayActivity.this.startActivity(intent);
                // Hiding the overlay here means the keyboard is not still up when the user comes
                // back from the phone check screen.
                hideInputPassword();
            }
        });
        activity_wallet_promotion_psw_dismiss.setOnClickListener(choosePayClick);
    }

    private void initView(){
        back = (TextView)this.findViewById(R.id.wallet_pay_promotion_back);
        payByWX = (LinearLayout)this.findViewById(R.id.wallet_promotion_pay_wx_area);
        payByZFB = (LinearLayout)this.findViewById(R.id.wallet_promotion_pay_zfb_area);
        payByWallet = (LinearLayout)this.findViewById(R.id.wallet_promotion_pay_wallet_area);
        chooseWX = (TextView)this.findViewById(R.id.wallet_promotion_pay_wx_check);
        chooseZFB = (TextView)this.findViewById(R.id.wallet_promotion_pay_zfb_check);
        chooseWallet = (TextView)this.findViewById(R.id.wallet_promotion_pay_wallet_check);
        payProblem = (TextView)this.findViewById(R.id.wallet_promotion_pay_problem);
        payconfirm  = (TextView)this.findViewById(R.id.wallet_promotion_pay_confirm);
        wallet_promotion_need_pay = (TextView)this.findViewById(R.id.wallet_promotion_need_pay);
        wallet_withdraw_input_layout = (RelativeLayout)this.findViewById(R.id.wallet_withdraw_input_layout);

        activity_wallet_promotion_psw_dismiss = (ImageView)this.findViewById(R.id.activity_wallet_promotion_psw_dismiss);
        wallet_promotion_icon_unselect = (ImageView)this.findViewById(R.id.wallet_promotion_icon_unselect);
        wallet_promotion_pay_unuse = (TextView)this.findViewById(R.id.wallet_promotion_pay_unuse);
        // Swallow clicks so they don't reach the views behind the password overlay
        wallet_withdraw_input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        wallet_enter_password_forget = (TextView)this.findViewById(R.id.wallet_enter_password_forget);

        passwordView = (PasswordViewGrid)this.findViewById(R.id.wallet_enter_password_view_dialog);

        // Focusing the grid brings the keyboard back if it was dismissed; the isShowing check
        // keeps show from being called twice, and isFinishing stops it while the activity is
        // closing.
        passwordView.setFourcesCallBack(new PasswordViewGrid.FourcesCallBack() {
            @Override
            public void onFources() {
                if (!isFinishing()) {
                    if(!mPayKeyboard.isShowing()) {
                        mPayKeyboard.show();
                    }
                }
            }
        });

        wallet_promotion_need_pay.setText(AgentUtils.formateMoney("##,##0.00", directForm2Intent.getAmount()));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Confirm is disabled on click until CallbackEvent runs, so returning to the screen makes
        // it usable again; the activity name is also recorded as the wallet entry point.
        payconfirm.setEnabled(true);
        AgentSharedPreferences.setWalletFromActivity(this.me,"WalletPromotionPayActivity");

        // onResume runs on every return to the screen, so the check stops a second registration;
        // onDestroy does the matching unregister.
        if(!YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().register(this);
        }

    }

    private View.OnClickListener choosePayClick = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.wallet_pay_promotion_back:
                    finish();
                    break;

                // Each option logs its analytics event, stores its type and redraws all three
                // check marks, so only the tapped one shows as selected.
                case  R.id.wallet_promotion_pay_wx_area:
                    AnalyticsBaseUtil.captureEvent(WalletPromotionPayActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_TUIGUANG_ZHIFUFANGSHI,R.string.promotion_pay_wechat);
                    selectPayType = SELECT_PAY_TYPE_WX;
                    chooseWX.setBackground(getResources().getDrawable(R.drawable.icon_check_selected));
                    chooseZFB.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                    chooseWallet.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                    break;

                case   R.id.wallet_promotion_pay_zfb_area:
                    AnalyticsBaseUtil.captureEvent(WalletPromotionPayActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_TUIGUANG_ZHIFUFANGSHI,R.string.promotion_pay_zfb);
                    selectPayType = SELECT_PAY_TYPE_ZFB;
                    chooseZFB.setBackground(getResources().getDrawable(R.drawable.icon_check_selected));
                    chooseWX.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                    chooseWallet.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                    break;

                case   R.id.wallet_promotion_pay_wallet_area:
                    AnalyticsBaseUtil.captureEvent(WalletPromotionPayActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_TUIGUANG_ZHIFUFANGSHI,R.string.promotion_pay_wallet);
                    selectPayType = SELECT_PAY_TYPE_WALLET;
                    chooseWallet.setBackground(getResources().getDrawable(R.drawable.icon_check_selected));
                    chooseZFB.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                    chooseWX.setBackground(getResources().getDrawable(R.drawable.icon_check_unselected));
                    break;

                case   R.id.wallet_promotion_pay_confirm:
                    // Disabled first so a second tap cannot start another payment before
                    // CallbackEvent.requestResult turns it back on.
                    payconfirm.setEnabled(false);
                    PayUtil pay = new PayUtil();
                    pay.PayMoney(WalletPromotionPayActivity.this,me,selectPayType,2,directForm2Intent.getAmount(),directForm2Intent,new CallbackEvent());
                    break;

                case   R.id.wallet_promotion_pay_problem:
                    // Opens the help page in the app's web view, titled with the pay-problem
                    // string.
                    String problemUrl = "https://if.example/support/yunkewallet";
                    Intent callWebViewIntent = new Intent(me, WebViewYHActivity.class);
                    callWebViewIntent.putExtra("url", problemUrl);
                    callWebViewIntent.putExtra("titleStr",getResources().getString(R.string.wallet_pay_problem));
                    startActivity(callWebViewIntent);
                    break;

                case  R.id.activity_wallet_promotion_psw_dismiss:
                    // Closes the overlay and keyboard without sending anything; the orderId is
                    // kept, so a later showInputPassword can reuse it.
                    hideInputPassword();
                    break;
            }
        }
    };

    /**
     * Receives the keyboard's input: each key press is mirrored into the grid, and a finished
     * entry is sent for checking.
     */
    IPasswordCallback iPasswordCallback = new IPasswordCallback() {
        @Override
        public void onInputComplete(Object price) {
            // The keyboard's value is decrypted, then hashed with MD5 and lowercased, and only
            // that hash is posted with the stored orderId.
            String decryptPsw = mPayKeyboard.getDecryptedPassword(price);

            PasswordCheckForm form = new PasswordCheckForm();
            form.setOrder_id(orderId);
            form.setPassword(AgentUtils.MD5(decryptPsw).toLowerCase());

            // The overlay and keyboard close straight away; checkPasswordResult shows its own
            // progress with a fixed message and cannot be cancelled, since isCancelable is false.
            HttpUtils.post(ServerConstants.Path.GET_USER_PAY_PASSWORD_CHECK(me), form, new checkPasswordResult(me, true, false,false));
            wallet_withdraw_input_layout.setVisibility(View.GONE);
            mPayKeyboard.dismiss();
        }

        @Override
        public void onKeyDownEvent(String beginPrice) {
            passwordView.setPassword(beginPrice);
        }

        // Both are empty: leaving the overlay goes through the dismiss icon or the back key, and
        // the forget link has its own listener.
        @Override
        public void onInputCancel() {
        }

        @Override
        public void onPasswordForget() {

        }
    };

    /**
     * Re-enables confirm before looking at the result, so every status gets the button back;
     * statuses other than 0 and 1 do nothing more.
     */
    public  class CallbackEvent implements PayUtil.RechaegeCallBack{
        @Override
        public void requestResult(PayUtil.PayResultAll result) {
            payconfirm.setEnabled(true);
            switch (result.getStatus()){
                case 0://支付成功或需要输入钱包密码
                    // Subcode 3000 goes straight to the success page and closes this screen; any
                    // other subcode under status 0 keeps the order id and asks for the password.
                    if(result.getSubCode() == 3000){
                        //已支付成功，直接进入成功页面
                        Intent intent = new Intent();
                        intent.setClass(WalletPromotionPayActivity.this, WalletRechargSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }else{//等钱包密码，等待回调
                        orderId = result.getOrderId();
                        showInputPassword();
                    }
                    break;

                case 1://余额不足或者没设置支付密码
                    // 41001 shows a non-cancelable dialog whose positive button opens
                    // WalletPhoneCheckActivity; 41000 shows the recharge dialog; any other subcode
                    // shows the result's message as a toast.
                    if(result.getSubCode() == 41001){//需要设置支付密码
                        initDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i){
                                    case  DialogInterface.BUTTON_POSITIVE:
                                        Intent intent = new Intent(WalletPromotionPayActivity.this, WalletPhoneCheckActivity.class);
                                        startActivity(intent);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        });
                    }else if(result.getSubCode() == 41000){//钱包余额不足
                        initDialogForRecharge(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case  DialogInterface.BUTTON_POSITIVE:
                                        Intent intent = new Intent(WalletPromotionPayActivity.this, WalletRechargeActivity.class);
                                        startActivity(intent);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        });
                    }else {
                        showToast(result.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Loads the wallet balance once on create and decides whether the wallet option can be used
     * for this amount.
     */
    private class UserWalletResult extends JsonAsyncRespoListener {

        public UserWalletResult(Context context,boolean isShowProgress,boolean isDismissListener) {
            super(context,isShowProgress,isDismissListener);

            // The flag is cleared only in onSuccess and onFailure, so a progress dismiss seen
            // while it is still true shows the cancel toast and closes the screen.
            setOnProgressDismissListener(new OnProgressDismissListener() {

                @Override
                public void ondismiss() {
                    if(isUeseriIntercept == true){//如果没有成功就需要返回
                        showToast(R.string.wallet_http_cancel);
                        finish();
                    }
                }
            });
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            isUeseriIntercept = false;
            WalletBalanceModel walletBalanceModel = HttpUtils.getResult(response, WalletBalanceModel.class,"data");
               // Both strings must parse as doubles, or Double.parseDouble throws
               // NumberFormatException. For example, a balance of "50.00" against an amount of
               // "80.00" disables the wallet area and shows the unusable marker. selectPayType is
               // left unchanged.
               if(Double.parseDouble(walletBalanceModel.getTotal_amount()) < Double.parseDouble(directForm2Intent.getAmount())){//账户余额不足
                   payByWallet.setEnabled(false);
                   wallet_promotion_icon_unselect.setBackground(getResources().getDrawable(R.drawable.wallet_icon_unuse));
                   wallet_promotion_pay_unuse.setVisibility(View.VISIBLE);
               }
        }

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            super.onFailure(error, errorResponse);
            // onResume has usually already run by the time this arrives, so confirm stays disabled
            // until the screen is resumed again.
            isUeseriIntercept = false;
            showToast(R.string.wallet_bad_network);
            payconfirm.setEnabled(false);
        }
    }

    /**
     * Handles the password check; its constructor passes a fixed progress message and the
     * cancelable flag to the base listener.
     */
    private class checkPasswordResult extends JsonAsyncRespoListener{

        public checkPasswordResult(Context context,boolean isShowProgress,boolean isDismissListener,boolean isCancelable) {
            super(context,isShowProgress,"正在进行支付",isCancelable);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);

            // A successful check means the payment is done, so this opens the success page and
            // closes this screen.
            Intent intent = new Intent();
            intent.setClass(WalletPromotionPayActivity.this, WalletRechargSuccessActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            super.onFailure(error, errorResponse);
            // A missing error body is shown as a network problem; otherwise the "error" object's
            // code picks the branch.
            if (errorResponse != null) {
                final ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
                if ("00001".equals(result.getCode())) {
                    showToast("校验失败");
                } else if ("41001".equals(result.getCode())) {
                    String waring = result.getDescription();
                    if (!AgentUtils.isBlank(waring)) {
                        initDialogFroSetPassword(waring, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        showInputPassword();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        hideInputPassword();
                                        break;
                                }
                            }
                        });
                    }
                } else if ("41005".equals(result.getCode())) {
                    hideInputPassword();
                    Intent intent = new Intent(WalletPromotionPayActivity.this, WalletPswWrong.class);
                    startActivity(intent);
                }else if ("41006".equals(result.getCode())) {
                    hideInputPassword();
                    Intent intent = new Intent(WalletPromotionPayActivity.this, WalletPswWrong.class);
                    startActivity(intent);
                } else if ("41004".equals(result.getCode())) {
                    hideInputPassword();
                    showToast(result.getDescription());
                } else if ("41007".equals(result.getCode())) {
                    String waring = result.getDescription();
                    if (!AgentUtils.isBlank(waring)) {
                        initDialogFroSetPassword(waring, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        showInputPassword();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        hideInputPassword();
                                        break;
                                }
                            }
                        });
                    }
                } else if("41008".equals(result.getCode())){
                    showToast(R.string.wallet_bad_network);
                } else {
                    // Any other code is shown as the code joined directly to the description, for
                    // example code "500" and description "x" give "500x".
                    showToast(result.getCode() + result.getDescription());
                }
            } else {
                showToast(R.string.wallet_bad_network);
            }
        }
    }

    /**
     * Holds the order id and the lowercase MD5 hash of the password that HttpUtils.post sends to
     * the password-check path.
     */
    private class PasswordCheckForm extends BaseForm {
        private String order_id;
        private String password;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * Both the keyboard buffer and the grid are cleared, so a retry from the error dialog starts
     * from an empty entry.
     */
    private void showInputPassword() {
        mPayKeyboard.clearPsw();
        if (!isFinishing()) {
            if(!mPayKeyboard.isShowing()) {
                mPayKeyboard.show();
            }
        }

        passwordView.clearPassword();
        passwordView.setFocusable(true);
        passwordView.setFocusableInTouchMode(true);
        passwordView.requestFocus();

        // The overlay background is black with alpha 0xb0 of 0xff, about 69% opaque, which dims
        // the payment screen behind the password grid.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        wallet_withdraw_input_layout.setVisibility(View.VISIBLE);
        wallet_withdraw_input_layout.setBackground(dw);
    }

    /**
     * Hides the overlay and the keyboard together; every branch that leaves password entry uses
     * this, so the two never get out of step.
     */
    private void hideInputPassword(){
        wallet_withdraw_input_layout.setVisibility(View.GONE);
        mPayKeyboard.dismiss();
    }

    /**
     * Non-cancelable, so the dialog closes only through a button; the same listener gets both
     * buttons and tells them apart by the which value.
     */
    private void initDialog(DialogInterface.OnClickListener onClickListener){
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(getString(R.string.wallet_enter_password_plz));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.common_label_set), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * Used for server-side password errors: the message comes from the response, and the positive
     * button is labelled for retry.
     */
    private void initDialogFroSetPassword(String waring,DialogInterface.OnClickListener onClickListener){
        CustomDialog mCustomDialog = new CustomDialog(me);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(waring);

        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,"重试",onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * Same shape as initDialog, with the recharge tip and recharge button text; CallbackEvent's
     * positive branch opens WalletRechargeActivity.
     */
    private void initDialogForRecharge(DialogInterface.OnClickListener onClickListener){
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(getString(R.string.wallet_promotion_recharge_tip));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.wallet_promotion_recharge_btn), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * While the keyboard is showing, back only closes password entry and is not passed on; a
     * second back press reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {//点击了回退按键
            if(mPayKeyboard.isShowing()){
                hideInputPassword();
            }else{
                result = super.onKeyDown(keyCode, event);
            }
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Matches the registration in onResume; the isRegistered check covers the case where onResume
     * never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    /**
     * A LiveJumpEvent of type 5 closes this screen; any other type is ignored.
     */
    public void onEventMainThread(LiveJumpEvent e){
        if(e.getType() == 5){
            finish();
        }
    }
}
