/*
 * Sends group requests and delivers their results through one Smack manager per connection. Each
 * sendG*Request builds a YHJsonIQBase of its own IQ type with version "1.0", sets the recipient
 * and hands it to sendRequest, which stores the listener under its result type, fills in the id
 * and sender, and sends. An async stanza listener, installed when the manager is created, accepts
 * the nine group result types and calls the listener stored for the incoming type. Listeners stay
 * in the map after use, so later results of that type reach them too.
 */
package com.selmera.xmpp.group;

import com.selmera.xmpp.base.YHIQResultTypeFilter;
import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.group.body.YHGroupCreate;
import com.selmera.xmpp.group.body.YHGroupGet;
import com.selmera.xmpp.group.body.YHGroupInvite;
import com.selmera.xmpp.group.body.YHGroupJoin;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.group.body.YHGroupUpdate;
import com.selmera.xmpp.group.callback.YHGAddRosterResultListener;
import com.selmera.xmpp.group.callback.YHGCreateResultListener;
import com.selmera.xmpp.group.callback.YHGDeleteRosterResultListener;
import com.selmera.xmpp.group.callback.YHGGetResultListener;
import com.selmera.xmpp.group.callback.YHGInviteResultListener;
import com.selmera.xmpp.group.callback.YHGJoinResultListener;
import com.selmera.xmpp.group.callback.YHGOwnerResultListener;
import com.selmera.xmpp.group.callback.YHGRemoveResultListener;
import com.selmera.xmpp.group.callback.YHGUpdateResultListener;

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

/**
 * Per-connection Smack manager that sends the group IQs (to the group's JID, or to the service
 * for a new group) and hands their results to the listener registered for the result type.
 */
public class YHGroupManager extends Manager {

	/**
	 * Holds one manager per connection; weak keys let a dropped connection and its manager go.
	 */
	private static final Map<XMPPConnection, YHGroupManager> INSTANCES = new WeakHashMap<XMPPConnection, YHGroupManager>();

	/**
	 * One listener per result type string; each request replaces the listener of its type.
	 */
	private final Map<String, YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();

	/**
	 * There is one filter per send method below; a new request type also needs its result filter
	 * added here, or its listener never fires.
	 */
	private final StanzaFilter packetFilter = new OrFilter(
			YHIQResultTypeFilter.GCREATE_RESULT,
			YHIQResultTypeFilter.GGET_RESULT,
			YHIQResultTypeFilter.GINVITE_RESULT,
			YHIQResultTypeFilter.GJOIN_RESULT,
			YHIQResultTypeFilter.GREMOVE_RESULT,
			YHIQResultTypeFilter.GUPDATE_RESULT,
			YHIQResultTypeFilter.GOWNER_RESULT,
			YHIQResultTypeFilter.GADDROSTER_RESULT,
			YHIQResultTypeFilter.GDELETEROSTER_RESULT);

	private YHGroupManager(XMPPConnection connection) {
		super(connection);
		// Async, so callbacks run on Smack's executor threads; the ConcurrentHashMap lets these
		// lookups overlap puts from sendRequest.
		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet) {
				// The cast assumes every IQ the filter passes arrives as an UnparsedIQ; any other
				// class would throw ClassCastException here.
				UnparsedIQ iq = (UnparsedIQ) packet;
				// Uses the same string form that sendRequest used as the key, so a gget_result IQ
				// finds the listener stored by sendGGetRequest.
				YHIQResultTypeListener listener = typeListeners.get(iq.getType().toString());
				// Results nobody asked for are dropped.
				if (listener != null) {
					// The listener gets a fresh YHJsonIQBase built from the raw IQ; cloneFrom on
					// YHGGetResultIQ or YHGCreateResultIQ turns it into a typed IQ.
					listener.processMessage(new YHJsonIQBase(iq));
				}
			}
		}, packetFilter);
		INSTANCES.put(connection, this);
	}

	/**
	 * Synchronized, so concurrent first calls for one connection create one manager and install
	 * one stanza listener.
	 */
	public static synchronized YHGroupManager getInstanceFor(XMPPConnection connection) {
		YHGroupManager manager = INSTANCES.get(connection);
		if (manager == null) {
			manager = new YHGroupManager(connection);
			INSTANCES.put(connection, manager);
		}
		return manager;
	}

	/**
	 * Never creates a manager; returns null when none exists for the connection.
	 */
	public static synchronized YHGroupManager getManager(XMPPConnection connection) {
		return INSTANCES.get(connection);
	}

	/**
	 * The listener is registered before sending; a null id gets a random UUID and the sender is
	 * the connection's user unless set.
	 */
	private void sendRequest(YHJsonIQBase packet, String packetId, YHIQResultTypeListener listener)
			throws SmackException.NotConnectedException {
		// Stored before sending so that an immediate reply finds it; a second request of the same
		// type sent before the first answer replaces it, and both answers then go to the second
		// listener.
		typeListeners.put(listener.getType().toString(), listener);
		// With packetId null the IQ gets a fresh random UUID string; with "g1" it goes out with id
		// "g1".
		packet.setStanzaId(packetId == null ? UUID.randomUUID().toString() : packetId);
		// A sender already set on the packet is kept; only a missing one is filled in from the
		// logged-in user.
		if (packet.getFrom() == null) {
			packet.setFrom(connection().getUser());
		}
		// If this throws NotConnectedException, the listener stored above stays registered even
		// though nothing was sent.
		connection().sendStanza(packet);
	}

	/**
	 * The JID to use for later requests to the new group comes back in the gcreate_result, which
	 * YHGCreateResultIQ parses into YHGroupCreateResult.
	 */
	public void sendGCreateRequest(YHGroupCreate body, String packetId, String to, YHGCreateResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gcreate, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	/**
	 * The YHGroupGet body is empty; the group's data comes back as gget_result and parses into
	 * YHGroupGetResult through YHGGetResultIQ.
	 */
	public void sendGGetRequest(YHGroupGet body, String packetId, String to, YHGGetResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gget, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	public void sendGInviteRequest(YHGroupInvite body, String packetId, String to, YHGInviteResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.ginvite, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	public void sendGJoinRequest(YHGroupJoin body, String packetId, String to, YHGJoinResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gjoin, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	public void sendGRemoveRequest(YHGroupRemove body, String packetId, String to, YHGRemoveResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gremove, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	public void sendGUpdateRosterRequest(YHGroupUpdate body, String packetId, String to, YHGUpdateResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gupdate, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	/**
	 * Takes the same YHGroupUpdate body as sendGUpdateRosterRequest but sends it as gowner, so the
	 * answer goes to a YHGOwnerResultListener.
	 */
	public void sendGOwnerRequest(YHGroupUpdate body, String packetId, String to, YHGOwnerResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gowner, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	public void sendGAddRosterRequest(YHGroupInvite body, String packetId, String to, YHGAddRosterResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gaddroster, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	public void sendGDeleteRosterRequest(YHGroupRemove body, String packetId, String to, YHGDeleteRosterResultListener listener) throws SmackException.NotConnectedException {
		YHJsonIQBase packet = new YHJsonIQBase(IQ.Type.gdeleteroster, "1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}
}
