/*
 * Builds the HTTP endpoint URLs the app calls by joining a host read at runtime from the
 * AndroidManifest metadata with a fixed path. The outer class reads the keys SSO_HTTPS_HOST,
 * BUSS_HTTPS_HOST and XMPP_SERVER itself through PackageManager. Every builder in the nested Path
 * class instead passes SSO_HTTPS_HOST or BUSS_HTTPS_HOST to AgentUtils.getMetaDataByKey and
 * appends its own literal path. Nothing is cached, so each call repeats the host lookup. Many Path
 * results still contain %s placeholders, which the caller fills, for example with String.format,
 * in the order they appear.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 该类定义了所有的HTTP服务接口的路径
 */
public class ServerConstants {
    public static final String DOMAIN = "service.example";

    public static final String FILE_SERVER_URL = "";

    /**
     * Returns the manifest metadata value stored under SSO_HTTPS_HOST. The Path builders for
     * login, register, logout, password, phone binding and push channel use the same key, but they
     * read it through AgentUtils rather than through this method.
     */
    public static final String SSO_HTTPS_HOST(Context context) {

        return getMetaDataByKey(context, "SSO_HTTPS_HOST");

    }
    /**
     * Returns the manifest value under BUSS_HTTPS_HOST, the key that most Path builders prefix,
     * including those for posts, wallet, promotion, contract and common data.
     */
    public static final String BUSS_HTTPS_HOST(Context context) {
        return getMetaDataByKey(context, "BUSS_HTTPS_HOST");
    }
    /**
     * Returns the manifest value under XMPP_SERVER. No Path builder uses this key.
     */
    public static final String XMPP_SERVER(Context context) {
        return getMetaDataByKey(context, "XMPP_SERVER");

    }

    /**
     * Get metadata by key from  AndroidManifest.xml
     */
    private static String getMetaDataByKey(Context context, String key) {
        // Declared outside the try so that the lookup result can still be read after the catch
        // block.
        ApplicationInfo appInfo = null;
        try {
            // The GET_META_DATA flag is what makes PackageManager fill ApplicationInfo.metaData.
            // Without it the bundle is not loaded, and the key read below has nothing to look in.
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Bundle.getString returns null when the key is absent or its value is not a string, so a
        // missing manifest entry yields null rather than an exception from this line.
        return appInfo.metaData.getString(key);
    }

    /**
     * Groups the URL builders. Each one takes a Context only so the host can be read from manifest
     * metadata, then appends a literal path. Several builders return identical strings, so a
     * caller selects the operation by how it sends the request, not by the URL alone. Editing one
     * builder never changes its twins.
     */
    public static class Path {

        /**
         * APP升级检查路径
         */
        public static final String APP_UPDATE_PATH = "apk/bravevel_android.apk";
        /**
         * Uses the SSO host rather than the business host, so the version check follows the
         * SSO_HTTPS_HOST entry.
         */
        public static String APP_CHECK_UPDATE(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/version";
        }

        public static String SENDIM(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/send/im";
        }

        /**
         * 获取广告界面图片
         */
        public static String ADVERTISEMENT(Context context) {
            // The result ends with "?", so the caller appends its query string directly, with no
            // further separator.
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/common/advertising/screen?";
        }

        /**
         * 登录路径
         */
        public static String LOGIN(Context context) {
            // Login, relogin, third-party login, logout, register and password paths all sit under
            // /user on the SSO host.
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/login";
        }
        public static String RELOGIN(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/relogin";
        }
        /**
         * 第三方登录路径
         */
        public static String SNS_LOGIN(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/third/login";
        }

        /**
         * 注销路径
         */
        public static String LOGOUT(Context context) {
            // Ends with a trailing slash, unlike the other SSO paths, so anything appended becomes
            // a new path segment.
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/logout/";
        }

        /**
         * 注册
         */
        public static String REGISTER(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/register";
        }

        /**
         * 设置密码
         */
        public static String PASSWORD(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/register/password";
        }

        /**
         * 修改密码
         */
        public static String PASSWORD_CHANGE(Context context) {
            // Returns the same string as FIND_PASSWORD_SET.
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/password";
        }

        /**
         * 重新获取验证码
         */
        public static String REGISTER_PHONE(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/register/phone";
        }

        /**
         * 通过手机获取验证码
         */
        public static String FIND_PASSWORD_BY_PHONE(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/phone";
        }

        /**
         * 找回密码设置
         */
        public static String FIND_PASSWORD_SET(Context context) {
            // Identical to PASSWORD_CHANGE, /user/password on the SSO host.
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/password";
        }

        /**
         * 修改手机验证验证码
         */
        public static String PHONE_CHANGE_CHECK(Context context) {
            // The path is /user/change/password, one segment deeper than PHONE_CHANGE's
            // /user/change.
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/change/password";
        }

        /**
         * 修改绑定手机
         */
        public static String PHONE_CHANGE(Context context) {
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/change";
        }


        /**
         * 批量上传图片相关
         */
        public static String GET_MULT_FILE_UPLOAD_TOKEN(Context context) {
            // The batch upload token comes from /file/upload/token. The single-file variant below
            // uses /file/upload/singletoken on the same host.
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/file/upload/token";
        }

        public static String SERVICE_CREATE_UPDATE(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/user/service";
        }

        /**
         * 上传单个图片
         * 获取图片token单个
         */
        public static String GET_FILE_UPLOAD_TOKEN(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/file/upload/singletoken";
        }

        /**
         * 获取图片服务的token
         * 获取文件下载token
         */
        public static String GET_FILE_DOWNLOAD_TOKEN(Context context) {
            // Download tokens use /file/download/singletoken, mirroring the single upload token
            // path.
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/file/download/singletoken";
        }

        /**
         * 获取用户信息
         */
        public static String GET_PERSON_INFO(Context context) {
            // Plain /user on the business host. GET_PERSON_INFO_BY_PHONE and
            // GET_PERSON_VISITOR_INFO extend it with /phone and /visit.
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/user";
        }
        public static String GET_PERSON_VISITOR_INFO(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/user/visit";
        }

        public static String USER_AUTHENTICATION(Context context){
            return  AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/user/authentication";
        }

        /**
         * 通过手机获取用户信息
         */
        public static String GET_PERSON_INFO_BY_PHONE(Context context) {
            // The path /user/phone is also returned by FIND_PASSWORD_BY_PHONE, but there it sits
            // on the SSO host. The host key is the only difference between the two URLs.
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/user/phone";
        }
        /**
         * 精确搜索某人
         */
        public static String SEARCH_PERSON_INFO(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/contact/search";
        }

        /**
         * 创建会议
         */
        public static String CREATE_MEETING_INFO(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/meeting";
        }
        /**
         * 更新固定频道推送信息
         */
        public static String UPDATE_PUSH_INFO(Context context) {
            // Unlike the neighbouring user-data builders, this one prefixes the SSO host.
            return AgentUtils.getMetaDataByKey(context,"SSO_HTTPS_HOST") + "/user/channel";
        }

        /**
         * 创建收藏项
         */
        public static String FAVORITE(Context context) {
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/favorite";
        }

        public static String GET_BIG_FACE_LIST(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/face/lib";
        }

        /**
         * 创建笔记路径
         */

        public static String POST_NOT_CREATE_ITEM(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/note";
        }

        /**
         * 关注路径
         */
        public static String PUT_FOLLOW_POST(Context context) {
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/user/follow";
        }

        public static String GET_TAG_HOT(Context context) {
            // Returns the bare business host with no path, so the caller must append the entire
            // path itself.
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST");
        }

        /**
         * 获取关注的人发的笔记数量
         */
        public static String GET_FOLLOW(Context context) {
            // GET_FOLLOW and GET_FANS differ only in their first segment: /follow versus /fans,
            // each followed by /post/count.
            return AgentUtils.getMetaDataByKey(context,"BUSS_HTTPS_HOST") + "/follow/post/count";
        }

        public static String GET_FANS(Context context) {
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/fans/post/count";
        }

        public static String SAY_HELLO(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/message";
        }

        public static String BLACK_YUNQUAN(Context context){
            // The trailing slash lets the caller append an id segment directly.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/black/";
        }

        public static String GET_GROUP_INFO(Context context){
            // Ends with "/" for the group segment. For example, with host H and appended "7", the
            // URL becomes H/group/7.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/group/";
        }

        public static String JOIN_GROUP(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/group/join";
        }


        /**
         * 获取用户钱包信息
         */

        public static String GET_USER_WALLET(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/wallet";
        }

        public static String GET_USER_WALLET_ACCOUNT_DETAIL(Context context, String startTime,String endTime,String count, String page) {
            // The arguments are concatenated exactly as given after "?&", with no URL encoding.
            // For example, startTime "100", endTime "200", count "20" and page "1" give
            // H/user/wallet/detail?&start_time=100&end_time=200&count=20&page=1. A null argument
            // becomes the text "null".
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/wallet/detail?&start_time=" + startTime + "&end_time=" + endTime + "&count=" + count + "&page=" + page;
        }

        public static String GET_USER_WALLET_RECHARGE_RECORD(Context context, String startTime,String endTime,String count, String page) {
            // Same concatenation as the wallet detail builder, but without the "&" after "?". For
            // example, "1","2","10","3" gives
            // H/wallet/recharge/detail?start_time=1&end_time=2&count=10&page=3.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/recharge/detail?start_time=" + startTime + "&end_time=" + endTime + "&count=" + count + "&page=" + page;
        }

        public static String GET_USER_WALLET_CASHOUT_RECORD(Context context, String startTime,String endTime,String count, String page) {
            // Built by the same direct concatenation, with no encoding, under /wallet/cash/mine.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/cash/mine?start_time=" + startTime + "&end_time=" + endTime + "&count=" + count + "&page=" + page;
        }
        public static String GET_USER_WALLET_RECHARGE_DETAIL(Context context, String tradeNo){
            // The trade number is appended raw as the last path segment.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/recharge/" + tradeNo;
        }

        public static String GET_USER_WALLET_RED_DETAIL(Context context, String tradeNo, String tradeCode){
            // The trade number becomes a path segment and the trade code a query value. For
            // example, "T1" and "C2" give H/wallet/redpacket/dpromotion/T1?trade_code=C2.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/redpacket/dpromotion/" + tradeNo + "?trade_code=" + tradeCode;
        }

        public static String GET_USER_WALLET_CASHOUT_DETAIL(Context context, String tradeNo){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/cash/" + tradeNo;
        }

        public static String GET_RECHARGE_WALLET_ORDER(Context context){
            // Returns the same /wallet/order string as GET_ORDER_STATUS.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/order";
        }

        public static String GET_ORDER_STATUS(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/order";
        }

        public static String GET_WITHDRAW_DETAIL(Context context){
            // Ends with "cash_type=", so the caller appends the cash type value and nothing else
            // is needed.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/cash/confine?cash_type=";
        }

        public static String GET_WITHDRAW_APPLY(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/cash";
        }
        /**
         * The three pay-password builders differ only in their last segment: /password/verify,
         * /password and /oldPassword, all under /wallet.
         */
        public static String GET_USER_PAY_PASSWORD_CHECK(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/password/verify";
        }

        public static String WALLET_PAY_PASSWORD_SET(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/password";
        }

        public static String WALLET_PAY_PASSWORD_OLD_CHECK(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/oldPassword";
        }
        /**
         * 获取笔记
         */
        public static String GET_POST(Context context) {
            // Has three placeholders in the order count, draft, type. For example,
            // String.format(url, "10", "0", "1") yields H/post?count=10&draft=0&type=1.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post?count=%s&draft=%s&type=%s";
        }
        public static String PUBLISH_POST(Context context) {
            // Returns the same /post string as POST_CREATE.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post";
        }

        public static String COMMON_DISTRICT(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/district";
        }

        //行业数据
        public static String COMMON_INDUSTRY(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/industry";

        }

        //创建笔记
        public static String POST_CREATE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post";
        }
        //删除笔记
        public static String POST_DELETE(Context context){
            // Returns the same "/post/%s" as POST_UPDATE, POST_GET and POST_DETAIL. For example,
            // String.format(url, "42") yields H/post/42.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s";
        }

        //更新笔记
        public static String POST_UPDATE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s";

        }

        public static String POST_GET(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s";
        }

        public static String CONFIRM_APPLY(Context context){
            // Has two placeholders: the first fills the segment after /post, the second the
            // segment after /apply.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/apply/%s";
        }

        public static String MORE_CONFIRM_APPLY(Context context){
            // Returns the same "/post/%s/apply" string as APPLY_HUO.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/apply";
        }

        public static String POST_LIKE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/like/post/%s";
        }

        public static String APPLY_HUO(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/apply";
        }
        public static String COMPLETION_HUO(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/complete";
        }

        public static String MORE_COMPLETION_HUO(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/end";
        }

        public static String APPLY_COMPLETION_HUO(Context context){
            // Takes the same two segments as CONFIRM_APPLY, followed by a fixed /end.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/apply/%s/end";
        }

        public static String GET_POST_ESTIMATE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/estimate";
        }

        /**
         * Each builder from here to READ_POST takes only the post segment and adds a fixed action
         * suffix.
         */
        public static String TOP_POST(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/top";
        }

        public static String COMMENT_POST(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/comment";
        }

        public static String LIKE_POST(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/like";
        }

        public static String READ_POST(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/read";

        }



       //关注列表
        public static String FOLLOW_MAN_LIST(Context context){
            // Has four placeholders: start_time, end_time, count, page. FANS_MAN_LIST uses the
            // same order under /user/fans.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/follow?start_time=%s&end_time=%s&count=%s&page=%s";
        }
        //粉丝列表

        public static String FANS_MAN_LIST(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/fans?start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String FOLLOW_MAN_CHECK(Context context){
            // The single %s is the path segment after /user/follow.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/follow/%s";
        }

        public static String COVER(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/slider";
        }

        public static String COMMON_SENSITIVE(Context context){
            // The one placeholder is the timestamp query value. POST_GRADE below follows the same
            // shape under /common/grade.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/sensitive?timestamp=%s";
        }

        public static String ESTIMATE_POST(Context context){
            // The %s is the user segment. ESTIMATE_POST_MORE drops that segment and uses
            // /user/estimate.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/%s/estimate";
        }

        public static String ESTIMATE_POST_MORE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/estimate";
        }

        public static String POST_USER_NOTE(Context context){
            // Has five placeholders: uid, start_time, end_time, count, page.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/user?uid=%s&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String POST_SLIDER(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/slider";
        }

        public static String POST_REPORT(Context context){
            // Has two consecutive path placeholders after /report.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/report/%s/%s";
        }

        public static String POST_GRADE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/grade?timestamp=%s";
        }

        public static String POST_GRADE_LIST(Context context){
            // The first %s is the user path segment, followed by four query values: start_time,
            // end_time, count, page.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/%s/grade?start_time=%s&end_time=%s&count=%s&page=%s";
        }
        public  static String POST_MY_NOTE_LIST(Context context){
            // Has eight placeholders, from uid through type. The trailing sort_time=2 is literal
            // and cannot be changed through format arguments.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/user?uid=%s&start_time=%s&end_time=%s&count=%s&page=%s&draft=%s&status=%s&type=%s&sort_time=2";
        }

        public static String POST_SEND_HUO_LIST(Context context){
            // Has nine placeholders, ending with reposted, and carries no fixed sort_time, unlike
            // POST_MY_NOTE_LIST.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/user?uid=%s&start_time=%s&end_time=%s&count=%s&page=%s&draft=%s&status=%s&type=%s&reposted=%s";
        }

        public static String POST_MY_LIVE_LIST(Context context){
            // Has seven placeholders, from start_time to sub, with sort_time=2 fixed.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/circle?start_time=%s&end_time=%s&count=%s&page=%s&type=%s&relation=%s&sub=%s&sort_time=2";
        }

        public static String POST_CREATE_LIST(Context context){
            // Has seven placeholders: start_time, end_time, count, page, draft, status, type.
            // There is no uid, unlike the other /post/user builders above.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/user?start_time=%s&end_time=%s&count=%s&page=%s&draft=%s&status=%s&type=%s";
        }

        public static String POST_HUO_LIST(Context context){
            // Has five placeholders, ending with tab, with sort_time=2 fixed.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/contract/mine/tab?start_time=%s&end_time=%s&count=%s&page=%s&tab=%s&sort_time=2";
        }

        public static String POST_SELECT_NOTE_LIST(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/user?start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String POST_SEND_NOTE_LIST(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/assign";
        }

        public static String POST_SHARE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/share";
        }

        public static String POST_FORWORD(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/repost";
        }

        public static String POST_TOP_LIST(Context context){
            // The only placeholder is the uid query value.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/top?uid=%s";
        }

        public static String POST_RE_EDIT(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/reedit";
        }
        /**
         * 批量获取笔记详情
         */
        public static String POST_DETAIL_LIST(Context context){
            // Has five placeholders in the order ids, like, comment, apply, att.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/batch?ids=%s&like=%s&comment=%s&apply=%s&att=%s";
        }

        /**
         * 获取资源列表
         */
        public static String COMMON_LIST(Context context){
            // Has six version placeholders in the order district, industry, sensitive, icon,
            // sysparam, district2. Passing fewer than six arguments to String.format throws
            // MissingFormatArgumentException.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common?district_ver=%s&industry_ver=%s&sensitive_ver=%s&icon_ver=%s&sysparam_ver=%s&district2_ver=%s";
        }

        /**
         * 获取笔记详情
         */
        public static String POST_DETAIL(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s";
        }

        /**
         * 获取笔记最近和火消息
         */
        public static String NEW_MORE_INFO(Context context){
            // The single placeholder is the ids query value.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/info/timeline?ids=%s";
        }

        /**
         * 获取笔记限制信息
         */
        public static String POST_CONFINE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/confine";
        }

        /**
         * 获取用户身份信息
         */
        public static String USER_TYPE(Context context){
            // The %s is the path segment after /user/type.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/user/type/%s";
        }

        /**
         * 三方登录需要用户绑定手机号码
         */
        public static String THIRD_PHONE(Context context){
            // Uses the SSO host, like SNS_LOGIN, rather than the business host.
            return AgentUtils.getMetaDataByKey(context, "SSO_HTTPS_HOST") + "/user/third/phone";
        }

        public static String PROMOTION_BANNER(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/slider";
        }

        public static String PROMOTION_GENERAL(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/general";
        }

        public static String RED_PACKET_RECIVER(Context context){
            // Has four placeholders after "?&": start_time, end_time, count, page. The sent,
            // received and general promotion lists below follow the same pattern.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/redpacket/receive?&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String SENT_PROMOTION(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/send?&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String RECEIVED_PROMOTION(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/receive?&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String PROMOTION_GENERAL_SENT(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/general/send?&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String PROMOTION_GENERAL_RECEIVED(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/general/receive?&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String RED_PACKET_DETAIL(Context context){
            // Has six placeholders: the path segment after /promotion/direct first, then type,
            // start_time, end_time, count, page.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/%s?type=%s&start_time=%s&end_time=%s&count=%s&page=%s";
        }


        public static String PROMOTION_DIRECT(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct";
        }

        public static String PROMOTION_DIRECT_CONFINE(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/confine";
        }


        public static String PROMOTION_GET_RED(Context context){
            // The %s is the segment between /promotion/direct and /receive.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/%s/receive";
        }

        public static String WALLET_SENT(Context context){
            // WALLET_SENT and WALLET_RECEIVED take the same four values as the promotion lists,
            // but under /wallet/redpacket.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/redpacket/send?&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String WALLET_RECEIVED(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/wallet/redpacket/receive?&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String DELETE_SEND_DPROMOTION(Context context){
            // The two delete builders take a single trailing segment, after /send or after
            // /receive.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/send/%s";
        }

        public static String DELETE_RECEIVED_DPROMOTION(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/promotion/direct/receive/%s";
        }

        public static String COMMON_ADVERTISING(Context context){
            // The os=2 parameter is fixed in the literal, so callers pass nothing.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/advertising/discover?os=2";
        }

        public static String COMMON_ADVERTISING_LIST(Context context){
            // The split literal joins into "?count=%s&page=%s". Unlike PROMOTION_ACTION, it
            // carries no os parameter.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/advertising/center?" +
                    "count=%s&" +
                    "page=%s";
        }

        public static String COMMON_DISCOVER_DATA(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/discover/data";
        }

        public static String MY_HUO_RECEIVE(Context context){
            // Has five placeholders, with status first, then start_time, end_time, count, page.
            // MY_HUO_PUBLISH uses the same order under /contract/create.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/contract/revice?status=%s&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String MY_HUO_PUBLISH(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/contract/create?status=%s&start_time=%s&end_time=%s&count=%s&page=%s";
        }

        public static String FIND_NEAR_TAG(Context context){
            // Has two placeholders: location, then type.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/nearby/hottags?location=%s&type=%s";
        }

        public static String MY_HUO_RECEIVE_STATUS(Context context){
            // The %s is the contract segment before /revice/apply. MY_HUO_PUBLISH_STATUS uses
            // /create/apply.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/contract/%s/revice/apply";
        }

        public static String MY_HUO_PUBLISH_STATUS(Context context){
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/contract/%s/create/apply";
        }

        public static String PROMOTION_ACTION(Context context){
            // The same path as COMMON_ADVERTISING_LIST, with os=2 fixed before count and page.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/advertising/center?os=2&count=%s&page=%s";
        }

        public static String COMMON_DISCOVER_AD(Context context){
            // The same path as COMMON_DISCOVER_DATA, plus a fixed os=2 query.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/common/discover/data?os=2";
        }

        public static String POST_APPLY(Context context){
            // Has two placeholders: the post segment, then the timestamp query value.
            return AgentUtils.getMetaDataByKey(context, "BUSS_HTTPS_HOST") + "/post/%s/apply?timestamp=%s";
        }
    }



}
