/*
 * Drives a two-step withdrawal for the account kind passed as the "type" extra. On create it
 * fetches the limits and notice texts for that kind; a confirm tap then checks the typed amount
 * against them and posts an order. When the order response carries an order id, a password overlay
 * with a custom pay keyboard opens, and completing the password posts its hash with that id for
 * checking. A passing check opens the success screen, while failure codes lead to toasts, a retry
 * dialog or the wrong-password screen. The limits, order id, amount and success texts sit in
 * fields shared by these asynchronous callbacks, so the detail response must arrive before
 * validation means anything, and an order must succeed before a password can be checked.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.form.DirectForm;
import com.bravevel.bravevel.form.ReChargeOrderFrom;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.PasswordViewGrid;
import com.bravevel.bravevel.view.walletkeyboard.IPasswordCallback;
import com.bravevel.bravevel.view.walletkeyboard.PayKeyboard;

import net.velbelix.android.views.CustomDialog;

import org.json.JSONObject;

/**
 * 提现确认页面
 * 
 */
public class WalletWithdrawConfirmActivity extends BaseDbActivity
{
    private ImageView activity_wallet_withdraw_psw_dismiss;
    private RelativeLayout wallet_withdraw_input_layout;
    private InputMethodManager inputMethodManager;

    /**
     * These limits and counts stay 0 until WithDrawResultListener fills them. While max_balance is
     * still 0, the confirm check rejects every amount above zero as too large.
     */
    int withdrawCount = 0;
    double maxAmount = 0;
    double minAmount = 0;
    double commission = 0;
    double max_balance = 0;

    /**
     * Success texts copied from the detail response and forwarded as extras to the success screen.
     */
    String apply_success_desc1 = "";
    String apply_success_desc2 = "";

    TextView textView_max_xianjin;

    private EditText editText_money;
    TextView textView_confirm_info;
    TextView textView_withdraw_down;
    TextView activity_withdrawals_confirm_title;

    private TextView wallet_enter_password_forget;
    private PasswordViewGrid passwordView;
    private PayKeyboard mPayKeyboard;

    /**
     * 提现类型：1现金，2活钱
     */
    private int type;

    /**
     * Values of the "type" extra. They choose the page title and the cash_type "1" or "2" placed
     * in the order.
     */
    static final int XIANJIN = 1;
    static final int HUOQIAN = 2;

    /**
     * Set by OrderResultListener and sent with the password check, so each check refers to the
     * most recently returned order id.
     */
    String orderId = "";

    /**
     * Amount text of the last submitted order, for example "100.0" for the input "100". It is
     * passed as the "money" extra on success.
     */
    private String moneyPara = "0.00";

    @Override
    protected void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw_confirm);
        // A missing extra falls back to XIANJIN. type must be read before initView, which uses it
        // to pick the title, and before the detail URL is built.
        type = this.getIntent().getIntExtra("type", XIANJIN);
        initView();

        // The type number is appended to the detail path, so the returned limits belong to that
        // account kind. The reply is handled asynchronously by WithDrawResultListener.
        String url = ServerConstants.Path.GET_WITHDRAW_DETAIL(me) + type;
        HttpUtils.get(url, new WithDrawResultListener(me));

        // The pay keyboard reports each key press and the finished password through
        // iPasswordCallback.
        this.mPayKeyboard = new PayKeyboard(this);
        this.mPayKeyboard.setPasswordCallback(iPasswordCallback);
        inputMethodManager = (InputMethodManager) me.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化view
     *
     */
    private void initView ()
    {
        // Leaving restarts the withdraw entry screen and finishes this one, the same as the back
        // key when no password overlay is up.
        TextView activity_withdrawals_confirm_btn_back = (TextView) this.findViewById(R.id.activity_withdrawals_confirm_btn_back);
        activity_withdrawals_confirm_btn_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
                Intent intentOut = new Intent();
                intentOut.setClass(WalletWithdrawConfirmActivity.this, WalletWithdrawActivity.class);
                startActivity(intentOut);
                finish();
            }
        });

        this.textView_max_xianjin = (TextView) this.findViewById(R.id.textView_max_xianjin);

        LinearLayout walle_withdraw_confirm = (LinearLayout) this.findViewById(R.id.walle_withdraw_confirm);
        walle_withdraw_confirm.setOnClickListener(confirmClickListener);

        this.editText_money = (EditText) this.findViewById(R.id.editText_money);
        this.editText_money.addTextChangedListener(dotWatcher);

        this.textView_confirm_info = (TextView) this.findViewById(R.id.textView_confirm_info);
        this.textView_withdraw_down = (TextView) this.findViewById(R.id.textView_withdraw_down);
        this.activity_withdrawals_confirm_title = (TextView) this.findViewById(R.id.activity_withdrawals_confirm_title);
        wallet_enter_password_forget = (TextView) findViewById(R.id.wallet_enter_password_forget);
        // 关闭密码输入框
        activity_wallet_withdraw_psw_dismiss = (ImageView) this.findViewById(R.id.activity_wallet_withdraw_psw_dismiss);
        activity_wallet_withdraw_psw_dismiss.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
                hideInputPassword();

            }

        });

        wallet_withdraw_input_layout = (RelativeLayout) this.findViewById(R.id.wallet_withdraw_input_layout);
        // 拦截点击，避免穿透到下层
        wallet_withdraw_input_layout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
            }
        });

        passwordView = (PasswordViewGrid) this.findViewById(R.id.wallet_enter_password_view_dialog);
        // Whenever the password grid reports focus, the pay keyboard is shown again.
        passwordView.setFourcesCallBack(new PasswordViewGrid.FourcesCallBack()
        {

            @Override
            public void onFources ()
            {
                mPayKeyboard.show();
            }
        });

        // Only types 1 and 2 set a title; any other value keeps the layout's own text.
        switch (type)
        {
        case XIANJIN:
            activity_withdrawals_confirm_title.setText("充值账户提现");
            break;
        case HUOQIAN:
            activity_withdrawals_confirm_title.setText("活钱账户提现");
            break;
        }

        // 忘记密码
        wallet_enter_password_forget.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
                // Opens phone verification and closes the overlay without finishing this screen,
                // so it stays in the back stack.
                Intent intent = new Intent();
                intent.setClass(WalletWithdrawConfirmActivity.this, WalletPhoneCheckActivity.class);
                startActivity(intent);
                hideInputPassword();

            }
        });
    }

    /**
     * 显示密码输入框
     *
     */
    private void showInputPassword ()
    {
        // Hides the system keyboard of the amount field so only the pay keyboard is on screen.
        inputMethodManager.hideSoftInputFromWindow(editText_money.getWindowToken(), 0);

        passwordView.setFocusable(true);
        passwordView.setFocusableInTouchMode(true);
        passwordView.requestFocus();

        // Both the grid and the keyboard buffer are cleared, so reopening after a failed check or
        // a retry starts from an empty password.
        passwordView.clearPassword();
        mPayKeyboard.clearPsw();
        // The overlay is made visible with a tinted background before the pay keyboard appears.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        wallet_withdraw_input_layout.setVisibility(View.VISIBLE);
        wallet_withdraw_input_layout.setBackground(dw);

        mPayKeyboard.show();
    }

    /**
     * 隐藏密码输入框
     *
     */
    private void hideInputPassword ()
    {
        // Closes the overlay and the keyboard together. It is used on dismiss, on forget password,
        // on the back key and for several failure codes.
        wallet_withdraw_input_layout.setVisibility(View.GONE);
        mPayKeyboard.dismiss();
    }

    /**
     * 初始化dialog
     *
     */
    private void initDialog (String waring, DialogInterface.OnClickListener onClickListener)
    {
        // Builds a non-cancellable dialog with a retry button (positive) and a cancel button
        // (negative). Both buttons share one listener, which tells them apart by the button
        // constant.
        CustomDialog mCustomDialog = new CustomDialog(me);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(waring);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重试", onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * 确认提现
     * 
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick (View v)
        {
            // The tap is recorded for analytics before any validation, so rejected attempts are
            // counted too.
            AnalyticsBaseUtil.captureEvent(WalletWithdrawConfirmActivity.this, AnalyticsEvent.YH_YUNKE_QIANBAO_QIAN_CAOZUO_JINE, R.string.wallet_cashout_ok);
            String moneyStr = editText_money.getText().toString();
            // Checks run in order: blank text, then money format, then the numeric limits. Each
            // failure shows a toast and posts nothing.
            if (AgentUtils.isBlank(moneyStr))
            {
                WalletWithdrawConfirmActivity.this.showToast("请输入提现金额");
            }

            else
            {
                if (!AgentUtils.isRightMoney(moneyStr))
                {
                    WalletWithdrawConfirmActivity.this.showToast("请输入正确的金额");
                }
                else
                {

                    // A whole number gets ".00" appended, so "100" becomes "100.00". After
                    // parsing, String.valueOf turns it into "100.0", which is the text sent as the
                    // amount.
                    if (moneyStr.indexOf(".") == -1)
                    {
                        moneyStr = moneyStr + ".00";
                    }
                    Double amountDou = Double.parseDouble(moneyStr);

                    DirectForm form = new DirectForm();

                    switch (type)
                    {
                    case XIANJIN:
                        // Both branches apply the same bounds, and the upper bound is max_balance
                        // from the detail response, not maxAmount. With a minimum of 10 and a
                        // max_balance of 500, the amounts 5 and 600 are rejected while 10 and 500
                        // pass.
                        WalletWithdrawConfirmActivity.this.activity_withdrawals_confirm_title.setText("充值账户提现");
                        // 判断提现金额是否小于最小提现金额
                        if (amountDou < minAmount)
                        {
                            WalletWithdrawConfirmActivity.this.showToast("输入金额低于最小提现金额" + AgentUtils.formateMoney("##,##0.00", String.valueOf(minAmount)) + "元，请重新输入。");
                            return;
                        }
                        // 判断提现金额是否超过最大提现金额
                        else if (amountDou > max_balance)
                        {
                            WalletWithdrawConfirmActivity.this.showToast("输入金额超出最大可提现金额" + AgentUtils.formateMoney("##,##0.00", String.valueOf(max_balance)) + "元，请重新输入。");
                            return;
                        }
                        // The inner form carries the amount and the account kind as cash_type.
                        form.setAmount(String.valueOf(amountDou));
                        form.setCash_type("1");
                        break;
                    // Same as the cash branch except for the title and cash_type "2".
                    case HUOQIAN:
                        WalletWithdrawConfirmActivity.this.activity_withdrawals_confirm_title.setText("活钱账户提现");
                        if (amountDou < minAmount)
                        {
                            WalletWithdrawConfirmActivity.this.showToast("输入金额低于最小提现金额" + AgentUtils.formateMoney("##,##0.00", String.valueOf(minAmount)) + "元，请重新输入。");
                            return;
                        }
                        else if (amountDou > max_balance)
                        {
                            WalletWithdrawConfirmActivity.this.showToast("输入金额超出最大可提现金额" + AgentUtils.formateMoney("##,##0.00", String.valueOf(max_balance)) + "元，请重新输入。");
                            return;
                        }
                        form.setAmount(String.valueOf(amountDou));
                        form.setCash_type("2");
                        break;
                    }

                    // The outer order wraps the inner form as order_data, with platform "0" and
                    // order_type "1" fixed for every order built here.
                    ReChargeOrderFrom formMain = new ReChargeOrderFrom();
                    formMain.setPlatform("0");
                    formMain.setOrder_type("1");
                    formMain.setAmount(String.valueOf(amountDou));
                    // Saved for the success screen, because the success handler never reads an
                    // amount from its response.
                    moneyPara = String.valueOf(amountDou);

                    formMain.setOrder_data(form);
                    // OrderResultListener handles the reply and opens the password overlay once an
                    // order id comes back.
                    HttpUtils.post(ServerConstants.Path.GET_RECHARGE_WALLET_ORDER(me), formMain, new OrderResultListener(me, XIANJIN));

                }
            }
        }
    };

    IPasswordCallback iPasswordCallback = new IPasswordCallback()
    {

        @Override
        public void onInputComplete (Object obj)
        {
            // The keyboard hands back an object that only it turns into the plain password. Only
            // the lowercased result of AgentUtils.MD5 is sent, together with the current orderId.
            String password = mPayKeyboard.getDecryptedPassword(obj);

            PasswordCheckForm form = new PasswordCheckForm();
            form.setOrder_id(orderId);
            form.setPassword(AgentUtils.MD5(password).toLowerCase());
            HttpUtils.post(ServerConstants.Path.GET_USER_PAY_PASSWORD_CHECK(me), form, new checkPasswordResult(me, true));

            // The overlay closes as soon as the request is sent. Failure handlers reopen it
            // through showInputPassword when the user picks retry.
            wallet_withdraw_input_layout.setVisibility(View.GONE);

            mPayKeyboard.dismiss();
        }

        @Override
        public void onInputCancel ()
        {

        }

        @Override
        public void onPasswordForget ()
        {

        }

        // Each key press copies the current entry into the grid so its dots follow the keyboard.
        @Override
        public void onKeyDownEvent (String psw)
        {
            passwordView.setPassword(psw);
        }
    };

    TextWatcher dotWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count)
        {
            // Corrects the amount as it is typed. More than two decimals is cut back to two, a
            // lone "." becomes "0.", and a leading zero followed by a digit is cut to "0". Each
            // setText re-enters this watcher with the new text, which then passes the checks
            // unchanged.
            try
            {
                if (s.toString().contains("."))
                {
                    // For "12.345", the dot sits at index 2 and 6-1-2=3 digits follow it, so the
                    // text is cut at index+3 to "12.34" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2)
                    {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);

                        if (s.toString().indexOf(".") < s.length() - 3)
                        {
                            String trimmedText = s.toString().substring(0, s.toString().indexOf(".") + 2);
                            editText_money.setText(trimmedText);
                        }
                        else
                        {
                            editText_money.setText(s.toString());
                        }
                        editText_money.setSelection(s.length());
                    }
                }
                // Typing only "." gives "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals("."))
                {
                    s = "0" + s;
                    editText_money.setText(s);
                    editText_money.setSelection(2);
                }

                // For "05", the text starts with 0 and its second character is not ".", so the
                // field is reset to "0" and the handler returns. "0.5" is left alone.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
                {
                    if (!s.toString().substring(1, 2).equals("."))
                    {
                        editText_money.setText(s.subSequence(0, 1));
                        editText_money.setSelection(1);
                        return;
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception in the checks above empties the field.
                editText_money.setText("");
            }

        }

        @Override
        public void afterTextChanged (Editable s)
        {
        }
    };

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // Back first closes the password overlay if the pay keyboard is up; otherwise it returns
        // to the withdraw entry screen. The method returns false for every key.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mPayKeyboard.isShowing())
            {
                hideInputPassword();
            }
            else
            {
                Intent intentOut = new Intent();
                intentOut.setClass(this, WalletWithdrawActivity.class);
                startActivity(intentOut);
                finish();
            }
        }
        return false;
    }

    /**
     * Reads the withdrawal details with fastjson: the body's "data" field is taken as a string and
     * parsed again as its own object.
     */
    private class WithDrawResultListener extends JsonAsyncRespoListener
    {
        public WithDrawResultListener (Context context)
        {
            super(context, true);
        }

        @Override
        public void onSuccess (JSONObject response)
        {
            super.onSuccess(response);

            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"));

            // Numbers arrive as strings and are parsed one by one in this order, so a non-numeric
            // value throws before the later limits and texts are set.
            commission = Double.parseDouble(obj.getString("commission"));
            // 可用余额
            Double.parseDouble(obj.getString("balance"));
            // 最少提现
            minAmount = Double.parseDouble(obj.getString("min_amount"));
            // 最高提现
            maxAmount = Double.parseDouble(obj.getString("max_amount"));
            // 最多可提现
            max_balance = Double.parseDouble((obj.getString("max_balance")));

            // 提现次数
            withdrawCount = Integer.parseInt(obj.getString("apply_count"));

            // 提现确认提示
            textView_confirm_info.setText(obj.getString("apply_desc_top"));

            textView_withdraw_down.setText(obj.getString("apply_desc_down"));

            apply_success_desc1 = obj.getString("apply_success_desc1");
            apply_success_desc2 = obj.getString("apply_success_desc2");

            // The shown maximum is formatted from the raw max_balance string, not from the parsed
            // double.
            textView_max_xianjin.setText("¥" + AgentUtils.formateMoney("##,##0.00", obj.getString("max_balance")));

        }

        @Override
        public void onFailure (Throwable e, JSONObject response)
        {
            super.onFailure(e, response);
            // On failure the limits keep their previous values, which are 0 if no earlier response
            // arrived.
            WalletWithdrawConfirmActivity.this.showToast("获取提现信息失败");
        }
    }

    /**
     * Request body for the password check: the order id from the order step and the hashed
     * password.
     */
    private class PasswordCheckForm extends BaseForm
    {
        private String order_id;
        private String password;

        public String getOrder_id ()
        {
            return order_id;
        }

        public void setOrder_id (String order_id)
        {
            this.order_id = order_id;
        }

        public String getPassword ()
        {
            return password;
        }

        public void setPassword (String password)
        {
            this.password = password;
        }

    }

    /**
     * Handles the order reply without a progress indicator (false). pay_type and context are kept
     * from the constructor.
     */
    private class OrderResultListener extends JsonAsyncRespoListener
    {
        Context context;
        int pay_type = -1;

        public OrderResultListener (Context context, int pay_type)
        {
            super(context, false);
            this.pay_type = pay_type;
            this.context = context;
        }

        @Override
        public void onSuccess (JSONObject response)
        {
            super.onSuccess(response);

            // Three cases share the same "withdrawal failed" toast: no response, no "data" key, or
            // a blank order_id inside data.
            if (response == null)
            {
                WalletWithdrawConfirmActivity.this.showToast("提现失败");
            }
            else
            {
                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                if (!obj.containsKey("data"))
                {
                    WalletWithdrawConfirmActivity.this.showToast("提现失败");
                }
                else
                {
                    String data = obj.getString("data");
                    obj = com.alibaba.fastjson.JSONObject.parseObject(data);
                    // orderId is stored before the blank check, so a blank id also replaces the
                    // previous one.
                    orderId = obj.getString("order_id");
                    if (AgentUtils.isBlank(orderId))
                    {
                        WalletWithdrawConfirmActivity.this.showToast("提现失败");
                    }
                    else
                    {

                        // Opening the overlay here lets the user go on to enter the password for
                        // this order.
                        showInputPassword();
                    }
                }
            }

        }

        @Override
        public void onFailure (Throwable e, JSONObject response)
        {
            super.onFailure(e, response);

            // The server's error object is read from the response's "error" field, and its
            // description is shown as it is.
            ResultModel result = HttpUtils.getResult(response, ResultModel.class, "error");
            WalletWithdrawConfirmActivity.this.showToast(result.getDescription());

        }
    }

    /**
     * Handles the password check reply; the constructor's flag goes straight to the base listener.
     */
    private class checkPasswordResult extends JsonAsyncRespoListener
    {
        public checkPasswordResult (Context context, boolean isShowProgress)
        {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess (JSONObject response)
        {
            super.onSuccess(response);
            // The saved amount and both success texts go to the success screen, and this screen
            // finishes so back does not return here.
            Intent intent = new Intent(me, WalletWithdrawSuccessActivity.class);
            intent.putExtra("money", moneyPara);
            intent.putExtra("apply_success_desc1", apply_success_desc1);
            intent.putExtra("apply_success_desc2", apply_success_desc2);
            startActivity(intent);

            finish();

        }

        @Override
        public void onFailure (Throwable e, JSONObject response)
        {
            super.onFailure(e, response);
            // A null response is treated as a timeout. Otherwise the result code picks the
            // reaction, and unlisted codes show the server description.
            if (response != null)
            {
                ResultModel result = HttpUtils.getResult(response, ResultModel.class, "error");

                if ("00001".equals(result.getCode()))
                {
                    WalletWithdrawConfirmActivity.this.showToast("校验失败");
                }
                else if ("41001".equals(result.getCode()))
                {
                    // For this code and for 41007, the dialog appears only when the server sent a
                    // description. A blank one shows nothing and leaves the overlay closed.
                    String waring = result.getDescription();
                    if (!AgentUtils.isBlank(waring))
                    {
                        initDialog(waring, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick (DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                // Retry reopens the overlay with a cleared password for the same
                                // orderId; cancel closes it.
                                case DialogInterface.BUTTON_POSITIVE:
                                    showInputPassword();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    hideInputPassword();
                                    break;
                                default:
                                    break;
                                }
                            }
                        });
                    }
                }
                else if ("41005".equals(result.getCode()))
                {
                    // 41005 and 41006 both close the overlay and open WalletPswWrong. Only 41006
                    // passes the server text under the "waring" key.
                    hideInputPassword();
                    Intent intent = new Intent(WalletWithdrawConfirmActivity.this, WalletPswWrong.class);
                    WalletWithdrawConfirmActivity.this.startActivity(intent);
                }
                else if ("41006".equals(result.getCode()))
                {
                    hideInputPassword();

                    Intent intent = new Intent(WalletWithdrawConfirmActivity.this, WalletPswWrong.class);
                    intent.putExtra("waring", result.getDescription());
                    WalletWithdrawConfirmActivity.this.startActivity(intent);
                }
                else if ("41004".equals(result.getCode()))
                {
                    // Falls back to a fixed string resource when the server description is blank.
                    hideInputPassword();
                    if (AgentUtils.isBlank(result.getDescription()))
                    {
                        WalletWithdrawConfirmActivity.this.showToast(R.string.wallet_password_wrong_toast);
                    }
                    else
                    {
                        WalletWithdrawConfirmActivity.this.showToast(result.getDescription());
                    }
                }
                else if ("41007".equals(result.getCode()))
                {
                    String waring = result.getDescription();
                    if (!AgentUtils.isBlank(waring))
                    {
                        initDialog(waring, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick (DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                case DialogInterface.BUTTON_POSITIVE:
                                    showInputPassword();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    hideInputPassword();
                                    break;
                                default:
                                    break;
                                }
                            }
                        });
                    }
                }
                else if ("41008".equals(result.getCode()))
                {
                    // 41008 shows the same timeout message as a null response.
                    WalletWithdrawConfirmActivity.this.showToast(R.string.wallet_http_time_out);
                }
                else
                {

                    WalletWithdrawConfirmActivity.this.showToast(result.getDescription());
                }
            }
            else
            // 请求超时
            {
                WalletWithdrawConfirmActivity.this.showToast(R.string.wallet_http_time_out);
            }
        }
    }

    /**
     * A listener whose callbacks only run the base class handling.
     */
    private class withdrawConfirmResult extends JsonAsyncRespoListener
    {
        public withdrawConfirmResult (Context context, boolean isShowProgress)
        {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess (JSONObject response)
        {
            super.onSuccess(response);

        }

        @Override
        public void onFailure (Throwable e, JSONObject response)
        {
            super.onFailure(e, response);

        }
    }
}
