/*
 * Central constants for the app: identity strings, path names, string result codes from the
 * server, and integer codes for contract, message, message-type and chat-session states. The
 * nested SNS class works differently from the rest. It holds no values and instead looks up each
 * credential or switch by key through AgentUtils.getMetaDataByKey, so every call needs a Context
 * and repeats the lookup. The only runtime setup is the static block that fills
 * YUN_CONTACT_FUNCTION_MAP when the class loads.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;

import com.app.bravevel.base.util.BasePath;
import com.bravevel.bravevel.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基本服务设置
 */
public class AgentConstants {

    public static final String AGENT_NAME = "selmera";

    public static final String DEVICE_NAME = "mobile";

    /** 域名 */
    public static final String DOMAIN = "chatdomain.example";

    /** 应用版本号 */
    public static final String APP_VERSION = "1.0";

    public static final String QR_CODE_ADDRESS = "http://www.qrsite.example/qr_code/";

    public static final String BLANK = "";
    
    /**
     * Text labels for gender, kept apart from the Integer codes below, where GENDER_MEN is 0 and
     * GENDER_WOMEN is 1.
     */
    public static final String GENDER_WOMEN_VALUE = "女";

    public static final String GENDER_MEN_VALUE = "男";
    
    /** 点击同步数据请求通讯录SEND的总个数 */
    public static final int SYNC_COUNT_PER_PAGE = 100;

    /**
     * ***************** 应用程序相关路径 *********************
     */
    public static final Object CACHE_PATH = BasePath.CACHE_PATH;

    public static final Object IMAGE_PATH = BasePath.IMAGE_PATH;

    /**
     * Unlike CACHE_PATH and IMAGE_PATH, which come from BasePath, this and AUDIO_PATH are bare
     * relative names.
     */
    public static final Object FILE_PATH = "file";

    public static final Object AUDIO_PATH = "audio";

    /**
     * String yes/no flags, "1" for yes and "0" for no, so they must be compared with equals rather
     * than parsed.
     */
    public static final String COMMON_IS = "1";

    public static final String COMMON_NOT = "0";

    /**
     * Region levels rise from country "0" through province "1" to city "2".
     */
    public static final String REGIONAL_COUNTRY = "0";

    public static final String REGIONAL_PROVINCE = "1";

    public static final String REGIONAL_CITY = "2";

    /**************** 基础 ********************/
    public static final Integer GENDER_MEN = 0;

    public static final Integer GENDER_WOMEN = 1;

    /**
     * User types are not contiguous: 1, 2 and 3, then 9 for service.
     */
    public static final Integer USER_TYPE_ENTERPRISE = 1;

    public static final Integer USER_TYPE_STUDIO = 2;

    public static final Integer USER_TYPE_INDIVIDUAL = 3;

    public static final Integer USER_TYPE_SERVICE = 9;
    
    /**
     * Authentication states run 0 to 3: not started, in progress, passed, failed.
     */
    public static final Integer UN_AUTHENTICATION_TYPE = 0;
    
    public static final Integer AUTHENTICATION_ING_TYPE_ = 1;
    
    public static final Integer AUTHENTICATION_OK_TYPE = 2;
    
    public static final Integer AUTHENTICATION_FAIL_TYPE = 3;

    /**
     * Result codes are strings and must be matched whole. For example, "00" means OK, while "0" or
     * an integer 0 would not match it.
     */
    public static final String RESULT_CODE_OK = "00";

    public static final String RESULT_CODE_TOKEN = "401";
    
    public static final String RESULT_CODE_BUSINESS_ERROR = "20";
    
    public static final String RESULT_CODE_SYSTEM_ERROR = "99";
    
    public static final String RESULT_CODE_NODATA = "10";

    // 数据库版本号
    public static final int TABLE_VERSION = 1;
    
    /**
     * Action names are plain strings, so senders and receivers must use these exact values.
     */
    public static class Action {
        public static final String LOGIN = "LOGIN";

        public static final String LOGIN_MESSAGE = "LOGINMESSAGE";

        public static final String EXIT_APP = "EXIT_APP";
    }
    
    /**
     * Contract states from 0 to 4, with UNKNOWED (4) as the catch-all.
     */
    public static class ContractStatus {
        
        public static final int WAIT = 0;
        
        public static final int UNACCEPTED = 1;
        
        public static final int ACCEPTED = 2;
        
        public static final int DELETED = 3;
        
        public static final int UNKNOWED = 4;
    }
    
    /**
     * Message states from 0 to 3, in order from sending to delivered to read, with failure at 2.
     */
    public static class MessageStatus {
        
        public static final int SENDING = 0;
        
        public static final int SENDED_SUCCESS = 1;
        
        public static final int SEND_FAILED = 2;
        
        public static final int READED = 3;
    }
    
    /**
     * Message types are contiguous from 0 to 18, so a new type would take 19 to avoid clashing
     * with a stored value.
     */
    public static class MessageType {
        
        public static final int TEXT = 0;
        
        public static final int IMAGE = 1;
        
        public static final int AUDIO = 2;
		
		public static final int READ = 3;
        
		public static final int RETRACT = 4;

        public static final int CARD = 5;
        
        public static final int FILE = 6;
        
        public static final int MEETING = 7;
        
        public static final int BIGFACE = 8;
        
        public static final int CLOUDBLOG = 9;
        
        public static final int CLOUDNOTE = 10;

        public static final int LOCATION = 11;
        
        public static final int GINVITE = 12;
        
        public static final int GREMOVE = 13;
        
        public static final int INVITE = 14;
        
        public static final int WORK = 15;
        
        public static final int POST = 16;

        public static final int EVALUATE = 17;

	    public static final int TEMPCHAT = 18;
    }
    
    /**
     * None of these methods caches its result, so each call performs a fresh key lookup.
     */
    public static class SNS {
        
        public static final String QQ_APPID(Context context) {
            return AgentUtils.getMetaDataByKey(context, "QQ_APPID");
        }
        
        public static final String QQ_APPSECRET(Context context) {
            return AgentUtils.getMetaDataByKey(context, "QQ_APPSECRET");
        }
        
        public static final String WX_APPID(Context context) {
            return AgentUtils.getMetaDataByKey(context, "WX_APPID");
        }
        
        public static final String WX_APPSECRET(Context context) {
            return AgentUtils.getMetaDataByKey(context, "WX_APPSECRET");
        }
        
        public static final String SINA_APPID(Context context) {
            return AgentUtils.getMetaDataByKey(context, "SINA_APPID");
        }
        
        public static final String SINA_APPSECRET(Context context) {
            return AgentUtils.getMetaDataByKey(context, "SINA_APPSECRET");
        }

        public static final String ALIPAY_APPID(Context context) {
            return AgentUtils.getMetaDataByKey(context, "ALIPAY_APPID");
        }

        /**
         * Boolean.parseBoolean gives true only for "true" in any case. A missing, null or other
         * value turns the flag off.
         */
        public static final boolean DEBUG_LOG(Context context) {
            return Boolean.parseBoolean(AgentUtils.getMetaDataByKey(context, "DEBUG_LOG"));
        }

        public static final boolean CAMPAIGN_ON_OFF(Context context) {
            return Boolean.parseBoolean(AgentUtils.getMetaDataByKey(context, "CAMPAIGN_ON_OFF"));
        }
    }
    
    /**
     * Session types 0 to 6 are contiguous. TEMP_CHAT jumps to 50 and is a different value from
     * TEMP_CHAT_MAIN (5).
     */
    public static class ChatSessionType {
        
        public static final int SINGLE_CHAT = 0;

        public static final int GROUP_CHAT = 1;

        public static final int YUN_MI_SHU = 2;
        
        public static final int MEETING = 3;
        
        public static final int NEW_FRIEND = 4;
        
        public static final int TEMP_CHAT_MAIN = 5;

        public static final int FRIEND_INVITE = 6;
        
        public static final int TEMP_CHAT = 50;

    }

    /**
     * The cloud secretary uses the id "10000", while the other entry keys below are simply their
     * own names.
     */
    public static final String YUN_CONTACT_CLOUD_SECRETARY = "10000";

    public static final String YUN_CONTACT_NEW_FRIEND = "YUN_CONTACT_NEW_FRIEND";

    public static final String YUN_CONTACT_MY_GROUP = "YUN_CONTACT_MY_GROUP";

    public static final String YUN_CONTACT_ADD_PHONE_CONTACT = "YUN_CONTACT_ADD_PHONE_CONTACT";

    public static final String YUN_CONTACT_SWEEP = "YUN_CONTACT_SWEEP";
    
    public static final String YUN_MEETING_ITEM = "YUN_MEETING_ITEM";
    
    public static final String YUN_CONTACT_MY_TEAM = "YUN_CONTACT_MY_TEAM";

    /**
     * QR target kinds, written as lower-case words.
     */
    public static class QRType {
        
    	public static final String PERSON = "person";
    	
    	public static final String GROUP = "group";
    	
    	public static final String TEAM = "team";
    	
    	public static final String PROJECT = "project";
    
    }

    /**
     * LinkedHashMap keeps insertion order, so entries are listed in the order the static block
     * adds them. The map is public and mutable, and right now it holds one entry.
     */
    public static final Map<String, String> YUN_CONTACT_FUNCTION_MAP = new LinkedHashMap<String, String>();

    static {

        YUN_CONTACT_FUNCTION_MAP.put(YUN_CONTACT_MY_GROUP, "我的群组");

    }

    /**
     * Field keys for user-profile changes, spelled exactly as given here, including "adress" and
     * "focuse_tag".
     */
    public static final String[] USER_CHANGE_KEYS = new String[]{"user_name", "yuke", "adress", "tag", "phone", "company", "position", "signature", "gender", "education", "experience", "introduction", "focuse_tag", "defined_tag"};

    /**
     * Guide drawables in display order, four pages.
     */
    public static final int[] GUIDES = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
            R.drawable.guide4};
}
