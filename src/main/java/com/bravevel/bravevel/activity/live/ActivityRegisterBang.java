/*
 * Binds a phone number to the logged-in account. The user first requests an SMS code, which starts
 * a one-minute countdown on the send button. The bind button then validates the inputs and looks
 * up the number's status; unless the server answers type "2", it sends a PUT with the number, the
 * MD5 password, the SMS code, the stored user id and the token. On success the number is written
 * into the local Person row, the caller gets result code 11002, and the wallet screen opens when
 * the launch type was "4". Each failure callback maps server error codes to toasts.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.util.MD5;
import com.baidu.android.pushservice.PushManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.RegisterActivity;
import com.bravevel.bravevel.activity.WalletMainActivity;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with an intent extra "type" holding "1" to "6", the same values as the constants below;
 * it picks the prompt text and decides whether the wallet opens after a successful bind.
 */
public class ActivityRegisterBang extends LiveBaseActivity {
    public static final String TAG = "YH-ActivityRegisterBang";
    /**
     * 发帖
     */
    public static final String ACTIVITYREGISTERBANG_PUBLISH = "1";
    /**
     * 申请
     */
    public static final String ACTIVITYREGISTERBANG_APPLY = "2";
    /**
     * 详情
     */
    public static final String ACTIVITYREGISTERBANG_INFO = "3";
    /**
     * 钱包
     */
    public static final String ACTIVITYREGISTERBANG_WALLET = "4";
    /**
     * 推广
     */
    public static final String ACTIVITYREGISTERBANG_CAMPAIGN = "5";
    /**
     * 服务
     */
    public static final String ACTIVITYREGISTERBANG_SERVICE = "6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before init() looks up views, and init() must run
        // before initListering(), otherwise the listeners would be attached to null fields.
        setContentView(getLayout());
        analytics();
        setAppToolbar();
        hiddenBackBtn();
        init();
        initListering();
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a code was sent successfully; cancelling it stops onTick and
        // onFinish from touching this activity's views after it is destroyed.
        if (countDownTime != null) {
            countDownTime.cancel();
        }
        super.onDestroy();
    }


    /**
     * 埋点统计
     */
    private void analytics() {
        // Records the phone-binding event with the tips string as its label each time the screen
        // is created.
        AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YUNQUAN2_PHONE_BINDING_OPERATION,
                R.string.phone_binding_tips);
    }

    /**
     * @return 获取 layout
     */
    public int getLayout() {
        // onCreate passes this id to setContentView before any view lookup, so every id used in
        // init() must exist in this layout.
        return R.layout.activity_register_bang;
    }

    /**
     * 初始化 控件
     */
    private void init() {
        // Every click and network callback in this class reads these view fields, so they stay
        // null until this method has run.
        activity_register_edit_mobile = (CustomEditText) findViewById(R.id.activity_register_edit_mobile);
        activity_register_passwd_edit_code = (CustomEditText) findViewById(R.id.activity_register_passwd_edit_code);
        activity_register_passwd_edit_password = (CustomEditText) findViewById(R.id.activity_register_passwd_edit_password);
        activity_register_sent_code = (TextView) findViewById(R.id.activity_register_sent_code);
        activity_register_btn_regist = (TextView) findViewById(R.id.activity_register_btn_regist);
        activity_register_btn_exit = (TextView) findViewById(R.id.activity_register_btn_exit);
        activity_register_bang_msg = (TextView) findViewById(R.id.activity_register_bang_msg);
        ic_edit_pwd = (ImageView) findViewById(R.id.ic_edit_pwd);
        ic_edit_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHidden starts true, so the first tap shows the password in plain text with the
                // open-eye icon; the flag is flipped after each swap so the next tap does the
                // opposite.
                if (isHidden) {
                    // 设置EditText文本为可见的
                    activity_register_passwd_edit_password
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ic_edit_pwd.setImageResource(R.drawable.eye_unhidden);
                } else {
                    // 设置EditText文本为隐藏的
                    activity_register_passwd_edit_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    ic_edit_pwd.setImageResource(R.drawable.eye_hidden);
                }
                isHidden = !isHidden;
                // 切换后将EditText光标置于末尾
                activity_register_passwd_edit_password.postInvalidate();
                // Changing the transformation method moves the cursor, so the selection is put
                // back at the end; the instanceof check guards the cast because
                // Selection.setSelection needs Spannable text.
                CharSequence charSequence = activity_register_passwd_edit_password.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        // The extra may be absent, giving null; the equals calls are made on the literals, so a
        // null or unknown type throws nothing and just keeps the layout's default message.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            activity_register_bang_msg.setText("绑定手机号后才可以发帖和发活哦");
        } else if ("2".equals(type)) {
            activity_register_bang_msg.setText("绑定手机号后才可以申请接活哦");
        } else if ("3".equals(type)) {
            activity_register_bang_msg.setText("手机号绑定需要验证你的手机号码");
        } else if ("4".equals(type)) {
            activity_register_bang_msg.setText("绑定手机号后才可以使用钱包哦");
        } else if ("5".equals(type)) {
            activity_register_bang_msg.setText("绑定手机号后才可以发推广哦");
        } else if ("6".equals(type)) {
            activity_register_bang_msg.setText("绑定手机号后才可以发服务哦");
        }
    }

    /**
     * 初始化监听
     */
    private void initListering() {
        // Each button gets its own listener instance, but all of them share one class that
        // dispatches on the clicked view's id.
        activity_register_sent_code.setOnClickListener(new onRegisterOnClick());
        activity_register_btn_regist.setOnClickListener(new onRegisterOnClick());
        activity_register_btn_exit.setOnClickListener(new onRegisterOnClick());
    }

    /**
     * 返回键处理
     *
     * @param keyCode keyCode
     * @param event   event
     * @return event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK with an empty intent, the same result as the exit button; only a
        // successful bind returns 11002.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 手机号检测
     */
    private class CheckMobileBingStatusRespoListener extends JsonAsyncRespoListener {
        public CheckMobileBingStatusRespoListener(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Reached after the GET on the number's status; the decision below rests only on
            // data.type in the response.
            super.onSuccess(response);
            try {
                JSONObject mObjectJsonObject = response.getJSONObject("data");
                // 返回类型为 2 时不提交绑定
                if (!mObjectJsonObject.getString("type").equals("2")) {
                    // Any type other than "2" goes on to the bind; with "2", nothing is sent and
                    // no message is shown. A missing data or type field throws JSONException,
                    // which is only printed.
                    ThirdForm thirdForm = new ThirdForm();
                    thirdForm.setLoginId("" + activity_register_edit_mobile.getText());
                    // The password is hashed and lowercased before it is put in the form, so the
                    // typed text itself is never sent.
                    thirdForm.setPassword(MD5.encryptToMD5("" + activity_register_passwd_edit_password.getText())
                            .toLowerCase());
                    // User id and token come from the user info stored in shared preferences, so
                    // this request relies on an existing login.
                    thirdForm
                            .setUserId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
                    thirdForm.setToken(AgentSharedPreferences.getUserInfo(YHApplication.get()).getToken());
                    // The form's type is always "1" for this bind request, independent of the
                    // activity's launch type.
                    thirdForm.setType("1");
                    thirdForm.setSmsCode("" + activity_register_passwd_edit_code.getText());
                    // The PUT result goes to OnResultRespose, which updates local data and closes
                    // the screen on success.
                    HttpUtils.put(ServerConstants.Path.THIRD_PHONE(ActivityRegisterBang.this), thirdForm,
                            new OnResultRespose(ActivityRegisterBang.this, true));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
            // Only code 50001 shows the server's own description; any other error code from this
            // status lookup adds no toast here beyond what the superclass does.
            if (errorResponse != null) {
                ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class,
                        "error");
                if ("50001".equals(result.getCode())) {
                    showToast(result.getDescription());
                }
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

    /***
     * button处理
     */
    private class onRegisterOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The number is checked for blankness first and then for format, so an empty field
                // gets the hint message, not the format error.
                case R.id.activity_register_sent_code: {// 获取验证码
                    if (AgentUtils.isBlank("" + activity_register_edit_mobile.getText())) {
                        showToast(R.string.register_hint_username);
                    } else if (!AgentUtils.isMobile("" + activity_register_edit_mobile.getText())) {
                        showToast(R.string.register_hint_username_format);
                    } else {
                        RegisterForm rf = new RegisterForm();
                        rf.setPhone(activity_register_edit_mobile.getText() + "");
                        // Type "3" is sent with the phone to the find-password-by-phone path;
                        // OnGetCheckCode handles the reply and starts the countdown on success.
                        rf.setType("3");
                        HttpUtils.post(ServerConstants.Path.FIND_PASSWORD_BY_PHONE(ActivityRegisterBang.this),
                                rf, new OnGetCheckCode(ActivityRegisterBang.this, true));
                    }
                    break;
                }
                // The checks run in this order: number blank, number format, code blank, password
                // blank, then length. The first failure shows its toast and stops.
                case R.id.activity_register_btn_regist:
                    // 注册
                    if (AgentUtils.isBlank("" + activity_register_edit_mobile.getText())) {
                        showToast(R.string.register_hint_username);
                    } else if (!AgentUtils.isMobile("" + activity_register_edit_mobile.getText())) {
                        showToast(R.string.register_hint_username_format);
                    } else if (AgentUtils.isBlank("" + activity_register_passwd_edit_code.getText())) {
                        showToast(R.string.find_password_hint_captcha);
                    } else if (AgentUtils.isBlank("" + activity_register_passwd_edit_password.getText())) {
                        showToast(R.string.login_hint_password);
                    } else if (activity_register_passwd_edit_password.getText().length() > 16
                            || activity_register_passwd_edit_password.getText().length() < 6) {
                        showToast(R.string.phone_change_hint_password_bing); // 密码长度6-16位
                    } else {
                        AnalyticsBaseUtil.captureEvent(getApplicationContext(),
                                AnalyticsEvent.YUNQUAN2_PHONE_BINDING_OPERATION, R.string.phone_binding_bind);
                        // USER_TYPE is a format string with the number inserted; this GET only
                        // checks the number's status, and the bind itself is sent from that
                        // listener's onSuccess.
                        String url = String.format(ServerConstants.Path.USER_TYPE(ActivityRegisterBang.this),
                                activity_register_edit_mobile.getText());
                        HttpUtils.get(url, new CheckMobileBingStatusRespoListener(ActivityRegisterBang.this, true));
                    }
                    break;
                case R.id.activity_register_btn_exit:
                    // 退出
                    AnalyticsBaseUtil.captureEvent(getApplicationContext(),
                            AnalyticsEvent.YUNQUAN2_PHONE_BINDING_OPERATION, R.string.phone_binding_cancel);
                    // Cancelling gives the caller RESULT_OK and an empty intent, so the caller
                    // must use the result code 11002, not RESULT_OK, to detect a completed bind.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }
        }
    }

    /**
     * timeCount.
     */
    private class TimeCount extends CountDownTimer {
        /***
         * 构造方法
         *
         * @param millisInFuture 发送时间
         * @param countDownInterval 间隔
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            // onTick fires every countDownInterval milliseconds until millisInFuture has passed,
            // then onFinish runs once.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Restores the label, background and enabled state so another code can be requested.
            activity_register_sent_code.setText("发送验证码");
            activity_register_sent_code.setBackgroundResource(R.drawable.btn_selector);
            activity_register_sent_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: with 59,400 ms left, the label shows 59s.
            activity_register_sent_code.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            activity_register_sent_code.setBackgroundResource(R.drawable.common_btn_bg_unable);
            // The button is disabled again on every tick, so it cannot be pressed until onFinish
            // re-enables it.
            activity_register_sent_code.setEnabled(false);
        }
    }

    /**
     * 验证码监听
     */
    private class OnGetCheckCode extends JsonAsyncRespoListener {
        /**
         * 构造方法
         *
         * @param context        context
         * @param isShowProgress 是否显示进度条
         */
        public OnGetCheckCode(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            showToast(R.string.find_password_captcha_send_success_warn);
            // 60000 ms total with 1000 ms ticks gives a one-minute lockout; the new timer replaces
            // the field, so onDestroy cancels the latest one.
            countDownTime = new TimeCount(60000, 1000);
            countDownTime.start();
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
            if (errorResponse != null) {
                ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class,
                        "error");
                // 10015 and 10009 map to fixed messages, 10018 opens a dialog, and any other code
                // shows the generic system error.
                if ("10015".equals(result.getCode())) {
                    showToast(R.string.regist_user_exist);
                } else if ("10009".equals(result.getCode())) {
                    showToast(R.string.regist_capcha_busy);
                } else if ("10018".equals(result.getCode())) {
                    // The first listener passed to the dialog does nothing; the second one logs
                    // the user out, stops push, drops the chat connection and opens
                    // RegisterActivity.
                    PostHelper.showCustomDialog(ActivityRegisterBang.this, getResources().getString(R.string.bing_mobile_msg),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 清除用户数据 同时取消百度推送
                                    AgentSharedPreferences.clearUserInfo(me);
                                    // 在注销的时候停止百度推送服务
                                    PushManager.stopWork(me);
                                    // 创建一个 HandlerThread 持有一个后台线程的 handler
                                    final HandlerThread handlerThread = new HandlerThread("handlerThread");
                                    // 开启后台线程
                                    handlerThread.start();
                                    // 创建一个定义于后台线程的 handler
                                    final Handler backgroundHandler = new Handler(handlerThread.getLooper());
                                    // The disconnect is posted to a new background thread so it
                                    // does not run on the UI thread.
                                    backgroundHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The connection is read twice; the null check only
                                            // guards the first read.
                                            if (YHApplication.get().getXMPPConnection() != null) {
                                                YHApplication.get().getXMPPConnection().disconnect();
                                            }
                                        }
                                    });
                                    AnalyticsBaseUtil.captureEvent(ActivityRegisterBang.this,
                                            AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_regist);
                                    Intent intent = new Intent();
                                    intent.setClass(ActivityRegisterBang.this, RegisterActivity.class);
                                    startActivity(intent);
                                    // Both tasks run on the same single looper in order, so
                                    // clearing the connection and quitting the thread happen after
                                    // the disconnect, at least 100 ms later.
                                    backgroundHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            YHApplication.get().setXMPPConnection(null);
                                            handlerThread.quit();
                                        }
                                    }, 100);
                                }
                            });
                } else {
                    showToast(R.string.common_system_error);
                }
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

    /***
     * 提交回调
     */
    private class OnResultRespose extends JsonAsyncRespoListener {
        public OnResultRespose(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            Intent intent = new Intent();
            // Result code 11002 with the extra "bindphone" tells the caller the bind succeeded and
            // gives the new number.
            intent.putExtra("bindphone", activity_register_edit_mobile.getText() + "");
            ActivityRegisterBang.this.setResult(11002, intent);
            showToast(R.string.register_success_bind_phone);
            UserModel userModel = AgentSharedPreferences.getUserInfo(ActivityRegisterBang.this);
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),
                    DatabaseHelper.class);
            PersonLogic personLogic = new PersonLogic(helper);
            // Looks up the cached Person for the current user id; if no row exists, nothing is
            // written and the screen still finishes.
            Person person = personLogic.selectByUserId(userModel.getUser_id());
            if (person != null) {
                person.setPhone("" + activity_register_edit_mobile.getText());
                personLogic.update(person);
            }
            // Only the wallet launch type "4" continues to WalletMainActivity; every other type
            // just returns to the caller.
            if (ACTIVITYREGISTERBANG_WALLET.equals(type)) {
                Intent intent1 = new Intent(ActivityRegisterBang.this, WalletMainActivity.class);
                startActivity(intent1);
            }
            ActivityRegisterBang.this.finish();
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
            if (response != null) {
                ResultModel result = HttpUtils
                        .getResult(response, ResultModel.class, "error");
                // 10001 and 10002 are SMS-code errors, 10015 reuses the user-exists message, and
                // any other code shows the generic system error.
                if ("10001".equals(result.getCode())) {
                    showToast(R.string.regist_capcha_expired_warn);
                } else if ("10002".equals(result.getCode())) {
                    showToast(R.string.regist_capcha_dismatch_warn_bing);
                } else if ("10015".equals(result.getCode())) {
                    showToast(R.string.regist_user_exist);
                } else {
                    showToast(R.string.common_system_error);
                }
            } else {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

    // 用于监听是否显示密码和隐藏密码
    private boolean isHidden = true;

    // 控件
    private CustomEditText activity_register_edit_mobile;

    /**
     * SMS code input; its text is sent unchanged as the bind form's smsCode.
     */
    private CustomEditText activity_register_passwd_edit_code;

    /**
     * Password input; the send path requires 6 to 16 characters and puts only its MD5 hash in the
     * form.
     */
    private CustomEditText activity_register_passwd_edit_password;

    /**
     * Send-code button; TimeCount rewrites its label, background and enabled state for the whole
     * countdown.
     */
    private TextView activity_register_sent_code;

    private TextView activity_register_btn_regist;

    private TextView activity_register_btn_exit;

    /**
     * Prompt line whose text init() chooses from the launch type.
     */
    private TextView activity_register_bang_msg;

    private ImageView ic_edit_pwd;

    // 验证码倒计时
    private TimeCount countDownTime;

    // type
    private String type = "";

    /**
     * ThirdForm.
     */
    class ThirdForm extends BaseForm {
        // LoginId
        String loginId;
        // 密码
        String password;
        // 类型
        String type;
        // 验证码
        String smsCode;
        // 用户id
        String userId;
        // token
        String token;

        /**
         * get LoginId.
         *
         * @return String
         */
        public String getLoginId() {
            // Plain holder for the bind PUT; the status listener fills all six fields before the
            // form is passed to HttpUtils.put.
            return loginId;
        }

        /***
         * set LoginId
         *
         * @param loginId loginId
         */
        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        /**
         * get type.
         *
         * @return String
         */
        public String getType() {
            return type;
        }

        /***
         * set type
         *
         * @param type type
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * get userId.
         *
         * @return String
         */
        public String getUserId() {
            return userId;
        }

        /***
         * set userId
         *
         * @param userId userId
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * get token.
         *
         * @return String
         */
        public String getToken() {
            return token;
        }

        /***
         * set token
         *
         * @param token token
         */
        public void setToken(String token) {
            this.token = token;
        }

        /**
         * get password.
         *
         * @return String
         */
        public String getPassword() {
            return password;
        }

        /***
         * set password
         *
         * @param password password
         */
        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * get smsCode.
         *
         * @return String
         */
        public String getSmsCode() {
            return smsCode;
        }

        /***
         * set smsCode
         *
         * @param smsCode smsCode
         */
        public void setSmsCode(String smsCode) {
            this.smsCode = smsCode;
        }

    }

    /**
     * RegisterForm.
     */
    class RegisterForm extends BaseForm {
        /**
         * Phone and type are the two values posted when requesting an SMS code; the send-code
         * handler always sets type to "3".
         */
        String phone;

        String type;

        /**
         * get phone.
         *
         * @return String
         */
        public String getPhone() {
            return phone;
        }

        /***
         * set phone
         *
         * @param phone 手机号
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * get type.
         *
         * @return String
         */
        public String getType() {
            return type;
        }

        /***
         * set type
         *
         * @param type 验证码类型
         */
        public void setType(String type) {
            this.type = type;
        }
    }

}
