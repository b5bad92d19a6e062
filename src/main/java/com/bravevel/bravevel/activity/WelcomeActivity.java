/*
 * Launch screen that decides where the app goes after startup. It may first show a cached
 * advertisement image with a skip countdown; the skip button, the countdown end and the
 * no-advertisement case all call doStart after a one-second post. doStart then sends the user to
 * the guide, to a stored-password relogin, to a QQ, WeChat or Weibo login through UMShareAPI, or
 * to the login screen. The social login path shares the openid, type and accessToken fields across
 * OnSnsAuthListener, OnSnsDataListener and SNSLoginResponseHandler, so those fields must be filled
 * before the login request reads them. onNewIntent and onActivityResult handle logout-style
 * intents by clearing user info, stopping push and disconnecting XMPP on a short-lived background
 * thread.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.CommonUtils;
import com.baidu.android.pushservice.PushManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.UMShareUtils;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.form.ReLoginForm;
import com.bravevel.bravevel.form.SnsLoginForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.service.MessageService;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.DownloadTask;
import com.bravevel.bravevel.utils.ServerConstants;

import java.io.File;
import java.util.Map;

import net.velbelix.android.views.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */

public class WelcomeActivity extends BaseActivity {

    /**
     * Created with the activity, so it is bound to the main looper; OnSnsDataListener posts the
     * social login PUT through it.
     */
    private Handler handler = new Handler();
    /**
     * Only assigned on the launching path of onCreate; thirdPartyLogin and the auth listeners
     * dereference it, so they rely on onCreate having passed its finish branches.
     */
    private UMShareAPI mController;
    /**
     * Set to true when a profile fetch returns no id and OAuth is restarted; onResume consumes it
     * by going to login, and onActivityResult and onNewIntent reset it.
     */
    private boolean isRelogin = false;
    /**
     * Written by OnSnsAuthListener or OnSnsDataListener and copied into the saved UserModel by
     * SNSLoginResponseHandler.onSuccess.
     */
    String openid = null;
    /**
     * Platform code used in the social login form: 1 for QQ, 3 for WeChat and 2 for Weibo,
     * matching the values set in both listeners.
     */
    private int type;
    /**
     * When non-blank this overrides the access_token in the profile map; thirdPartyLogin preloads
     * it from the stored token when the platform is already authorized.
     */
    private String accessToken = null;
    private ImageView welcome_advertisement;
    private TextView welcome_time_count;
    /**
     * Only created when the advertisement file exists, so code that touches it runs only in that
     * branch.
     */
    private TimeCount countDownTime;

    /**
     * Startup entry point: either finishes at once or lays out the welcome screen and schedules
     * doStart, directly or through the advertisement countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An EXIT_APP launch finishes before any layout or SDK setup happens.
        if ("EXIT_APP".equals(getIntent().getAction())) {
            finish();
        }else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }else{
            // Debug and share-platform setup must come before mController is used by
            // thirdPartyLogin later in the flow.
            Debuger.init();
            UMShareUtils.initPlatformConfig(me);
            mController = UMShareAPI.get(getApplicationContext());

            if ("EXIT_APP".equals(getIntent().getAction())) {
                finish();
            } else {
                setContentView(R.layout.activity_welcome);

                welcome_advertisement = (ImageView) findViewById(R.id.welcome_advertisement);
                welcome_time_count = (TextView) findViewById(R.id.welcome_time_count);

                //广告页设置
                String path  = AgentSharedPreferences.getAdvertisementPath(me);
                // The advertisement path comes from preferences; a blank path or a missing file
                // falls back to the bundled welcome image with a plain one-second delay.
                if(!AgentUtils.isBlank(path)){

                    File file = new File(path);
                    if(file.exists()){

                        // The countdown label is only made visible when an advertisement is
                        // actually shown.
                        welcome_time_count.setVisibility(View.VISIBLE);
                        Drawable draw = BitmapDrawable.createFromPath(path);
                        welcome_advertisement.setBackground(draw);

                        // The stored interval is in seconds and is converted to milliseconds,
                        // ticking once per second; an interval of 3 gives a 3000 ms timer.
                        countDownTime = new TimeCount(AgentSharedPreferences.getAdvertisementInterval(me)*1000,1000);
                        countDownTime.start();
                        welcome_time_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling the timer stops onFinish from calling doStart a
                                // second time; the skip still waits one second before doStart.
                                countDownTime.cancel();
                                Handler intentHandler = new Handler();
                                intentHandler.postDelayed(new Runnable() {

                                    public void run() {

                                        doStart();

                                    }

                                }, 1000);
                            }
                        });

                        welcome_advertisement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });


                    }else{

                        // No advertisement file on disk: the default image is shown and doStart
                        // runs after one second.
                        welcome_advertisement.setBackground(getResources().getDrawable(R.drawable.welcom_icon));
                        Handler intentHandler = new Handler();
                        intentHandler.postDelayed(new Runnable() {

                            public void run() {

                                doStart();

                            }

                        }, 1000);
                    }
                }else{

                    welcome_advertisement.setBackground(getResources().getDrawable(R.drawable.welcom_icon));
                    Handler intentHandler = new Handler();
                    intentHandler.postDelayed(new Runnable() {

                        public void run() {

                            doStart();

                        }

                    }, 1000);

                }

            }

            // The status bar height is stored in the static YHApplication.statusHeight on every
            // launching path.
            YHApplication.statusHeight = AgentUtils.getStatusHeight(this);
        }

    }
    /**
     * Removes the title bar and makes the window fullscreen; requestWindowFeature only works
     * before content is set, so this must run before setContentView.
     */
    @Override
     protected void setTranslucentStatus() {
        //全屏且无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 检查网络
     */
    private void checkNetwork() {

        // With no network a confirm dialog appears; the positive button opens Wi-Fi settings with
        // request code 0, and onActivityResult reruns checkNetwork when the user returns, while
        // any other button finishes the activity.
        if (!CommonUtils.isNetworkAvailable(this)) {

            showConfirmDialog(R.string.common_network_unreachable,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(intent, 0);
                            } else {
                                finish();
                            }
                        }
                    });

        } else {
            // A reachable network goes straight into the startup routing.
            doStart();
        }

    }

    /**
     * 检查更新
     */
    private void update() {
        // The APK download only starts when external storage is mounted; otherwise an information
        // dialog is shown and any button continues with doStart.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            final DownloadTask task = new DownloadTask(this,
                    "apk/bravevel_android.apk");
            task.execute();
        } else {
            showInformationDialog(R.string.update_sdcard_unreachable,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doStart();
                        }
                    });
        }

    }

    /**
     * Routes returns from started activities by request code; the share SDK also needs these
     * results to complete its OAuth callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any pending relogin from onResume is dropped, since every branch below chooses its own
        // next screen.
        isRelogin = false;

        // Code 0 is the Wi-Fi settings screen opened by checkNetwork, so the network check runs
        // again.
        if (requestCode == 0) {
            checkNetwork();

        } else if (requestCode == 1) {
            // Code 1 resumes the normal startup routing.
            doStart();

        } else {

            // For any other code a null data intent is treated as the message channel having
            // dropped: stored user info is cleared, push stops and the user is sent to login.
            if (data == null) {
                //消息通道断开
                AgentSharedPreferences.clearUserInfo(me);
                PushManager.stopWork(me);
                // A new HandlerThread is started for each call and quits itself after the
                // disconnect, keeping the XMPP disconnect off the main thread.
                final HandlerThread handlerThread = new HandlerThread("handlerThread");
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());

                backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (YHApplication.get().getXMPPConnection() != null) {
                            YHApplication.get().getXMPPConnection().disconnect();
                        }
                        handlerThread.quit();
                    }
                });

                toLogin();
            }

            // Every other result is forwarded to UMShareAPI so OnSnsAuthListener and
            // OnSnsDataListener receive their OAuth outcomes.
            UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Handles control intents delivered to an existing instance, keyed by the intent action.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        isRelogin = false;
        String action = intent.getAction();
        // EXIT_APP finishes the activity; unless the isNoLogin extra is true, the XMPP connection
        // is also disconnected 200 ms later on a background thread.
        if ("EXIT_APP".equals(action)) {

            boolean loginFlag = intent.getBooleanExtra("isNoLogin", false);
            finish();
            if (!loginFlag) {
                final HandlerThread handlerThread = new HandlerThread("handlerThread");
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());
                backgroundHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (YHApplication.get().getXMPPConnection() != null) {
                            YHApplication.get().getXMPPConnection().disconnect();
                        }
                        handlerThread.quit();
                    }
                }, 200);

            }

        } else if ("LOGIN".equals(action)) {

            // LOGIN logs out locally by clearing stored user info and stopping push, disconnects
            // XMPP in the background and opens the login screen.
            AgentSharedPreferences.clearUserInfo(me);
            PushManager.stopWork(me);
            final HandlerThread handlerThread2 = new HandlerThread("handlerThread");
            handlerThread2.start();
            Handler backgroundHandler2 = new Handler(handlerThread2.getLooper());

            backgroundHandler2.post(new Runnable() {
                @Override
                public void run() {
                    if (YHApplication.get().getXMPPConnection() != null) {
                        YHApplication.get().getXMPPConnection().disconnect();
                    }
                    handlerThread2.quit();
                }
            });

            toLogin();

        } else if ("LOGINMESSAGE".equals(action)) {

            // LOGINMESSAGE does the same logout but passes the message extra to the login screen
            // it opens.
            AgentSharedPreferences.clearUserInfo(me);
            String message = intent.getStringExtra("message");
            PushManager.stopWork(me);
            final HandlerThread handlerThread3 = new HandlerThread("handlerThread");
            handlerThread3.start();
            Handler backgroundHandler3 = new Handler(handlerThread3.getLooper());

            backgroundHandler3.post(new Runnable() {
                @Override
                public void run() {
                    if (YHApplication.get().getXMPPConnection() != null) {
                        YHApplication.get().getXMPPConnection().disconnect();
                    }
                    handlerThread3.quit();
                }
            });
            toLoginForMseeage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before toLogin so that a later resume does not open the login screen
        // again.
        if (isRelogin) {
            isRelogin = false;
            toLogin();
        }
    }

    /**
     * 开始方法
     */

    public void doStart() {

        //取得当前程序版本号
        int versionCode = 0;
        // Reads the installed version code; if the package lookup fails it stays 0.
        try {
            versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A stored guide value of 0 sends the user to GuideActivity with showguid false instead of
        // any login.
        int ver = AgentSharedPreferences.doLoadGuideHide(WelcomeActivity.this);
        if (ver == 0) {
            //显示引导页
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, GuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("showguid", false);
            startActivity(intent);

        } else {
            //取得用户类型，判断是否是第三方登录
            int loginUserType = AgentSharedPreferences.getLoginUserType(me);
            // A stored login type of QQ, WeChat or Weibo takes the social login path; any other
            // type falls through to password login.
            if (loginUserType == com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_QQ
                    || loginUserType == com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_WX
                    || loginUserType == com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_WB
                    ) {
                //友盟登录
                thirdPartyLogin(loginUserType);

            } else {
                //读取用户配置文件，判断用户名密码是否存在
                UserModel userModel = AgentSharedPreferences.getUserInfo(me);
                // Auto-login needs all three: a saved model, a login id and a password; missing
                // any of them leads to the guide or the login screen.
                if (userModel != null && userModel.getLoginId() != null && userModel.getPassword() != null) {
                    autoLogin(userModel);

                } else {
                    //判断是否是第一次启动
                    if (AgentUtils.checkVersionCode(WelcomeActivity.this)) {
                        showGuideActivity(false);
                    } else {
                        toLogin();
                    }
                }
            }
        }

    }

    /**
     * 自动登录
     *
     * @param userModel UserModel
     */
    private void autoLogin(UserModel userModel) {
        // The login id is recorded as the last used one before the relogin request is sent.
        AgentSharedPreferences.setLastLoginId(WelcomeActivity.this, userModel.getLoginId());
        ReLoginForm login = new ReLoginForm();

        login.setLoginId(userModel.getLoginId());
        login.setPassword(userModel.getPassword());
        login.setUserId(userModel.getUser_id());
        login.setResource("1");
        login.setToken(userModel.getToken());
        // The relogin PUT carries the stored id, password, user id and token; the handler keeps
        // the id and password so it can write them back onto the returned model.
        HttpUtils.put(ServerConstants.Path.RELOGIN(me), login, new LoginResponseHandler(me, false, userModel.getLoginId(),
                userModel.getPassword()));
    }


    /**
     * Handles the stored-password relogin response; success and failure both set the per-user
     * database path before choosing the next screen.
     */
    private class LoginResponseHandler extends JsonAsyncRespoListener {
        private String password = null;
        private String loginId = null;

        public LoginResponseHandler(Context context, boolean isLoading,
                                    String loginId, String password) {
            super(context, isLoading);
            this.password = password;
            this.loginId = loginId;
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // The returned model is parsed from the response's data field, and the password and
            // login id are put back before saving, so the next launch can auto-login again.
            UserModel userModel = HttpUtils.getResult(response, UserModel.class, "data");
            userModel.setPassword(password);
            userModel.setLoginId(loginId);
            AgentSharedPreferences.saveUserInfo(me, userModel);
            // The token is kept both in memory on YHApplication and in preferences for later
            // requests.
            YHApplication.get().setToken(userModel.getToken());
            AgentSharedPreferences.setYHRequsetToken(me,userModel.getToken());

            //为登陆用户设置数据库
            DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();

            // On the first launch of this version the guide is shown with showguid true; otherwise
            // the profile-completeness check decides between the profile page and home.
            if (AgentUtils.checkVersionCode(WelcomeActivity.this)) {
                showGuideActivity(true);
            }
            else {
                //资料是否完善
                gotoPerfectedInfo();
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            // A failed relogin still opens home with the user's database path set, rather than
            // returning to login.
            super.onFailure(e, errorResponse);

            DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();
            if (AgentUtils.checkVersionCode(WelcomeActivity.this)) {
                showGuideActivity(true);
            }
            else {
                toHome(true);
            }
        }
    }

    /**
     * 第一次登陆没有完善资料的情况
     * 1、判断用户资料是否完善，资料不完善跳转到资料完善页面
     * 2、资料完善了，但是没有添加标签的情况
     *
     * 1、3、网络失败 直接跳转到首页
     */
    private void gotoPerfectedInfo(){
        //个人信息是否完善
        PostApi.doUserInFo(this, false, new PostApi.PostApiRespostDataListener() {
            // A null result goes home; a model whose user_version is 0 opens the profile page and
            // finishes this screen; otherwise the tag check decides.
            @Override
            public void OnSuccess(Object object) {
                if(object==null){
                    toHome(true);
                }else{
                    UserEditModel model = (UserEditModel)object;
                    //资料不完善
                    if(model.getUser_version()==0){
                        JumpUtils.gotoPerfectedInfoActivity(WelcomeActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), true,true,false,2,"add","",0);
                        finish();
                    }else{
                        //根据标签来判断
                        resolveTagType();
                    }
                }
            }

            // A failed profile lookup does not block startup and goes home.
            @Override
            public void OnFailure(Object object) {
                toHome(true);
            }
        });

    }

    /**
     * Fetches the current user's tags; if either the offical_tags or the custom_tags array is null
     * or empty, the profile page opens for tag selection and this screen finishes, otherwise home
     * opens.
     */
    private void resolveTagType(){
        PostApi.getUserTag(this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false, new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object object) {
                if(object==null){
                    toHome(true);
                }else{
                    JSONObject jsonObject = (JSONObject)object;
                    try {
                        // For example, offical_tags with one entry and an empty custom_tags array
                        // gives length 0 and so leads to the profile page.
                        JSONObject subJson = jsonObject.getJSONObject("data");
                        if(subJson.isNull("offical_tags")||subJson.isNull("custom_tags")
                                ||subJson.getJSONArray("offical_tags").length()<=0||subJson.getJSONArray("custom_tags").length()<=0){
                            //标签不存在或为空，表示没有选择标签
                            JumpUtils.gotoPerfectedInfoActivity(WelcomeActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false, false, false, 2, "add","", 0);
                            finish();
                        }else{
                            toHome(true);
                        }
                    } catch (JSONException e) {
                        toHome(true);
                        e.printStackTrace();
                    }

                }
            }

            // A failed tag request goes home.
            @Override
            public void OnFailure(Object object) {
                toHome(true);
            }
        });
    }


    /**
     * 第三方登录
     *
     * @param loginUserType int
     */
    private void thirdPartyLogin(int loginUserType) {

        // Config.dialog is set before any of the SDK calls below start.
        Config.dialog = new CustomProgressDialog(this);

        if (loginUserType == com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_QQ) {

            // An already authorized platform reuses the stored token and fetches the profile
            // directly; otherwise OAuth runs first and OnSnsAuthListener fetches the profile.
            if (mController.isAuthorize(this, SHARE_MEDIA.QQ)) {
                accessToken = AgentSharedPreferences.getYMToken(me);
                mController.getPlatformInfo(this, SHARE_MEDIA.QQ, new OnSnsDataListener(SHARE_MEDIA.QQ));
            } else {
                mController.doOauthVerify(this, SHARE_MEDIA.QQ, new OnSnsAuthListener());
            }

        } else if (loginUserType == com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_WX) {

            // WeChat login is abandoned for the login screen when the WeChat app is not installed.
            if (!mController.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                toLogin();
            } else {

                if (mController.isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
                    accessToken = AgentSharedPreferences.getYMToken(me);
                    mController.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new OnSnsDataListener(SHARE_MEDIA.WEIXIN));
                } else {
                    mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new OnSnsAuthListener());
                }
            }
        } else if (loginUserType == com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_WB) {

            // Weibo follows the same authorized or OAuth split as QQ.
            if (mController.isAuthorize(this, SHARE_MEDIA.SINA)) {
                accessToken = AgentSharedPreferences.getYMToken(me);
                mController.getPlatformInfo(this, SHARE_MEDIA.SINA, new OnSnsDataListener(SHARE_MEDIA.SINA));
            } else {
                mController.doOauthVerify(this, SHARE_MEDIA.SINA, new OnSnsAuthListener());
            }
        }
    }

    /**
     * Handles the person-info GET issued after a successful social login; success goes on to the
     * guide or to the profile check.
     */
    private class PersonThridLoginResponseHandler extends JsonAsyncRespoListener {
        public PersonThridLoginResponseHandler(Context context, boolean isLoading) {
            super(context, isLoading);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            //判断是否是第一次启动
            if (AgentUtils.checkVersionCode(WelcomeActivity.this)) {
                showGuideActivity(true);
            } else {
                //个人信息是否完善
                gotoPerfectedInfo();
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
            // With an error body, the parsed error code decides whether login_error is shown;
            // without a body the network message is shown; either way the login screen opens.
            if (errorResponse != null) {
                ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class,
                        "error");
                if (!"".equals(result.getCode())) {
                    showToast(R.string.login_error);
                }
            } else {
                showToast(R.string.common_network_unreachable);
            }
            toLogin();
        }
    }


    /**
     * Handles the social login PUT; success saves the user and fetches their person info, and
     * failure may restart OAuth for one platform.
     */
    private class SNSLoginResponseHandler extends JsonAsyncRespoListener {

        SHARE_MEDIA platformLocal;

        public SNSLoginResponseHandler(Context context, boolean isLoading, SHARE_MEDIA platform) {
            super(context, isLoading);
            this.platformLocal = platform;
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // The saved model takes openid and type from the shared fields, which the auth or data
            // listener set before this request was posted.
            UserModel model = HttpUtils.getResult(response, UserModel.class, "data");
            model.setOpenid(openid);
            model.setType(type);
            AgentSharedPreferences.saveUserInfo(me, model);
            YHApplication.get().setToken(model.getToken());
            AgentSharedPreferences.setYHRequsetToken(me, model.getToken());
            // The helper held by OpenHelperManager is dropped before DATABASE_NAME changes, so a
            // later lookup does not keep using the previous user's database.
            OpenHelperManager.setHelper(null);
            DatabaseHelper.DATABASE_NAME = AgentUtils
                    .getDBPath();

            // The person-info URL is the base path with the new user's id appended after a slash.
            HttpUtils.get(ServerConstants.Path.GET_PERSON_INFO(me) + "/" + model.getUser_id(),
                    new PersonThridLoginResponseHandler(me, false));

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
            if (errorResponse != null) {
                ResultModel resutTemp = HttpUtils.getResult(errorResponse, ResultModel.class,
                        "error");
                // The code checks three specific error codes, each restarting OAuth for one
                // platform: 10007 for WeChat, 10005 for QQ and 10006 for Weibo; any other code
                // shows login_error and opens login.
                if ("10007".equals(resutTemp.getCode())) {
                    mController.doOauthVerify(WelcomeActivity.this, SHARE_MEDIA.WEIXIN, new OnSnsAuthListener());
                } else if ("10005".equals(resutTemp.getCode())) {
                    mController.doOauthVerify(WelcomeActivity.this, SHARE_MEDIA.QQ, new OnSnsAuthListener());
                } else if ("10006".equals(resutTemp.getCode())) {
                    mController.doOauthVerify(WelcomeActivity.this, SHARE_MEDIA.SINA, new OnSnsAuthListener());
                } else {
                    showToast(R.string.login_error);
                    toLogin();
                }
            } else {
                // A failure with no error body is reported as a network problem and falls back to
                // login.
                showToast(R.string.common_network_unreachable);
                toLogin();
            }

        }
    }

    private class OnBtnForgetPasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();

        }
    }


    /**
     * Receives the profile map from getPlatformInfo, builds the SnsLoginForm for the matching
     * platform and posts the social login request.
     */
    private class OnSnsDataListener implements UMAuthListener {
        private SHARE_MEDIA platform;

        OnSnsDataListener(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        @Override
        public void onComplete(SHARE_MEDIA platformtemp, int i, final Map<String, String> map) {

            // MessageService.isSyncRoster is set on every completed profile fetch, before any
            // platform check.
            MessageService.isSyncRoster = true;
            final SnsLoginForm login = new SnsLoginForm();

            // The token comes from the accessToken field when it is non-blank, otherwise from the
            // map's access_token key if present.
            if (AgentUtils.isBlank(accessToken)) {

                if (map.containsKey("access_token")) {

                    login.setAccessToken(String.valueOf(map.get("access_token")));
                }
            } else {
                login.setAccessToken(accessToken);
            }
            // The accessToken field value, not the map's token, is what is stored as the saved
            // token.
            AgentSharedPreferences.setYMToken(me, accessToken);
            if (platform.equals(SHARE_MEDIA.QQ)) {

                // A blank QQ openid restarts OAuth, marks isRelogin so onResume can fall back to
                // login, and returns without sending a request.
                if (AgentUtils.isBlank(map.get("openid"))) {
                    mController.doOauthVerify(WelcomeActivity.this, SHARE_MEDIA.QQ, new OnSnsAuthListener());
                    isRelogin = true;
                    return;
                } else {
                    openid = map.get("openid");
                    login.setOpenid(map.get("openid"));
                }
                login.setUserName(String.valueOf(map.get("screen_name")));
                login.setPhoto(String.valueOf(map.get("profile_image_url")));
                // QQ stores its login type before posting the request, while WeChat and Weibo
                // store theirs after posting.
                AgentSharedPreferences.setLoginUserType(me, com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_QQ);
                login.setType(1);
                type = 1;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The PUT is posted to the main-thread handler rather than sent directly
                        // from the SDK callback.
                        HttpUtils.put(ServerConstants.Path.SNS_LOGIN(me), login, new SNSLoginResponseHandler(me, false, SHARE_MEDIA.QQ));
                    }
                });

            }

            if (platform.equals(SHARE_MEDIA.WEIXIN)) {

                // WeChat uses the same blank-openid check, but reads the profile from its nickname
                // and headimgurl keys.
                if (AgentUtils.isBlank(map.get("openid"))) {
                    mController.doOauthVerify(WelcomeActivity.this, SHARE_MEDIA.WEIXIN, new OnSnsAuthListener());
                    isRelogin = true;
                    return;
                } else {
                    openid = map.get("openid");
                    login.setOpenid(map.get("openid"));
                }
                login.setUserName(String.valueOf(map.get("nickname")));
                login.setPhoto(String.valueOf(map.get("headimgurl")));
                login.setType(3);
                type = 3;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtils.put(ServerConstants.Path.SNS_LOGIN(me), login, new SNSLoginResponseHandler(me, false, SHARE_MEDIA.WEIXIN));
                    }
                });

                AgentSharedPreferences.setLoginUserType(me, com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_WX);

            }

            if (platform.equals(SHARE_MEDIA.SINA)) {

                // The Weibo profile arrives as a JSON string under result and is parsed with
                // fastjson; its id field becomes the openid.
                String resultTemp = map.get("result").toString();
                com.alibaba.fastjson.JSONObject objTemp = com.alibaba.fastjson.JSONObject.parseObject(resultTemp);
                // A blank Weibo id restarts OAuth and sets isRelogin; no return is needed because
                // nothing follows this branch.
                if (AgentUtils.isBlank(objTemp.getString("id"))) {
                    mController.doOauthVerify(WelcomeActivity.this, SHARE_MEDIA.SINA, new OnSnsAuthListener());
                    isRelogin = true;
                } else {
                    openid = objTemp.getString("id");
                    login.setOpenid(objTemp.getString("id"));
                    login.setUserName(objTemp.getString("screen_name"));
                    login.setPhoto(objTemp.getString("profile_image_url"));
                    login.setType(2);
                    type = 2;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtils.put(ServerConstants.Path.SNS_LOGIN(me), login, new SNSLoginResponseHandler(me, false, SHARE_MEDIA.SINA));
                        }
                    });

                    AgentSharedPreferences.setLoginUserType(me, com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_WB);
                }
            }
        }

        /**
         * A profile fetch error shows the auth error message and opens login.
         */
        @Override
        public void onError(SHARE_MEDIA platformtemp, int i, Throwable throwable) {
            showToast(R.string.sns_auth_error_msg);
            toLogin();
        }

        @Override
        public void onCancel(SHARE_MEDIA platformtemp, int i) {
            toLogin();
        }

    }

    /**
     * Receives OAuth results: it records openid, type and access token in the shared fields, then
     * fetches the profile with OnSnsDataListener.
     */
    private class OnSnsAuthListener implements UMAuthListener {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> bundle) {
            if (platform.equals(SHARE_MEDIA.QQ)) {
                openid = bundle.get("openid");
                type = 1;
                accessToken = bundle.get("access_token");
                mController.getPlatformInfo(WelcomeActivity.this, SHARE_MEDIA.QQ, new OnSnsDataListener(platform));
            }

            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                openid = bundle.get("openid");
                type = 3;
                accessToken = bundle.get("access_token");
                mController.getPlatformInfo(WelcomeActivity.this, SHARE_MEDIA.WEIXIN, new OnSnsDataListener(platform));

            }

            if (platform.equals(SHARE_MEDIA.SINA)) {

                // Weibo reports its user id under uid rather than openid.
                openid = bundle.get("uid");
                type = 2;
                accessToken = bundle.get("access_token");
                mController.getPlatformInfo(WelcomeActivity.this, SHARE_MEDIA.SINA, new OnSnsDataListener(platform));
            }


        }

        /**
         * An OAuth error shows the auth error message and opens login; a cancelled OAuth opens
         * login without a message.
         */
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            showToast(R.string.sns_auth_error_msg);
            toLogin();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            toLogin();
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing GuideActivity instead of stacking a new one;
     * showguid tells the guide which mode to use.
     */
    private void showGuideActivity(boolean showguide) {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("showguid", showguide);
        startActivity(intent);
    }

    /**
     * Drives the skip label during the advertisement and starts the routing when time runs out.
     */
    private class TimeCount extends CountDownTimer {

        private long millisInFuture;

        public TimeCount(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
            this.millisInFuture=millisInFuture;
            // The starting label adds one to the whole seconds, so a 3000 ms timer first reads 4s.
            welcome_time_count.setText((millisInFuture / 1000+1) + "s 跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick shows the remaining whole seconds plus one; with 2999 ms left, 2999/1000 +
            // 1 gives 3.
            long time = ((millisUntilFinished / 1000)+1);
            Log.i("TimeCount", ":"+time);
            welcome_time_count.setText( time + "s 跳过");
        }

        @Override
        public void onFinish() {
            // At the end the label is pinned to 1s and doStart runs one second later, the same
            // delay the skip button uses.
            welcome_time_count.setText("1s 跳过");
            Handler intentHandler = new Handler();
            intentHandler.postDelayed(new Runnable() {

                public void run() {

                    doStart();

                }

            }, 1000);
        }

    }
}
