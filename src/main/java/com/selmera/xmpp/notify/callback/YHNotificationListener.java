package com.selmera.xmpp.notify.callback;

import com.selmera.xmpp.notify.YHNotification;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息通知监听器
 */
public interface YHNotificationListener {

	/**
	 * 收信监听
	 */
	public void processMessage(YHNotification get, Message send);
}
