/*
 * Fans out incoming notification messages on one XMPP connection to listeners grouped by message
 * type. A sync stanza listener passes each message that matches packetFilter to the YHSignalNotify
 * stored for its type. Callers register listeners through createNotification, which reuses or
 * creates that same per-type object.
 */
package com.selmera.xmpp.signal;

import com.selmera.xmpp.base.YHMessageTypeFilter;
import com.selmera.xmpp.signal.callback.YHSignalNotificationListener;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class YHSignalNotifyManager extends Manager {

	private static final Map<XMPPConnection, YHSignalNotifyManager> INSTANCES = new WeakHashMap<XMPPConnection, YHSignalNotifyManager>();
	private final StanzaFilter packetFilter = new OrFilter(YHMessageTypeFilter.SIGNOTIFY,
			YHMessageTypeFilter.GSIGNOTIFY);
	/**
	 * Keyed by Message.Type string: a headline message and createNotification(l, headline) meet at
	 * the same YHSignalNotify.
	 */
	private Map<String, YHSignalNotify> typeNotifies
		= new ConcurrentHashMap<String, YHSignalNotify>();
	
	public static synchronized YHSignalNotifyManager getInstanceFor(XMPPConnection connection) {
		YHSignalNotifyManager manager = INSTANCES.get(connection);

		if (manager == null) {
			// Only one connection is kept at a time
			INSTANCES.clear();
			manager = new YHSignalNotifyManager(connection);
			INSTANCES.put(connection, manager);
		}

		return manager;
	}
	
	public static YHSignalNotifyManager getManager(XMPPConnection connection) {
		return INSTANCES.get(connection);
	}
	
	private YHSignalNotifyManager(XMPPConnection connection) {
		super(connection);
		
		// Add a packet listener to get messages sent to us
		connection.addSyncStanzaListener(new StanzaListener() {
			public void processPacket(Stanza packet) {
				Message message = (Message) packet;
				YHSignalNotify notify = null;
				if (null == notify) {
					notify = typeNotifies.get(message.getType().toString());
				}
				if (null == notify) {
					// A null listener adds nothing, so a message of a type nobody registered for
					// goes to an empty set.
					notify = createNotification(null, message.getType());
				}
				deliverMessage(notify, message);
			}
		}, packetFilter);

		INSTANCES.put(connection, this);
	}
	
	/**
	 * Listeners run in turn on the thread Smack uses for sync listeners, so a slow one holds up
	 * later stanzas.
	 */
	private void deliverMessage(YHSignalNotify notify, Message message) {
		notify.deliver(message);
	}

	/**
	 * Synchronized so two callers asking for the same type share one object instead of each
	 * creating its own.
	 */
	public synchronized YHSignalNotify createNotification(YHSignalNotificationListener listener, Message.Type type) {
		YHSignalNotify notify = null;
		if (null == notify) {
			notify = typeNotifies.get(type.toString());
		}
		if (null == notify) {
			notify = new YHSignalNotify(this, type);
		}
		notify.addMessageListener(listener);
		typeNotifies.put(type.toString(), notify);
		return notify;
	}

}
