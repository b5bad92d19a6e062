package com.bravevel.bravevel.view;

/**
 * Input modes passed to PasswordView.setPasswordType.
 */
public enum PasswordType {
    // 数字密码
    NUMBER,
    // 英文密码
    TEXT,
    // 明文密码
    TEXTVISIBLE,
    // 网页密码
    TEXTWEB
}
