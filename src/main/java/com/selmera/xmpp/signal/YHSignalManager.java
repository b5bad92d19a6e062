/*
 * Sends signal, group-signal and sync requests as IQ stanzas on one XMPP connection and routes the
 * replies to listeners. Each public send method wraps its body in an IQ, marks it version 1.0 and
 * passes it to sendRequest, which stores the caller's listener under its IQ type, sets a stanza id
 * and sends. An async stanza listener hands each matching IQ to the listener stored for that IQ's
 * type.
 */
package com.selmera.xmpp.signal;

import com.selmera.xmpp.base.YHIQResultTypeFilter;
import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.signal.body.YHGSignal;
import com.selmera.xmpp.signal.body.YHSigSync;
import com.selmera.xmpp.signal.body.YHSignal;
import com.selmera.xmpp.signal.callback.YHGSignalResultListener;
import com.selmera.xmpp.signal.callback.YHSigSyncResultListener;
import com.selmera.xmpp.signal.callback.YHSignalResultListener;
import com.selmera.xmpp.signal.packet.YHGSignalIQ;
import com.selmera.xmpp.signal.packet.YHSigSyncIQ;
import com.selmera.xmpp.signal.packet.YHSignalIQ;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

public class YHSignalManager extends Manager {

	/**
	 * Keys are held weakly, so a dropped connection and its manager go; each connection keeps one
	 * manager.
	 */
	private static final Map<XMPPConnection, YHSignalManager> INSTANCES = new WeakHashMap<XMPPConnection, YHSignalManager>();
	/**
	 * Admits a stanza if any one of the three filters matches, and only such stanzas reach the
	 * listener below.
	 */
	private final StanzaFilter packetFilter = new OrFilter(YHIQResultTypeFilter.SIGNAL_RESULT,
			YHIQResultTypeFilter.GSIGNAL_RESULT, YHIQResultTypeFilter.SIGSYNC_RESULT);
	/**
	 * Keyed by IQ type string, not by stanza id, so each type holds one listener and a later
	 * request replaces an earlier one's listener. It is concurrent because the async listener
	 * reads it on another thread.
	 */
	private Map<String, YHIQResultTypeListener> typeListeners
		= new ConcurrentHashMap<String, YHIQResultTypeListener>();
	
	/**
	 * A connection not already cached gets a new manager; other connections keep theirs.
	 */
	public static synchronized YHSignalManager getInstanceFor(XMPPConnection connection) {
		YHSignalManager manager = INSTANCES.get(connection);

		if (manager == null) {
			manager = new YHSignalManager(connection);
			INSTANCES.put(connection, manager);
		}

		return manager;
	}
	
	/**
	 * Never creates a manager; returns null for a connection that getInstanceFor has not set up.
	 */
	public static synchronized YHSignalManager getManager(XMPPConnection connection) {
		return INSTANCES.get(connection);
	}
	
	private YHSignalManager(XMPPConnection connection) {
		super(connection);
		
		connection.addAsyncStanzaListener(new StanzaListener() {
			public void processPacket(Stanza packet) {
				// The cast assumes every stanza passing packetFilter arrives as an UnparsedIQ.
				UnparsedIQ message = (UnparsedIQ)packet;
				YHIQResultTypeListener listener = null;
				if (null == listener) {
					listener = typeListeners.get(message.getType().toString());
				}
				if (null == listener) {
					// When no listener is stored for this type, a no-op one is created and cached,
					// so the stanza is dropped.
					listener = createListener(message.getType());
				}
				YHJsonIQBase jsonIQ = new YHJsonIQBase(message);
				listener.processMessage(jsonIQ);
			}
		}, packetFilter);

		INSTANCES.put(connection, this);
	}
	
	private class DefaultResultTypeListener extends YHIQResultTypeListener {
		@Override
		public void processMessage(YHJsonIQBase message) {
		}
	}
	
	/**
	 * Caching the no-op listener lets later stanzas of this type reuse it until a sendRequest
	 * stores a real one in its place.
	 */
	private YHIQResultTypeListener createListener(IQ.Type type) {
		YHIQResultTypeListener listener = new DefaultResultTypeListener();
		listener.setType(type);
		typeListeners.put(listener.getType().toString(), listener);
		return listener;
	}

	private void sendRequest(YHJsonIQBase message)
			throws SmackException.NotConnectedException {
		// An unset sender is filled in with the connection's own user.
		if (null == message.getFrom()) {
			message.setFrom(connection().getUser());
		}
		connection().sendStanza(message);
	}
	
	private void sendRequest(YHJsonIQBase message, String id, YHIQResultTypeListener listener) 
			throws SmackException.NotConnectedException {
		// The listener is stored before sending so a reply that comes back at once finds it. A
		// null listener throws NullPointerException here, before anything is sent.
		typeListeners.put(listener.getType().toString(), listener);
		// A null id gets a random UUID string.
		if (null == id) {
			message.setStanzaId(UUID.randomUUID().toString());
		} else {
			message.setStanzaId(id);
		}
		sendRequest(message);
	}
	
	/**
	 * The group and sync methods below follow the same steps with their own IQ types.
	 */
	public void sendSignalRequest(YHSignal body, String id, String to, YHSignalResultListener listener)
			throws SmackException.NotConnectedException {
		YHSignalIQ message = new YHSignalIQ(body);
		message.setVer("1.0");
		message.setTo(to);
		sendRequest(message, id, listener);
	}
	
	public void sendGSignalRequest(YHGSignal body, String id, String to, YHGSignalResultListener listener)
			throws SmackException.NotConnectedException {
		YHGSignalIQ message = new YHGSignalIQ(body);
		message.setVer("1.0");
		message.setTo(to);
		sendRequest(message, id, listener);
	}
	
	public void sendSyncRequest(YHSigSync body, String id, String to, YHSigSyncResultListener listener)
			throws SmackException.NotConnectedException {
		YHSigSyncIQ message = new YHSigSyncIQ(body);
		message.setVer("1.0");
		message.setTo(to);
		sendRequest(message, id, listener);
	}
}
