package com.bravevel.bravevel.view.walletkeyboard;

/**
 * The completion value is an Object, while per-key values are Strings.
 */
public interface IPasswordCallback {



	/**
	 * 按键事件
	 * 
	 * @param value
	 */
	public void onKeyDownEvent(String value);


    /**
     * 退出
     */
	public void onInputCancel();

	/**
	 * 忘记密码
	 */
	public void onPasswordForget();

	/**
	 * 输入完毕时调用
	 * 
	 * @param value
	 */
	public void onInputComplete(Object value);

}
