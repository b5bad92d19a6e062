/*
 * Sends contact JSON IQ requests over a Smack connection and routes each result back to the
 * listener given with its request. Each public send method wraps its body in an IQ, sets version
 * "1.0" and the recipient, then calls the three-argument sendRequest, which picks the packet id,
 * stores the listener under it in typeListeners and sends. The async stanza listener from the
 * constructor takes results that pass packetFilter, removes the listener stored under the result's
 * id, wraps the raw IQ in a YHJsonIQBase and calls processMessage. getInstanceFor builds at most
 * one manager per connection; getManager only looks one up.
 */
package com.selmera.xmpp.contact;

import com.selmera.xmpp.base.YHIQResultTypeFilter;
import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHContactDelete;
import com.selmera.xmpp.contact.body.YHContactUpdate;
import com.selmera.xmpp.contact.body.YHGContactUpdate;
import com.selmera.xmpp.contact.body.YHInvite;
import com.selmera.xmpp.contact.body.YHInviteAccept;
import com.selmera.xmpp.contact.body.YHInviteReject;
import com.selmera.xmpp.contact.body.YHRoster;
import com.selmera.xmpp.contact.callback.YHDContactResultListener;
import com.selmera.xmpp.contact.callback.YHInviteResultListener;
import com.selmera.xmpp.contact.callback.YHRInviteResultListener;
import com.selmera.xmpp.contact.callback.YHRosterResultListener;
import com.selmera.xmpp.contact.callback.YHUContactResultListener;
import com.selmera.xmpp.contact.packet.YHDContactIQ;
import com.selmera.xmpp.contact.packet.YHInviteIQ;
import com.selmera.xmpp.contact.packet.YHRInviteAcceptIQ;
import com.selmera.xmpp.contact.packet.YHRInviteRejectIQ;
import com.selmera.xmpp.contact.packet.YHRosterIQ;
import com.selmera.xmpp.contact.packet.YHUContactIQ;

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
 * Per-connection Smack manager that sends contact IQs and hands their results to listeners looked
 * up by the request's packet id.
 */
public class YHContactManager extends Manager {
	
	
	/**
	 * Weak keys let a dropped connection and its manager be collected, and getInstanceFor keeps at
	 * most one entry per connection here.
	 */
	private static final Map<XMPPConnection, YHContactManager> INSTANCES = new WeakHashMap<XMPPConnection, YHContactManager>();
	
	/**
	 * Holds each request's listener under the request's packet id, so every result reaches the
	 * listener of the request it answers, and is taken out when that result arrives. It is
	 * concurrent because the async stanza listener reads it off the sending thread.
	 */
	private Map<String , YHIQResultTypeListener> typeListeners;
	
	/**
	 * Only results matching one of these five result filters reach the stanza listener added in
	 * the constructor; stanzas of any other kind are not routed through this manager.
	 */
	private final StanzaFilter packetFilter = new OrFilter(
			YHIQResultTypeFilter.DCONTACT_RESULT, 
			YHIQResultTypeFilter.UCONTACT_RESULT, 
			YHIQResultTypeFilter.INVITE_RESULT, 
			YHIQResultTypeFilter.ROSTER_RESULT,
			YHIQResultTypeFilter.RINVITE_RESULT
		); 

	
    /**
     * Private, so managers are built only through getInstanceFor, whose class lock stops two
     * managers being made for one connection.
     */
    private YHContactManager(final XMPPConnection connection) {
        super(connection);
        
        // The map is created before the stanza listener is added, since that listener reads it as
        // soon as a result arrives.
        this.typeListeners = new ConcurrentHashMap<String , YHIQResultTypeListener>();
        
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
            	// The cast relies on every stanza that passes packetFilter arriving as an
            	// UnparsedIQ.
            	UnparsedIQ oldJsonIQ = (UnparsedIQ) packet;
            	// listeners are keyed by the packet id of the request the result answers
            	String id = oldJsonIQ.getStanzaId();
            	// remove rather than get means each id is answered once: a second result with the
            	// same id finds nothing and falls back to the no-op listener. A null id skips the
            	// lookup, because ConcurrentHashMap does not accept null keys.
            	YHIQResultTypeListener listener = id == null ? null : typeListeners.remove(id);
            	// With nothing registered for the id, a no-op listener is used, so unclaimed
            	// results are dropped silently.
            	if ( null == listener ){
            		listener = createListener(oldJsonIQ.getType());
            	}
            	
            	// Wrapping the raw IQ gives every listener the same YHJsonIQBase form, whichever
            	// of the five result types arrived.
            	YHJsonIQBase jsonIQ = new YHJsonIQBase(oldJsonIQ);
            	
            	// This runs on Smack's async listener thread, not on the thread that sent the
            	// request.
            	listener.processMessage(jsonIQ);
            }

        }, packetFilter);
       
        INSTANCES.put(connection, this);
    }
    
    /**
     * Synchronized on the class so concurrent callers for one connection share one manager; the
     * first call builds it and so also adds its stanza listener to the connection.
     */
    public synchronized static YHContactManager getInstanceFor(XMPPConnection connection) {
        YHContactManager contactManager = INSTANCES.get(connection);
        if(contactManager == null) {
            contactManager = new YHContactManager(connection);
            INSTANCES.put(connection, contactManager);
        }
        return contactManager;
    }
    
    /**
     * Never creates a manager: returns null for a connection that has not been through
     * getInstanceFor.
     */
    public synchronized static YHContactManager getManager(XMPPConnection connection) {
    	return INSTANCES.get(connection);
    }
    
    /**
     * Does nothing with the packet, so a result handed to it is absorbed.
     */
    private class DefaultResultTypeListener  extends YHIQResultTypeListener {
		@Override
		public void processMessage(YHJsonIQBase packet) {
		}
	}
    
    /**
     * Besides returning the fallback listener, this stores it in typeListeners under the string
     * form of the IQ type rather than under a packet id; it stays there until a result whose id
     * equals that string removes it.
     */
    private YHIQResultTypeListener createListener(IQ.Type type){
    	
    	YHIQResultTypeListener listener = new DefaultResultTypeListener();
    	listener.setType(type);
    	this.typeListeners.put(listener.getType().toString() , listener);
    	return listener;
    }
    
    /**
     * The sender is filled from the connection's current user only when the packet has none, so a
     * from set by the caller is kept.
     */
    private void sendRequest( YHJsonIQBase packet) throws SmackException.NotConnectedException{
    	if(packet.getFrom() == null) {
    		packet.setFrom(connection().getUser());
    	}
    	connection().sendStanza(packet);
    }
    
    /**
     * A null packetId gets a fresh random UUID on each call; a given packetId is used as is, and
     * reusing one replaces the listener already stored under it.
     */
    private void sendRequest( YHJsonIQBase packet, String packetId ,  YHIQResultTypeListener listener) throws SmackException.NotConnectedException{
		if ( null == packetId ){
			packet.setStanzaId(UUID.randomUUID().toString());
		} else {
			packet.setStanzaId(packetId);
		}
		
		// The listener is registered under the packet id before sending so a quick reply cannot
		// arrive before it is in place.
		this.typeListeners.put(packet.getStanzaId() , listener);
		
		sendRequest( packet );
    }
    
	public void sendInviteRequest( YHInvite body, String packetId, String to ,  YHInviteResultListener listener) throws SmackException.NotConnectedException{
		YHInviteIQ packet = new YHInviteIQ(body);
		packet.setVer("1.0");
		packet.setTo(to);
		sendRequest( packet, packetId, listener);
	}
	
	/**
	 * Accept and reject results both go to a YHRInviteResultListener, so one listener type handles
	 * either reply.
	 */
	public void sendRInviteAcceptRequest( YHInviteAccept body, String packetId, String to, YHRInviteResultListener listener) throws SmackException.NotConnectedException{
		YHRInviteAcceptIQ packet = new YHRInviteAcceptIQ(body);
		packet.setVer("1.0");
		packet.setTo(to);
		sendRequest( packet, packetId, listener);
	}
	
	public void sendRInviteRejectRequest( YHInviteReject body, String packetId, String to, YHRInviteResultListener listener) throws SmackException.NotConnectedException{
		YHRInviteRejectIQ packet = new YHRInviteRejectIQ(body);
		packet.setVer("1.0");
		packet.setTo(to);
		sendRequest( packet, packetId, listener);
	}
	
	public void sendDContactRequest( YHContactDelete body, String packetId, String to ,  YHDContactResultListener listener) throws SmackException.NotConnectedException{
		YHDContactIQ packet = new YHDContactIQ(body);
		packet.setVer("1.0");
		packet.setTo(to);
		sendRequest( packet, packetId, listener);
	}
	
	public void sendRosterRequest( YHRoster body, String packetId, String to ,  YHRosterResultListener listener) throws SmackException.NotConnectedException{
		YHRosterIQ packet = new YHRosterIQ(body);
		packet.setVer("1.0");
		packet.setTo(to);
		sendRequest( packet, packetId, listener);
	}
	
	public void sendUContactRequest( YHContactUpdate body, String packetId, String to ,  YHUContactResultListener listener) throws SmackException.NotConnectedException{
		YHUContactIQ packet = new YHUContactIQ(body);
		packet.setVer("1.0");
		packet.setTo(to);
		sendRequest( packet, packetId, listener);
	}
	
	/**
	 * Group updates reuse YHUContactIQ and the same listener type as sendUContactRequest, only
	 * with a YHGContactUpdate body.
	 */
	public void sendUGContactRequest( YHGContactUpdate body, String packetId, String to ,  YHUContactResultListener listener) throws SmackException.NotConnectedException{
		YHUContactIQ packet = new YHUContactIQ(body);
		packet.setVer("1.0");
		packet.setTo(to);
		sendRequest( packet, packetId, listener);
	}
    
}
