/*
 * Callback contract that receives a YHSignalNotify together with a Smack Message in a single call.
 */
package com.selmera.xmpp.signal.callback;

import com.selmera.xmpp.signal.YHSignalNotify;

import org.jivesoftware.smack.packet.Message;

public interface YHSignalNotificationListener {
    public void processMessage(YHSignalNotify notify, Message msg);
}
