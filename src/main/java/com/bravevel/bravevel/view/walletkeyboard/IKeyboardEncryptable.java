/*
 * Converts between plain text and an encrypted object, in both directions.
 */
package com.bravevel.bravevel.view.walletkeyboard;

/**
 * 加密接口
 */
public interface IKeyboardEncryptable {
	
	
	public String decrypt(Object obj);
	
	
	public Object encrypt(String text);
	
}
