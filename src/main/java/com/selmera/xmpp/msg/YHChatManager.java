/*
 * Sends chat, gchat and device-logout IQs and delivers their results through one Smack manager per
 * connection. Every public sendChat* method passes its body to sendChat, which wraps it in a
 * YHChatIQ, and every sendGChat* method passes its body to sendGChat, which uses a YHGChatIQ.
 * Both, like sendDevlogout, end in sendRequest, which stores the listener under its result type,
 * sets the id and sender, and sends. An async stanza listener installed at creation accepts the
 * chat, gchat and devlogout results and calls the stored listener with the IQ wrapped in a
 * YHJsonIQBase.
 */
package com.selmera.xmpp.msg;

import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHIQResultTypeFilter;
import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.msg.body.YHMsgAudio;
import com.selmera.xmpp.msg.body.YHMsgCard;
import com.selmera.xmpp.msg.body.YHMsgEvaluate;
import com.selmera.xmpp.msg.body.YHMsgFace;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgLocation;
import com.selmera.xmpp.msg.body.YHMsgMCard;
import com.selmera.xmpp.msg.body.YHMsgNote;
import com.selmera.xmpp.msg.body.YHMsgPost;
import com.selmera.xmpp.msg.body.YHMsgReaded;
import com.selmera.xmpp.msg.body.YHMsgRetract;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.msg.body.YHMsgWork;
import com.selmera.xmpp.msg.callback.YHChatResultListener;
import com.selmera.xmpp.msg.callback.YHDevLogoutResultListener;
import com.selmera.xmpp.msg.callback.YHGChatResultListener;
import com.selmera.xmpp.msg.packet.YHChatIQ;
import com.selmera.xmpp.msg.packet.YHDevLogoutIQ;
import com.selmera.xmpp.msg.packet.YHGChatIQ;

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
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * Per-connection Smack manager that sends chat (to a user) and gchat (to a group) IQs and the
 * device logout, and hands their results to the listener registered for the result type.
 */
public class YHChatManager extends Manager {

	/**
	 * Holds one manager per connection; weak keys let a dropped connection and its manager go.
	 */
	private static final Map<XMPPConnection, YHChatManager> INSTANCES = new WeakHashMap<XMPPConnection, YHChatManager>();

	/**
	 * One listener per result type string; each request replaces the listener of its type.
	 */
	private final Map<String, YHIQResultTypeListener> typeListeners = new ConcurrentHashMap<String, YHIQResultTypeListener>();

	/**
	 * There is one filter per listener class used below: every sendChat* call registers a
	 * YHChatResultListener and every sendGChat* call a YHGChatResultListener, so three filters
	 * cover all the send methods.
	 */
	private final StanzaFilter packetFilter = new OrFilter(
			YHIQResultTypeFilter.CHAT_RESULT,
			YHIQResultTypeFilter.GCHAT_RESULT,
			YHIQResultTypeFilter.DEVLOGOUT_RESULT);

	private YHChatManager(XMPPConnection connection) {
		super(connection);
		// Async, so callbacks run on Smack's executor threads rather than the sender's; the
		// ConcurrentHashMap lets these lookups overlap puts from sendRequest.
		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet) {
				// Assumes each IQ the filter passes arrives as an UnparsedIQ; any other class
				// would throw ClassCastException here.
				UnparsedIQ iq = (UnparsedIQ) packet;
				// Looks up the incoming IQ's type string, the same form sendRequest used as the
				// key, so a chat result finds the YHChatResultListener last passed to any
				// sendChat* method.
				YHIQResultTypeListener listener = typeListeners.get(iq.getType().toString());
				// Results nobody asked for are dropped.
				if (listener != null) {
					// The listener gets a fresh YHJsonIQBase built from the raw IQ, not the
					// YHChatIQ that was sent.
					listener.processMessage(new YHJsonIQBase(iq));
				}
			}
		}, packetFilter);
		INSTANCES.put(connection, this);
	}

	/**
	 * Synchronized, so concurrent first calls for one connection create a single manager and
	 * install its stanza listener only once.
	 */
	public static synchronized YHChatManager getInstanceFor(XMPPConnection connection) {
		YHChatManager manager = INSTANCES.get(connection);
		if (manager == null) {
			manager = new YHChatManager(connection);
			INSTANCES.put(connection, manager);
		}
		return manager;
	}

	/**
	 * Never creates a manager; returns null when none exists for the connection.
	 */
	public static synchronized YHChatManager getManager(XMPPConnection connection) {
		return INSTANCES.get(connection);
	}

	/**
	 * The listener is registered before sending; a null id gets a random UUID and the sender is
	 * the connection's user unless set.
	 */
	private void sendRequest(YHJsonIQBase packet, String packetId, YHIQResultTypeListener listener)
			throws SmackException.NotConnectedException {
		// Stored before sending so that an immediate reply finds it. All sendChat* variants share
		// one key, so sending text with listener A and then an image with listener B routes both
		// results to B.
		typeListeners.put(listener.getType().toString(), listener);
		// A null packetId becomes a fresh random 36-character UUID string; a given id such as
		// "m42" is sent unchanged, so callers who want to match replies should pass their own.
		packet.setStanzaId(packetId == null ? UUID.randomUUID().toString() : packetId);
		// Only an unset sender is replaced with the connection's user; a sender the caller set is
		// kept.
		if (packet.getFrom() == null) {
			packet.setFrom(connection().getUser());
		}
		// If the connection is down this throws NotConnectedException after the listener was
		// stored, so that listener stays in the map.
		connection().sendStanza(packet);
	}

	/**
	 * The message id is the stanza id, so the chat_result and the synced copy carry it back.
	 */
	private void sendChat(YHBodyBase body, String packetId, String to, YHChatResultListener listener)
			throws SmackException.NotConnectedException {
		// Every chat request carries version "1.0", as the gchat and devlogout requests do.
		YHChatIQ packet = new YHChatIQ("1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	private void sendGChat(YHBodyBase body, String packetId, String to, YHGChatResultListener listener)
			throws SmackException.NotConnectedException {
		// Same steps as sendChat, but the packet is a YHGChatIQ and the listener is stored under
		// the gchat result type for a YHGChatResultListener.
		YHGChatIQ packet = new YHGChatIQ("1.0", body);
		packet.setTo(to);
		sendRequest(packet, packetId, listener);
	}

	/**
	 * Each public sender only fixes the body type at compile time; the body reaches the wire
	 * through the same sendChat path as all the others.
	 */
	public void sendChatText(YHMsgText body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	/**
	 * Group variant: same body type, sent through sendGChat, so its listener is stored under the
	 * gchat result type.
	 */
	public void sendGChatText(YHMsgText body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatImage(YHMsgImage body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatImage(YHMsgImage body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatAudio(YHMsgAudio body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatAudio(YHMsgAudio body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatFile(YHMsgFile body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatFile(YHMsgFile body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatCard(YHMsgCard body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatCard(YHMsgCard body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatMCard(YHMsgMCard body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatMCard(YHMsgMCard body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatFace(YHMsgFace body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatFace(YHMsgFace body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatLocation(YHMsgLocation body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatLocation(YHMsgLocation body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatNote(YHMsgNote body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatNote(YHMsgNote body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatPost(YHMsgPost body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatPost(YHMsgPost body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatWork(YHMsgWork body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatWork(YHMsgWork body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	public void sendChatEvaluate(YHMsgEvaluate body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatEvaluate(YHMsgEvaluate body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	/**
	 * Read receipts go through the same chat path, so their result lands in the same listener slot
	 * as ordinary messages.
	 */
	public void sendChatRead(YHMsgReaded body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatRead(YHMsgReaded body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	/**
	 * Retractions also travel as chat IQs, so their result reaches whichever YHChatResultListener
	 * was stored last.
	 */
	public void sendChatRetract(YHMsgRetract body, String packetId, String to, YHChatResultListener listener) throws SmackException.NotConnectedException {
		sendChat(body, packetId, to, listener);
	}

	public void sendGChatRetract(YHMsgRetract body, String packetId, String to, YHGChatResultListener listener) throws SmackException.NotConnectedException {
		sendGChat(body, packetId, to, listener);
	}

	/**
	 * Ends this device's session on the server.
	 */
	public void sendDevlogout(String packetId, String to, YHDevLogoutResultListener listener)
			throws SmackException.NotConnectedException {
		// Carries no body, only version "1.0"; the reply is matched by the devlogout result type
		// to the YHDevLogoutResultListener passed here.
		YHDevLogoutIQ packet = new YHDevLogoutIQ("1.0");
		packet.setTo(to);
		// Goes through sendRequest like the chat calls, so a null packetId gets a UUID and an
		// unset sender is filled in before sending.
		sendRequest(packet, packetId, listener);
	}
}
