/*
 * Static helpers that persist small pieces of app state (the logged-in user, login type, tokens,
 * notification switches, XMPP endpoint, recharge order, location and advertisement data) in
 * Android SharedPreferences. Most values live in a private preferences file named after their own
 * key constant, so each setter/getter pair opens that file and reads or writes one entry. Writes
 * use commit(), which writes to disk before returning. Getters never fail on a missing entry and
 * return a per-key default instead. clearUserInfo resets the login user type in its own file and
 * then wipes the user-info file.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.model.UserModel;

public class AgentSharedPreferences {
	// 当前用户信息
	private static final String USER_INFO = "USER_INFO";
	// sharedPreference 版本
	private static final String VERSION_CODE = "VERSION_CODE";
	
	// 用户状态
	private static final String LOGIN_USER_TYPE = "LOGIN_USER_TYPE";
	// 用户信息
	private static final String USER_MODEL = "USER_MODEL";
	// 当前登录用户的Alias
	private static final String ALIAS = "ALIAS";
	/** is guide hide */
	private static final String IS_GUIDE_HIDE = "IS_GUIDE_HIDE";
	/** first retract key */
	private static final String IS_FIRST_RETRACT = "IS_FIRST_RETRACT";
	// 最后登录的用户id
	private static final String LAST_LOGIN_ID = "LAST_LOGIN_ID";
	// 是否允许帮助提示;默认是false
	private static final String IS_HELP_ENABLED = "IS_HELP_ENABLED";
	// 是否是置顶应用
	private static final String IS_TOP_APP = "IS_TOP_APP";
	private static final String SYNC_KEY_MAP = "SYNC_KEY_MAP";
	// 是否已经拿到最大sync_key
	private static final String GET_MAX_SYNC_KEY = "GET_MAX_SYNC_KEY";

	/* --------------- 推送设置 ------------------ */
	// 允许推送
	private static final String IS_PUSH_ENABLED = "IS_PUSH_ENABLED";
	// 允许声音
	private static final String IS_SOUND_ENABLED = "IS_SOUND_ENABLED";
	// 允许震动
	private static final String IS_VIBRATE_ENABLED = "IS_VIBRATE_ENABLED";

	// 最后通知的时间
	private static final String LAST_NOTIFY_TIME = "LAST_NOTIFY_TIME";

	private static final String MEETING_START_TIME = "MEETING_START_TIME";

	// 自定义xmppServer
	private static final String XMPP_SERVER = "XMPP_SERVER";	
	// 自定义xmpp的域名
	private static final String XMPP_DOMAIN = "XMPP_DOMAIN";

	private static final String YU_SELMERA_TOKEN = "YU_SELMERA_TOKEN";
	private static final String TOKEN = "TOKEN";
	private static final String LOGIN_TYPE = "LOGIN_TYPE";

	// 充值所需要的订单号
	private static final String RECHARGE_ORDER_ID = "RECHARGE_ORDER_ID";
	// 充值所需要的订单金额
	private static final String RECHARGE_ORDER_AMOUNT = "RECHARGE_ORDER_AMOUNT";
	// 充值类型
	private static final String RECHARGE_PAY_TYPE = "RECHARGE_PAY_TYPE";
	// 钱包来源
	private static final String WALLET_FROM_ACTIVITY = "WALLET_FROM_ACTIVITY";
	private static final String WALLET_SMSCODE_TIME = "WALLET_SMSCODE_TIME";
	// 纬度
	private static final String ANNOUNCE_LAT = "ANNOUNCE_LAT";
	// 经度
	private static final String SETANNOUNCE_LNG = "SETANNOUNCE_LNG";
	// 城市
	private static final String ANNOUNCE_CITY = "ANNOUNCE_CITY";
	
	//广告页面信息
	private static final String ADVERTISEMENT_ID = "ADVERTISEMENT_ID";
	private static final String ADVERTISEMENT_LINK = "ADVERTISEMENT_LINK";
	private static final String ADVERTISEMENT_IMAGE = "ADVERTISEMENT_IMAGE";
	private static final String ADVERTISEMENT_INTERVAL = "ADVERTISEMENT_INTERVAL";
	private static final String ADVERTISEMENT_PATH = "ADVERTISEMENT_PATH";
	
	//用户是否第一次登录
	private static final String SAYHELLO = "SHOWHELLO";

    /**
     * The context argument is not used; the file is opened through YHApplication.get(). The user
     * is written as one fastjson JSON string, so every field is replaced on each save.
     */
    public static void saveUserInfo(Context context,UserModel user){
    	
    	SharedPreferences sharedPreferences = YHApplication.get().getSharedPreferences(USER_INFO,Context.MODE_PRIVATE);
    	String userinfo = JSON.toJSONString(user);
    	sharedPreferences.edit().putString(USER_MODEL, userinfo).commit();
    }
    
    /**
     * Never returns null: an absent entry or a parse that yields null both give a fresh empty
     * UserModel. Any exception thrown by parseObject on malformed text is not caught here and
     * reaches the caller.
     */
    public static UserModel getUserInfo(Context context){
    	SharedPreferences sharedPreferences = YHApplication.get().getSharedPreferences(USER_INFO,Context.MODE_PRIVATE);
    	String userinfo = sharedPreferences.getString(USER_MODEL, null);
    	UserModel user = null;
    	if (userinfo == null){
    		user = new UserModel();
    	}else {
    		user = JSON.parseObject(userinfo, UserModel.class);
    		if (user == null){
    			user = new UserModel();
    		}
    	}
    	return user;
    }
    
    /**清楚用户信息*/
    public static void clearUserInfo(Context context){
    	// Opens the file through the passed context, unlike save/get. The login user type lives in
    	// its own file, so clear() below would not reset it; it is set back to the phone type
    	// first, then every key in the user-info file is removed.
    	SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		setLoginUserType(context, CommonUtils.LOGIN_USER_TYPE_PHONE);
    	sharedPreferences.edit().clear().commit();
    }

    
	/** 设置当前用户的Alias */
	public static void setAlias(Context context, String alias) {
		// File name and key are the same ALIAS constant.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ALIAS, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(ALIAS, alias).commit();
	}
	
	/** 获取当前用户的Alias */
	public static String getAlias(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ALIAS, Context.MODE_PRIVATE);
		// An empty string, not null, means no alias has been saved.
		return sharedPreferences.getString(ALIAS, "");
	}
	
	/*设置用户当前是否已经登录过*/
	
	public static void setSayHello(Context context, String alias) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SAYHELLO, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(SAYHELLO, alias).commit();
	}
	
	/** 获取用户当前是否已经登录过 */
	public static String getSayHello(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SAYHELLO, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SAYHELLO, "");
	}

	/**
	 * Reads from the LAST_NOTIFY_TIME file, the same file setLastLoginId writes to; an empty
	 * string means no id saved.
	 */
	public static String getLastLoginId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LAST_NOTIFY_TIME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(LAST_LOGIN_ID, "");
	}

	public static void setLastLoginId(Context context, String id) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LAST_NOTIFY_TIME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(LAST_LOGIN_ID, id).commit();
	}

	/** 获取最后通知的时间 */
	public static long getLastNotifyTime(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LAST_NOTIFY_TIME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(LAST_NOTIFY_TIME, 0);
	}
	
	/** 设置最后通知的时间 */
	public static void setLastNotifyTime(Context context, long now) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LAST_NOTIFY_TIME, Context.MODE_PRIVATE);

		sharedPreferences.edit().putLong(LAST_NOTIFY_TIME, now).commit();
	}
	
	/**保存消息推送的状态*/
	public static void setPushEnabled(Context context, boolean isChecked) {
		SharedPreferences settings = context.getSharedPreferences(IS_PUSH_ENABLED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_PUSH_ENABLED, isChecked);
		editor.commit();
	}

	/**获取消息推送的默认状态*/
	public static boolean getPushEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				IS_PUSH_ENABLED, Context.MODE_PRIVATE);

		// With no saved value, push counts as enabled.
		return settings.getBoolean(IS_PUSH_ENABLED, true);// 默认开启消息推送
	}
	
	/**保存消息推送的声音状态*/
	public static void setSoundEnabled(Context context, boolean isChecked) {
		SharedPreferences settings = context.getSharedPreferences(IS_SOUND_ENABLED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_SOUND_ENABLED, isChecked);
		editor.commit();
	}

	/**获取消息推送的声音状态*/
	public static boolean getSoundEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				IS_SOUND_ENABLED, Context.MODE_PRIVATE);

		// With no saved value, sound counts as enabled.
		return settings.getBoolean(IS_SOUND_ENABLED, true);// 默认开启声音
	}
	
	/**保存消息推送的震动状态*/
	public static void setVibrateEnabled(Context context, boolean isChecked) {
		SharedPreferences settings = context.getSharedPreferences(IS_VIBRATE_ENABLED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(IS_VIBRATE_ENABLED, isChecked);
		editor.commit();
	}

	/**获取消息推送的震动状态*/
	public static boolean getVibrateEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(IS_VIBRATE_ENABLED, Context.MODE_PRIVATE);

		// With no saved value, vibration counts as enabled.
		return settings.getBoolean(IS_VIBRATE_ENABLED, true);// 默认开启震动
	}
	
	
	/**保存xmpp server */
	public static void setXmppServer(Context context,String server){
		// Overrides the server that getXmppServer would otherwise take from ServerConstants.
		SharedPreferences settings = context.getSharedPreferences(XMPP_SERVER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(XMPP_SERVER, server);
		editor.commit();
	}
	
	/**取xmpp Server */
	public static String getXmppServer(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				XMPP_SERVER, Context.MODE_PRIVATE);
		// The default argument is evaluated eagerly, so ServerConstants.XMPP_SERVER(context) runs
		// on every call even when a saved server is returned.
		return settings.getString(XMPP_SERVER, ServerConstants.XMPP_SERVER(context));
	}

	/**保存xmpp Domain */
	public static void setXmppDomain(Context context,String domain){
		SharedPreferences settings = context.getSharedPreferences(XMPP_DOMAIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(XMPP_DOMAIN, domain);
		editor.commit();
	}
	
	/**取xmpp Domain */
	public static String getXmppDomain(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				XMPP_DOMAIN, Context.MODE_PRIVATE);
		// Falls back to a fixed domain string when no custom domain has been saved.
		return settings.getString(XMPP_DOMAIN, "selmera.com");
	}

	/**
    * @Description: 保存引页隐藏状态
    */
    public static void doSetGuideHide(Context context,int ver) {
        // Stores an int (parameter ver), not a boolean, so callers can compare it against a
        // number.
        SharedPreferences settings = context.getSharedPreferences(IS_GUIDE_HIDE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_GUIDE_HIDE, ver);
        editor.commit();
    }
    
    /**
	    * @Description: 取出引页可见状态
	    */
    public static int doLoadGuideHide(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(
                IS_GUIDE_HIDE, Context.MODE_PRIVATE);

        // 0 means nothing has been stored yet.
        return settings.getInt(IS_GUIDE_HIDE, 0);// 默认为0
    }

    public static boolean isFirstRestract(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(IS_FIRST_RETRACT, Context.MODE_PRIVATE);

        // Reports true until setIsFirstRetract stores a value.
        return sharedPreferences.getBoolean(IS_FIRST_RETRACT, true);
    }

    public static void setIsFirstRetract(Context context, boolean now)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(IS_FIRST_RETRACT, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(IS_FIRST_RETRACT, now).commit();
    }

    public static boolean getIsTopApp(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(
        		IS_TOP_APP, Context.MODE_PRIVATE);
        // Defaults to true when the flag was never written.
        return settings.getBoolean("isTop", true);
    }

    public static void setIsTopApp(Context context, boolean isTop)
    {
        SharedPreferences sharedPreference = context.getSharedPreferences(IS_TOP_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putBoolean("isTop", isTop);
        edit.commit();
    }

    public static void setCanShowTips(Context context, boolean isCanShowHelp)
    {
        SharedPreferences settings = context.getSharedPreferences(IS_HELP_ENABLED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_HELP_ENABLED, isCanShowHelp);
        editor.commit();
    }

    public static boolean isCanShowTips(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(IS_HELP_ENABLED, Context.MODE_PRIVATE);
        // Help tips stay off until setCanShowTips(true) is called.
        return settings.getBoolean(IS_HELP_ENABLED, false);
    }
    
    public static int getLoginUserType(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LOGIN_USER_TYPE, Context.MODE_PRIVATE);

		// Defaults to CommonUtils.LOGIN_USER_TYPE_PHONE, the same value clearUserInfo writes back,
		// so a fresh install and a cleared user read alike.
		return settings.getInt(LOGIN_USER_TYPE, CommonUtils.LOGIN_USER_TYPE_PHONE);
	}

	public static void setLoginUserType(Context context, int loginUserType) {
		// Stored as an int in its own file, separate from the string kept by setLoginType.
		SharedPreferences settings = context.getSharedPreferences(LOGIN_USER_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(LOGIN_USER_TYPE, loginUserType);
		editor.commit();
	}
	
	public static void setIsGetMaxSyncKey(Context context, boolean isGet)
	{
		SharedPreferences settings = context.getSharedPreferences(GET_MAX_SYNC_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(GET_MAX_SYNC_KEY, isGet);
		editor.commit();
	}
	
	public static boolean getIsGetMaxSyncKey(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(GET_MAX_SYNC_KEY, Context.MODE_PRIVATE);
		// false until setIsGetMaxSyncKey(true) has been committed.
		return settings.getBoolean(GET_MAX_SYNC_KEY, false);// 默认没有获取过
	}
	
	public static void setLoginType(Context context,String type){
		SharedPreferences settings = context.getSharedPreferences(LOGIN_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LOGIN_TYPE, type);
		editor.commit();
	}
	
	public static String getLoginType(Context context){
		SharedPreferences settings = context.getSharedPreferences(LOGIN_TYPE, Context.MODE_PRIVATE);
		// String-valued and kept apart from the int login user type; returns "2" when never set.
		return settings.getString(LOGIN_TYPE, "2");
		
	}
	
	public static void setYMToken(Context context, String token) {
		// Kept under TOKEN, a different file and key from the token handled by setYHRequsetToken,
		// so the two never overwrite each other.
		SharedPreferences settings = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TOKEN, token);
		editor.commit();
	}

	public static String getYMToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
		// Empty string when no token has been saved.
		return settings.getString(TOKEN, "");
	}
	
	public static void setYHRequsetToken(Context context, String token) {
		// Separate store from setYMToken; clearing one leaves the other untouched.
		SharedPreferences settings = context.getSharedPreferences(YU_SELMERA_TOKEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(YU_SELMERA_TOKEN, token);
		editor.commit();
	}

	public static String getYHRequsetToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(YU_SELMERA_TOKEN, Context.MODE_PRIVATE);
		// Empty string when no request token has been saved.
		return settings.getString(YU_SELMERA_TOKEN, "");
	}
	
	public static void setOrderId(Context context,String orderId){
		// Order id, amount and pay type are three independent files; each setter replaces only its
		// own value.
		SharedPreferences settings = context.getSharedPreferences(RECHARGE_ORDER_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(RECHARGE_ORDER_ID, orderId);
		editor.commit();
	}
	
	public static String getOrderId(Context context){
		SharedPreferences settings = context.getSharedPreferences(RECHARGE_ORDER_ID, Context.MODE_PRIVATE);
		return settings.getString(RECHARGE_ORDER_ID, "");
	}
	
	public static void setOrderAmount(Context context,String orderAmount){
		// The amount is kept as the caller's string with no parsing or validation here.
		SharedPreferences settings = context.getSharedPreferences(RECHARGE_ORDER_AMOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(RECHARGE_ORDER_AMOUNT, orderAmount);
		editor.commit();
	}
	
	/**
	 * Returns an empty string when no amount is stored, so a caller that parses it needs to handle
	 * that case.
	 */
	public static String getOrderAmount(Context context){
		SharedPreferences settings = context.getSharedPreferences(RECHARGE_ORDER_AMOUNT, Context.MODE_PRIVATE);
		return settings.getString(RECHARGE_ORDER_AMOUNT, "");
	}
	
	public static void setPayType(Context context,String type){
		SharedPreferences settings = context.getSharedPreferences(RECHARGE_PAY_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(RECHARGE_PAY_TYPE, type);
		editor.commit();
	}
	
	public static String getPayType(Context context){
		SharedPreferences settings = context.getSharedPreferences(RECHARGE_PAY_TYPE, Context.MODE_PRIVATE);
		return settings.getString(RECHARGE_PAY_TYPE, "");
	}
	
	public static void setWalletFromActivity(Context context,String from){
		// Records a caller-supplied marker string; read back through getWalletFromActivity, empty
		// when unset.
		SharedPreferences settings = context.getSharedPreferences(WALLET_FROM_ACTIVITY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(WALLET_FROM_ACTIVITY, from);
		editor.commit();
	}
	
	public static String getWalletFromActivity(Context context){
		SharedPreferences settings = context.getSharedPreferences(WALLET_FROM_ACTIVITY, Context.MODE_PRIVATE);
		return settings.getString(WALLET_FROM_ACTIVITY, "");
	}
	
	public static void setAnnounce_lng(Context context,String from){
		// Longitude is stored as text under the SETANNOUNCE_LNG key; an empty string means no
		// coordinate.
		SharedPreferences settings = context.getSharedPreferences(SETANNOUNCE_LNG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SETANNOUNCE_LNG, from);
		editor.commit();
	}
	
	public static String getAnnounce_lng(Context context){
		SharedPreferences settings = context.getSharedPreferences(SETANNOUNCE_LNG, Context.MODE_PRIVATE);
		return settings.getString(SETANNOUNCE_LNG, "");
	}
	
	public static void setAnnounce_lat(Context context,String from){
		// Latitude is kept as text in its own file, so it can be set without the longitude.
		SharedPreferences settings = context.getSharedPreferences(ANNOUNCE_LAT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ANNOUNCE_LAT, from);
		editor.commit();
	}

	public static String getAnnounce_lat(Context context){
		SharedPreferences settings = context.getSharedPreferences(ANNOUNCE_LAT, Context.MODE_PRIVATE);
		return settings.getString(ANNOUNCE_LAT, "");
	}
	
	public static void setAnnounce_city(Context context,String from){
		// City name, stored apart from the coordinates.
		SharedPreferences settings = context.getSharedPreferences(ANNOUNCE_CITY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ANNOUNCE_CITY, from);
		editor.commit();
	}
	
	public static String getAnnounce_city(Context context){
		SharedPreferences settings = context.getSharedPreferences(ANNOUNCE_CITY, Context.MODE_PRIVATE);
		return settings.getString(ANNOUNCE_CITY, "");
	}
	
	public static void setSmsCodeTimeCounter(Context context,long time){
		// Stored as a long; the unit is whatever the caller passes.
		SharedPreferences settings = context.getSharedPreferences(WALLET_SMSCODE_TIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(WALLET_SMSCODE_TIME, time);
		editor.commit();
	}
	
	public static Long getSmsCodeTimeCounter(Context context){
		SharedPreferences settings = context.getSharedPreferences(WALLET_SMSCODE_TIME, Context.MODE_PRIVATE);
		// getLong yields a primitive that is autoboxed, so the returned Long is never null; 0 when
		// unset.
		return settings.getLong(WALLET_SMSCODE_TIME, 0);
	}
	
	
	public static void setversionCode(Context context,int versionCode){
		// Version code as an int in the VERSION_CODE file.
		SharedPreferences settings = context.getSharedPreferences(VERSION_CODE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(VERSION_CODE, versionCode);
		editor.commit();
	}
	
	public static int getversionCode(Context context){
		SharedPreferences settings = context.getSharedPreferences(VERSION_CODE, Context.MODE_PRIVATE);
		// 0 when no version has been recorded.
		return settings.getInt(VERSION_CODE, 0);
	}

	public static void setAdvertisementId(Context context,String id) {
		// Each advertisement field (id, link, image, interval, path) lives in its own file. A
		// partial update leaves the other fields holding earlier values.
		SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ADVERTISEMENT_ID, id);
		editor.commit();
	}

	public static String getAdvertisementId(Context context){
		SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_ID, Context.MODE_PRIVATE);
		// Empty string when no advertisement id is stored.
		return settings.getString(ADVERTISEMENT_ID, "");
	}

    public static void setAdvertisementLink(Context context,String link) {
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_LINK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ADVERTISEMENT_LINK, link);
        editor.commit();
    }

    public static String getAdvertisementLink(Context context){
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_LINK, Context.MODE_PRIVATE);
        // Empty string when no link is stored.
        return settings.getString(ADVERTISEMENT_LINK, "");
    }


    public static void setAdvertisementImage(Context context,String image) {
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_IMAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ADVERTISEMENT_IMAGE, image);
        editor.commit();
    }

    public static String getAdvertisementImage(Context context){
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_IMAGE, Context.MODE_PRIVATE);
        // Empty string when no image is stored.
        return settings.getString(ADVERTISEMENT_IMAGE, "");
    }

    public static void setAdvertisementInterval(Context context,int time) {
        // Interval is an int; the unit is not set here.
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_INTERVAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(ADVERTISEMENT_INTERVAL, time);
        editor.commit();
    }

    public static int getAdvertisementInterval(Context context){
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_INTERVAL, Context.MODE_PRIVATE);
        // 0 when no interval has been saved.
        return settings.getInt(ADVERTISEMENT_INTERVAL, 0);
    }

    public static void setAdvertisementPath(Context context,String path) {
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_PATH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ADVERTISEMENT_PATH, path);
        editor.commit();
    }

    public static String getAdvertisementPath(Context context){
        SharedPreferences settings = context.getSharedPreferences(ADVERTISEMENT_PATH, Context.MODE_PRIVATE);
        // Empty string when no path is stored.
        return settings.getString(ADVERTISEMENT_PATH, "");
    }



}
