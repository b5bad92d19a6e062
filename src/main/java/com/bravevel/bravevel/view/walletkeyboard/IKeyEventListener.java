/*
 * Receives one key press as its type and its key string.
 */
package com.bravevel.bravevel.view.walletkeyboard;

/**
 * 键盘事件监听
 */

public interface IKeyEventListener {

	public void onKeyDown(int type, String key2);

}
