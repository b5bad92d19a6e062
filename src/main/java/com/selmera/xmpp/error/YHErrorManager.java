package com.selmera.xmpp.error;

import com.selmera.xmpp.base.YHIQResultTypeFilter;
import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * Per-connection manager that hands the server's error IQs to the listener registered for them.
 */
public class YHErrorManager extends Manager {

	/**
	 * Holds at most one manager, like the other managers: a new connection drops the old one.
	 */
	private static final Map<XMPPConnection, YHErrorManager> INSTANCES = new WeakHashMap<XMPPConnection, YHErrorManager>();

	/**
	 * One listener per IQ type string; adding a listener replaces the one held for its type, so
	 * re-adding on every reconnect does not multiply the callbacks.
	 */
	private final Map<String, YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();

	private YHErrorManager(XMPPConnection connection) {
		super(connection);
		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet) {
				UnparsedIQ iq = (UnparsedIQ) packet;
				YHIQResultTypeListener listener = typeListeners.get(iq.getType().toString());
				// Errors nobody listens for are dropped.
				if (listener != null) {
					listener.processMessage(new YHJsonIQBase(iq));
				}
			}
		}, YHIQResultTypeFilter.ERROR);
		INSTANCES.put(connection, this);
	}

	public static synchronized YHErrorManager getInstanceFor(XMPPConnection connection) {
		YHErrorManager manager = INSTANCES.get(connection);
		if (manager == null) {
			INSTANCES.clear();
			manager = new YHErrorManager(connection);
			INSTANCES.put(connection, manager);
		}
		return manager;
	}

	/**
	 * Never creates a manager; returns null when none exists for the connection.
	 */
	public static synchronized YHErrorManager getManager(XMPPConnection connection) {
		return INSTANCES.get(connection);
	}

	public void addListener(YHErrorResultListener listener) {
		typeListeners.put(listener.getType().toString(), listener);
	}
}
