/*
 * Runs the sign-in screen: it restores the last login id, then offers either a password login or a
 * QQ, WeChat or Sina Weibo authorization login, each started only while the agreement checkbox is
 * ticked. A password login hashes the password, PUTs a LoginForm and, on success, stores the
 * returned user and token, resets the ORM helper and database path, and calls
 * gotoPerfectedInfo(1). A social login chains platform authorization, a profile fetch, a PUT of a
 * SnsLoginForm and a person-info GET before calling gotoPerfectedInfo(2). That method and
 * resolveTagType then choose between the home screen and the info-completion screen. The fields
 * openid, accessToken, type, password and loginId carry state between these asynchronous
 * callbacks.
 */
package com.bravevel.bravevel.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.MD5;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.UMShareUtils;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.form.LoginForm;
import com.bravevel.bravevel.form.SnsLoginForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.service.MessageService;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velbelix.android.views.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginActivity 
 * @Description: 登录页面 
 */
public class LoginActivity extends BaseActivity {
	
	/** 应用Context **/
	private Context mContext;
	
	/** 用户名编辑框 **/
	private CustomEditText activity_login_edit_username;
	/** 密码编辑框 **/
	private CustomEditText activity_login_edit_password;
	
	/** 登录按钮 **/
	private Button activity_login_btn_login;
	/** 注册按钮 **/
	private TextView activity_login_btn_regist;
	/** 忘记密码按钮 **/
	private TextView activity_login_btn_forget_password;
	
	/** 腾讯QQ登录按钮 **/
	private ImageView activity_login_btn_qq;
	/** 微信登录按钮 **/
	private ImageView activity_login_btn_wx;
	/** 微博登录按钮 **/
	private ImageView activity_login_btn_wb;
	/**
	 * Both login paths test this box first and stop with a toast while it is unticked.
	 */
	private CheckBox activity_login_chx_agree;
	/**
	 * Tapping this text opens WebLicenseActivity.
	 */
	private TextView activity_login_txt_agree;
	
	/** 存储当前登录使用的用户密码 **/
	private String password = null;
	
	/** 存储当前登录使用的用户id */
	private String loginId = null;
	
	/** 第三方帐号的openid */
	private String openid = null;
	
	/** 第三方帐号的accesstoken */ 
	private String accessToken = null;
	
	private String profile_image_url = null;
	
	private String screen_name = null;
	
	/**
	 * Set in initData from UMShareAPI.get; the SNS listeners use it for authorization and profile
	 * requests.
	 */
	UMShareAPI mController;
		
	/**
	 * Set in OnSnsAuthListener.onComplete to 1 for QQ, 3 for WeChat or 2 for Sina, then sent in
	 * the SnsLoginForm and stored on the returned user model.
	 */
	private int type;
	
	/**
	 * Set by SNSLoginResponseHandler: true when the server returned a non-blank user name, false
	 * otherwise.
	 */
	private boolean isNewUser = true;
	
	// 登录显示来自别处的消息
	private boolean showMessage = false;
	
	/**
	 * Built while the activity is constructed, so it posts to the main looper; the SNS login
	 * requests are posted through it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// showMessage marks a forced sign-out because the account signed in on another device, and
		// message then holds that device's name, which is placed inside the dialog text below.
		showMessage = getIntent().getBooleanExtra("showMessage", false);
		String message = getIntent().getStringExtra("message");
		initViews();
		setListeners();
		initData();
		// mContext is only read by the click listeners' analytics calls, which cannot fire before
		// onCreate has returned.
		mContext = getApplication();
		MobclickAgent.setDebugMode(true);
		// Forced sign-out branch: leaves any active audio channel and clears all notifications,
		// drops the XMPP connection and sets the max-sync-key flag to true before explaining to
		// the user why they were signed out.
		if(showMessage){
			YHApplication app = (YHApplication)getApplication();
			if(app.getAgoraAudio()!=null){
				app.getAgoraAudio().leaveChannel();
			    NotificationManager mNotificationManager =
			    	  (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			    mNotificationManager.cancelAll();
			}
			
			YHApplication.get().setXMPPConnection(null);
			AgentSharedPreferences.setIsGetMaxSyncKey(mContext, true);
			
			message = "当前账号已在另一设备\""+message+"\"上登录，请重新登录。";
			// The listener is empty, so the dialog button adds no action of its own; the user
			// stays here to sign in again.
			showInformationDialog(message,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {	
				}						
			});
		}
	}

	/**
	 * @Description: 初始化控件对象
	 */
	private void initViews() {
		//获得输入框对象
		activity_login_edit_username = (CustomEditText) findViewById(R.id.activity_login_edit_username);
		activity_login_edit_password = (CustomEditText) findViewById(R.id.activity_login_edit_password);
		
		//获得按钮对象
		activity_login_btn_login = (Button) findViewById(R.id.activity_login_btn_login);
		activity_login_btn_regist = (TextView) findViewById(R.id.activity_login_btn_regist);
		activity_login_btn_forget_password = (TextView) findViewById(R.id.activity_login_btn_forget_password);
		
		activity_login_btn_qq = (ImageView) findViewById(R.id.activity_login_btn_qq);
		activity_login_btn_wx = (ImageView) findViewById(R.id.activity_login_btn_wx);
		activity_login_btn_wb = (ImageView) findViewById(R.id.activity_login_btn_wb);
		
		activity_login_chx_agree = (CheckBox) findViewById(R.id.activity_login_chx_agree);
		activity_login_txt_agree = (TextView) findViewById(R.id.activity_login_txt_agree);
	}
	
	/**
	 * @Description: 添加监听器
	 */
	private void setListeners() {
		
		//设置登录按钮监听
		activity_login_btn_login.setOnClickListener(new OnBtnLoginClickListener());
		activity_login_btn_regist.setOnClickListener(new OnBtnRegistClickListener());
		activity_login_btn_forget_password.setOnClickListener(new OnBtnForgetPasswordClickListener());
		
		activity_login_btn_qq.setOnClickListener(new OnBtnSnsClickListener());
		activity_login_btn_wx.setOnClickListener(new OnBtnSnsClickListener());
		activity_login_btn_wb.setOnClickListener(new OnBtnSnsClickListener());
		activity_login_txt_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, WebLicenseActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * @Description: 初始化数据：用户名
	 */
	private void initData() {
		// Prefers the stored user's login id and puts the cursor after it; when no user or id is
		// stored, it falls back to the last login id, which is saved on each password login
		// attempt.
		UserModel userModel = AgentSharedPreferences.getUserInfo(me);
		/** 默认显示用户名 */
		if (userModel != null && userModel.getLoginId() != null) {
			activity_login_edit_username.setText(userModel.getLoginId());
			activity_login_edit_username.setSelection(userModel.getLoginId().length());
		}else {
			activity_login_edit_username.setText(AgentSharedPreferences.getLastLoginId(me));
		}
		
		// Platform configuration runs first, then mController is taken from UMShareAPI for the SNS
		// buttons.
		UMShareUtils.initPlatformConfig(me);
		mController = UMShareAPI.get(this);
	}

	private void addSocialSDK(){
	}


	
	/** 
	 * 重写返回键事件，未登录退出
	 */	
	@Override
	public void onBackPressed() {	
		// Back goes through exitWithNoLogin instead of the default behaviour.
		exitWithNoLogin();
		
	}

	/**
	 * @Description: 提交用户名、密码到服务器，请求用户登录
	 * 
	 * @param loginId 用户输入的用户名
	 * @param pwd 用户输入的密码
	 */
	private void doLogin(String loginId, String pwd) {
		//获取MD5加密后的密码字符串
		password = MD5.encryptToMD5(pwd).toLowerCase();
		
		// password already holds the lowercase MD5 hex of the typed text; both values stay in
		// fields because LoginResponseHandler writes them onto the returned user model.
		this.loginId = loginId;
		
		LoginForm loginForm = new LoginForm();
		loginForm.setLoginId(loginId);
		loginForm.setPassword(password);
		loginForm.setResource("1");
		
		// The handler shows a loading prompt while the PUT runs and then receives either onSuccess
		// or onFailure.
		HttpUtils.put(ServerConstants.Path.LOGIN(me), loginForm, new LoginResponseHandler(me, "登录中..."));
	}
	
	private class LoginResponseHandler extends JsonAsyncRespoListener {
		
		public LoginResponseHandler(Context context, String promptText) {
			super(context, promptText);
		}

		/**
		 * @Description: 登录成功处理逻辑
		 */
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The user object comes from the response's data key; the hash and login id from
			// doLogin are set on it before saving, so the stored user matches what was typed.
			UserModel loginUserModel = HttpUtils.getResult(response, UserModel.class, "data");
			
			loginUserModel.setPassword(password);
			loginUserModel.setLoginId(loginId);
			AgentSharedPreferences.saveUserInfo(me, loginUserModel);
			//保存登录成功后得到的token
			YHApplication.get().setToken(loginUserModel.getToken());
			AgentSharedPreferences.setYHRequsetToken(me,loginUserModel.getToken());
			/** 再次创建数据库Helper，刷新缓存 */
			OpenHelperManager.setHelper(null);
			DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();
			
			/** 标记xmppService开启同步花名册 */
			MessageService.isSyncRoster = true;
			
			// Marks a phone/password login; social logins set their own user type in
			// OnSnsDataListener, while both paths set login type "1".
			AgentSharedPreferences.setLoginUserType(me, CommonUtils.LOGIN_USER_TYPE_PHONE);
			
			AgentSharedPreferences.setLoginType(me, "1");
			
			//登录跳转逻辑处理
			gotoPerfectedInfo(1);

		}

		/**
		 * @Description: 登录失败处理逻辑
		 */
		@Override
		public void onFailure(Throwable t, JSONObject errorResponse) {
			super.onFailure(t, errorResponse);
			// A null error body is shown as network unreachable. Otherwise the code is read from
			// the error key, and any value other than the empty string, null included, shows the
			// login error.
			if (errorResponse != null) {
				ResultModel resultModel = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				String errorCode = resultModel.getCode();
				String code = "";
				code = errorCode;

				if (!"".equals(code)) {
					showToast(R.string.login_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
		
	}
	
	/**
	 * Loads the profile through PostApi; the parameter hides the type field. Type 1 reports the
	 * last login id to TalkingData, and any other type reports the stored user_id. Null data or a
	 * failure goes home.
	 */
	private void gotoPerfectedInfo(final int type){
		PostApi.doUserInFo(this, true, new PostApi.PostApiRespostDataListener() {
			
			@Override
			public void OnSuccess(Object data) {
				if(type==1)
					TalkingDataAppCpa.onLogin(AgentSharedPreferences.getLastLoginId(YHApplication.get()));//传参为登录帐号
				else
					TalkingDataAppCpa.onLogin(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());//传参为用户id
				
					if(data==null)
						toHome(false);
					else{
						UserEditModel userModel = (UserEditModel)data;
						// A user_version of 0 sets the say-hello preference to show and opens the
						// info screen with its first two flags true; any other version is passed
						// on to the tag check.
						if(userModel.getUser_version()==0){
							AgentSharedPreferences.setSayHello(getApplicationContext(), "show");
							JumpUtils.gotoPerfectedInfoActivity(LoginActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), true, true, false, 2,"add","",0);
							// finish removes this screen from the back stack once the next screen
							// is started.
							finish();
						}else{
							resolveTagType();
						}
					}
			}
			
			@Override
			public void OnFailure(Object data) {
				toHome(false);
			}
		});
	}
	
	/**
	 * Loads the user's tags, then goes home or opens the info screen with its first two flags
	 * false. Null data, a request failure and a malformed response all go home.
	 */
	private void resolveTagType(){
		PostApi.getUserTag(LoginActivity.this,AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), true, new PostApi.PostApiRespostDataListener() {
			
			@Override
			public void OnSuccess(Object data) {
				
				if(data==null)
					toHome(false);
				else{
					
					JSONObject response = (JSONObject)data; 
					try {
						JSONObject jsonObject = response.getJSONObject("data");
						// Home only when both arrays are present and non-empty; for example,
						// offical_tags [a] with custom_tags [] opens the info screen.
						if (!jsonObject.isNull("offical_tags") && !jsonObject.isNull("custom_tags")
								&& jsonObject.getJSONArray("offical_tags").length() > 0
								&& jsonObject.getJSONArray("custom_tags").length() > 0) {
							toHome(false);
						}else{
							//标签信息不完善
							JumpUtils.gotoPerfectedInfoActivity(LoginActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false, false, false, 2,"add","",0);
							finish();
						}
						
					} catch (JSONException e) {
						toHome(false);
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void OnFailure(Object data) {
				toHome(false);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to UMShareAPI, which completes the platform authorization
		// started by doOauthVerify.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 登录按钮监听器
	 * @ClassName: OnBtnLoginClickListener 
	 * @Description: 登录按钮监听器类
	 */
	private class OnBtnLoginClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
				
			// The checks run in order: a non-blank username, then a non-blank password, then the
			// agreement box. The first one that fails shows its toast and stops the login.
			String username = activity_login_edit_username.getText().toString();//对输入的用户名进行验证
			
			//验证用户名不为空
			if (AgentUtils.isBlank(username)) {
				showToast(R.string.login_hint_username_null);
			} else {
				String password = activity_login_edit_password.getText().toString();//对输入的密码进行验证
				
				//验证密码不为空
				if (AgentUtils.isBlank(password)) {
					showToast(R.string.login_hint_password);
				}else{
					if(!activity_login_chx_agree.isChecked()){
						showToast("请先同意《示例科技许可与服务协议》后登录");
					}else{
						// Only the analytics label depends on this match: "12345" is logged as a
						// phone login and "abc12" as the other account kind. The pattern also
						// matches the empty string, but blanks were already rejected above.
						Pattern p = Pattern.compile("[0-9]*");  //纯数字视为手机号
						Matcher m = p.matcher(username);
						if(m.matches()){
							//手机号
							AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_phone);
						}else{
							//云课号
							AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_yunke);
						}
						// Saved before the request, so initData shows this id on the next start
						// even if login fails, unless a stored user model with a login id takes
						// precedence.
						AgentSharedPreferences.setLastLoginId(LoginActivity.this, username);
						doLogin(username, password);//提交用户名和密码到服务器
					}
				}
			}
		}
	}
	
	/**
	 * 注册按钮监听器
	 * @ClassName: OnBtnRegistClickListener 
	 * @Description: 注册按钮监听器类
	 */
	private class OnBtnRegistClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Records an analytics event before opening registration; the forgot-password button
			// does the same before opening FindPasswordActivity.
			AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_regist);
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 忘记密码按钮监听器
	 * @ClassName: OnBtnForgetPasswordClickListener 
	 * @Description: 忘记密码按钮监听器类
	 */
	private class OnBtnForgetPasswordClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_findpwd);
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, FindPasswordActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 第三方SNS登录监听器类
	 * 
	 */
	private class OnBtnSnsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(!activity_login_chx_agree.isChecked()){
				showToast("请先同意《示例科技许可与服务协议》后登录");
			}else{
			// Config.dialog gets a new progress dialog bound to the tapped view's context before
			// authorization starts.
			Config.dialog = new CustomProgressDialog(v.getContext());
			switch (v.getId()) {
				case R.id.activity_login_btn_qq:
					AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_qq);
					mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, new OnSnsAuthListener());
				break;
				case R.id.activity_login_btn_wx:
					AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_weixin);
					// WeChat authorization starts only if the app is installed; otherwise the tap
					// just records the analytics event.
					if(mController.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN))
						mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new OnSnsAuthListener());
				break;
				case R.id.activity_login_btn_wb:
					AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_DENGLU_DENGLU, R.string.maidian_yunke_login_weibo);
					mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, new OnSnsAuthListener());
				break;
				default:
				break;
			  }
			}
			
		}
	}
	
	/**
	 * 第三方SNS登录后授权监听器类
	 * 
	 */
	private class OnSnsAuthListener implements UMAuthListener {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			showToast(R.string.sns_auth_sucess_msg);
			if (platform.equals(SHARE_MEDIA.QQ)) {
				openid = data.get("openid");
				type = 1;
				accessToken = data.get("access_token");
				mController.getPlatformInfo(LoginActivity.this,SHARE_MEDIA.QQ,new OnSnsDataListener(platform));
			}  
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				openid = data.get("openid");
				type = 3;
				accessToken = data.get("access_token");
				mController.getPlatformInfo(LoginActivity.this,SHARE_MEDIA.WEIXIN,new OnSnsDataListener(platform));
			} 
			if(platform.equals(SHARE_MEDIA.SINA)){
				openid = data.get("uid");
				type = 2;
				accessToken = data.get("access_token");
				mController.getPlatformInfo(LoginActivity.this,SHARE_MEDIA.SINA,new OnSnsDataListener(platform));
			}
			
		}

		@Override
		public void onError(SHARE_MEDIA aPlatform, int aAction,
				Throwable aT) {
			showToast(R.string.sns_auth_error_msg);
		}
		
		@Override
		public void onCancel(SHARE_MEDIA aPlatform, int aAction) {
			showToast(R.string.sns_auth_cancel_msg);
		}
	}
	
	/**
	 * 第三方SNS登录后获取用户基本信息监听器类
	 * 
	 */
	private class OnSnsDataListener implements UMAuthListener {

		private SHARE_MEDIA platform;

		/**
		 * The platform passed here, not the callback's share_media argument, decides which profile
		 * keys are read below.
		 */
		OnSnsDataListener(SHARE_MEDIA platform) {
			this.platform = platform;
		}
		
		@Override
		public void onComplete(SHARE_MEDIA share_media, int statusCode,
				Map<String, String> info) {
			// A null profile ends the flow; the toast is skipped when the activity is already
			// finishing.
			if (info == null) {
				if(!LoginActivity.this.isFinishing()){
					showToast("授权第三方失败，请重新再试");
				}
				return;
			}
			
			final SnsLoginForm snsForm = new SnsLoginForm();
			snsForm.setOpenid(openid);
			snsForm.setType(type);
			// A token from authorization is used first. Only when it is blank is the profile's
			// access_token taken, and with neither, the form gets no token while setYMToken still
			// stores the blank value.
			if (AgentUtils.isBlank(accessToken)) {
				if (info.containsKey("access_token")) {
					accessToken = String.valueOf(info.get("access_token"));
					snsForm.setAccessToken(accessToken);
				}
			} else {
				snsForm.setAccessToken(accessToken);
			}
			
			AgentSharedPreferences.setYMToken(me,accessToken);
			
			// Each platform names its profile fields differently: QQ uses
			// screen_name/profile_image_url, WeChat uses nickname/headimgurl, and Sina nests them
			// in a JSON string under result. String.valueOf turns a missing value into the text
			// "null".
			if (platform.equals(SHARE_MEDIA.QQ)) {
				snsForm.setUserName(String.valueOf(info.get("screen_name")));
				snsForm.setPhoto(String.valueOf(info.get("profile_image_url")));
				AgentSharedPreferences.setLoginUserType(me, CommonUtils.LOGIN_USER_TYPE_QQ);
				// Posting to handler starts the PUT from the main thread whatever thread delivered
				// this callback.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						 HttpUtils.put(ServerConstants.Path.SNS_LOGIN(me), snsForm,
									new SNSLoginResponseHandler(me, true, SHARE_MEDIA.QQ));
					}
				});
			}
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				snsForm.setUserName(String.valueOf(info.get("nickname")));
				snsForm.setPhoto(String.valueOf(info.get("headimgurl")));
				AgentSharedPreferences.setLoginUserType(me, CommonUtils.LOGIN_USER_TYPE_WX);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						 HttpUtils.put(ServerConstants.Path.SNS_LOGIN(me), snsForm,
								new SNSLoginResponseHandler(me, true, SHARE_MEDIA.WEIXIN));
					}
				});
			}
			if (platform.equals(SHARE_MEDIA.SINA)) {
				String result = info.get("result").toString();
				// The Sina profile arrives as raw JSON text, so it is parsed with fastjson before
				// its fields are read.
				com.alibaba.fastjson.JSONObject objTemp = com.alibaba.fastjson.JSONObject.parseObject(result); 
				snsForm.setUserName(String.valueOf(objTemp.getString("screen_name")));
				snsForm.setPhoto(String.valueOf(objTemp.getString("profile_image_url")));
				AgentSharedPreferences.setLoginUserType(me, CommonUtils.LOGIN_USER_TYPE_WB);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						 HttpUtils.put(ServerConstants.Path.SNS_LOGIN(me), snsForm,
									new SNSLoginResponseHandler(me, true, SHARE_MEDIA.SINA));
					}
				});
			}

		}

		/**
		 * Errors and cancellations while fetching the profile are ignored, so the flow simply
		 * stops without a message.
		 */
		@Override
		public void onError(SHARE_MEDIA aPlatform, int aAction,
				Throwable aT) {
		}

		@Override
		public void onCancel(SHARE_MEDIA aPlatform, int aAction) {
		}
	}

	/**
	 * 第三方SNS登录请求服务器处理监听器类
	 * 
	 */
	private class SNSLoginResponseHandler extends JsonAsyncRespoListener {
		SHARE_MEDIA platformLocal;

		public SNSLoginResponseHandler(Context context, boolean isShowLoading, SHARE_MEDIA platform) {
			super(context, isShowLoading);
			platformLocal = platform;
		}
		
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			
			// openid and type come from the authorization step rather than from this response.
			UserModel loginUserModel = HttpUtils.getResult(response, UserModel.class, "data");
			loginUserModel.setOpenid(openid);
			loginUserModel.setType(type);
			
			if (!AgentUtils.isBlank(loginUserModel.getUser_name())) {
				isNewUser = true;
			} else {
				isNewUser = false;
			}
			
			AgentSharedPreferences.saveUserInfo(me, loginUserModel);
			//保存登录成功后得到的token
			YHApplication.get().setToken(loginUserModel.getToken());
			AgentSharedPreferences.setYHRequsetToken(me,loginUserModel.getToken());

			// The helper is reset the same way as on the password path. The next request fetches
			// person info for the returned user_id, and only its success goes on to routing.
			OpenHelperManager.setHelper(null);
			DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();
			
			//获取个人信息后再处理登录跳转
		HttpUtils.get(ServerConstants.Path.GET_PERSON_INFO(me)+"/"+loginUserModel.getUser_id(), new PersonThridLoginResponseHandler(me, "登录中..."));


		}

		@Override
		public void onFailure(Throwable t, JSONObject errorResponse) {
			// With an error body, the login error toast is shown whatever the code; without one,
			// network unreachable is shown.
			super.onFailure(t, errorResponse);
			if (errorResponse != null) {
				ResultModel resultModel = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				String errorCode = resultModel.getCode();
				String code = "";
				code = errorCode;
				if (!"".equals(code)) {
					showToast(R.string.login_error);
				}else {
					showToast(R.string.login_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
		
	}
	
	private class PersonThridLoginResponseHandler extends JsonAsyncRespoListener {
		public PersonThridLoginResponseHandler(Context context, String text) {
			super(context, text);
		}
		

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Log.i("---------------------", response.toString()+"");

			// Social logins also store login type "1", then route with type 2, so TalkingData
			// receives the user id rather than a login id.
			AgentSharedPreferences.setLoginType(me, "1");
			
			gotoPerfectedInfo(2);
			
			
		}

		@Override
		public void onFailure(Throwable t, JSONObject errorResponse) {
			super.onFailure(t, errorResponse);
			// The failure handling is the same as in LoginResponseHandler: a non-empty or null
			// code shows the login error, and a missing body shows network unreachable.
			if (errorResponse != null) {
				ResultModel resultModel = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				String errorCode = resultModel.getCode();
				String code = "";
				code = errorCode;
				if (!"".equals(code)) {
					showToast(R.string.login_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
			
			
		}
	}
}
