/*
 * Contract for a password entry view: reading, setting and clearing the password, choosing its
 * PasswordType, showing or hiding it, and listening for changes.
 */
package com.bravevel.bravevel.view;

interface PasswordView {
	// 获取密码
	String getPassWord();

	// 清除密码
	void clearPassword();

	// 设置密码
	void setPassword(String password);

	// 设置密码输入类型
	void setPasswordType(PasswordType type);

	// 设置密码输入框中的密码可见或不可见
	void setPasswordVisibility(boolean visible);

	// 切换密码可见或不可见
	void togglePasswordVisibility();

	// 密码输入改变监听器
	void setOnPasswordChangedListener(PasswordViewGrid.OnPasswordChangedListener listener);

}
