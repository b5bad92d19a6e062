/*
 * Numeric error code constants, each annotated with its meaning, for comparison with the code of a
 * parsed error.
 */
package com.app.yunhuoer.base.error;

public interface ErrorCode {
    /** token不合法 */
    public static final int TOKEN_INVALID = 32770;
    /** 当前用户已经是联系人，不能添加 */
    public static final int ALREADY_BEEN_FRIEND = 53281;
    /** 没有与该用户的联系关系，无法删除 */
    public static final int DELETE_FRIEND_NO_RELATIONSHIP = 53282;
    /** 该手机号已经被注册 */
    public static final int MOBILE_ALREADY_REGISTERED = 50262;
    /** 验证码错误 */
    public static final int SMS_CODE_ERROR = 50258;
}
