/*
 * Holds the listeners for one message type and runs each of them for every message the manager
 * passes to deliver.
 */
package com.selmera.xmpp.signal;

import com.selmera.xmpp.signal.callback.YHSignalNotificationListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.packet.Message;

public class YHSignalNotify {
	
	private Message.Type type;
		
	/**
	 * Copy-on-write so deliver can iterate while listeners are added or removed; adding the same
	 * listener twice keeps one entry.
	 */
	private final Set<YHSignalNotificationListener> listeners = new CopyOnWriteArraySet<YHSignalNotificationListener>();

	private YHSignalNotifyManager manager;

	YHSignalNotify(YHSignalNotifyManager manager, Message.Type type) {
		this.manager = manager;
		this.type = type;
	}

	public void addMessageListener(YHSignalNotificationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(YHSignalNotificationListener listener) {
		listeners.remove(listener);
	}

	public Set<YHSignalNotificationListener> getListeners() {
		// A read-only view backed by the live set, so it shows later additions and removals.
		return Collections.unmodifiableSet(listeners);
	}

	void deliver(Message message) {
		for (YHSignalNotificationListener listener : listeners) {
			listener.processMessage(YHSignalNotify.this, message);
		}
	}

	public Message.Type getType() {
		return type;
	}

	public void setType(Message.Type type) {
		this.type = type;
	}
}
