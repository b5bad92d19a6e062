/*
 * Sends sync and getkey IQ requests on one connection and hands their results to listeners keyed
 * by IQ type. Sending stores the caller's listener under its type, stamps a stanza id, fills a
 * missing sender and writes the stanza. An asynchronous stanza listener catches sync and getkey
 * result IQs, wraps each in YHJsonIQBase and passes it to the listener for its type, or to a
 * do-nothing default it creates. Because listeners are keyed by type, a later request replaces the
 * listener of an earlier one still waiting.
 */
package com.selmera.xmpp.notify;

import com.selmera.xmpp.base.YHIQResultTypeFilter;
import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHGetKey;
import com.selmera.xmpp.notify.body.YHSync;
import com.selmera.xmpp.notify.callback.YHGetKeyResultListener;
import com.selmera.xmpp.notify.callback.YHSyncResultListener;
import com.selmera.xmpp.notify.packet.YHGetKeyIQ;
import com.selmera.xmpp.notify.packet.YHSyncIQ;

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
 * 消息管理
 */
public class YHSyncManager extends Manager {
	/**
	 * Holds one manager per connection; weak keys let a dropped connection and its manager go.
	 */
	private static final Map<XMPPConnection, YHSyncManager> INSTANCES = new WeakHashMap<XMPPConnection, YHSyncManager>();
    private final StanzaFilter packetFilter;
	/**
	 * One listener per IQ type string; concurrent because result handling and senders both write
	 * it.
	 */
	private Map<String, YHIQResultTypeListener> typeListeners;

    private YHSyncManager(final XMPPConnection connection) {
        super(connection);
        this.typeListeners=new ConcurrentHashMap<String, YHIQResultTypeListener>();
        packetFilter=new OrFilter(YHIQResultTypeFilter.SYNC_RESULT,YHIQResultTypeFilter.GETKEY_RESULT);
        // Asynchronous, so results may be handled on Smack's executor threads, possibly at the
        // same time and out of order.
        connection.addAsyncStanzaListener(new StanzaListener() {
            public void processPacket(Stanza packet) {
                UnparsedIQ message = (UnparsedIQ)packet;
                YHIQResultTypeListener listener =null;
                if (listener == null) {
                    listener=typeListeners.get(message.getType().toString());
                }
                if(listener==null)
                	listener=createListener(message.getType());
                YHJsonIQBase jsonIQ=new YHJsonIQBase(message);
                listener.processMessage(jsonIQ);
            }
        }, packetFilter);
        INSTANCES.put(connection, this);
    }
    
    /**
     * Unlike the notification manager, managers of other connections stay in the map.
     */
    public synchronized static YHSyncManager getInstanceFor(XMPPConnection connection) {
    	YHSyncManager manager=INSTANCES.get(connection);
    	if(manager==null){
			manager=new YHSyncManager(connection);
	    	INSTANCES.put(connection, manager);
    	}
    	return manager;
    }
    
    public synchronized static YHSyncManager getManager(XMPPConnection connection) {
    	return INSTANCES.get(connection);
    }
    
    
    /**
     * 注册具体消息处理类 
     */
    private YHIQResultTypeListener createListener(IQ.Type type) {
    	YHIQResultTypeListener listener =new DefaultResultTypeListener();
    	listener.setType(type);
    	typeListeners.put(listener.getType().toString(), listener);
        return listener;
    }
    
    private void sendRequest(YHJsonIQBase message) throws SmackException.NotConnectedException {
    	// Fills the sender with the connection's logged-in user when the caller set none.
    	if(message.getFrom()==null)
        	message.setFrom(connection().getUser());
    	connection().sendStanza(message);
    }
    
    private void sendRequest(YHJsonIQBase message, String id, YHIQResultTypeListener listener) throws SmackException.NotConnectedException {
    	// Stored under the listener's own type before sending, so a quick result already finds it;
    	// any listener held for that type is replaced.
    	typeListeners.put(listener.getType().toString(), listener);
    	// A null id gets a random UUID, so the stanza always carries an id.
    	if(id==null){
    		String uuid=UUID.randomUUID().toString();
    		message.setStanzaId(uuid);
    	}else
    		message.setStanzaId(id);
    	sendRequest(message);
    }
    
    public void sendSyncRequest(YHSync body, String id, String to, YHSyncResultListener listener) throws  SmackException.NotConnectedException{
		YHSyncIQ message=new YHSyncIQ(body);
		// Both request kinds are sent with version 1.1.
		message.setVer("1.1");
		message.setTo(to);
    	sendRequest(message, id, listener);
	}
    
    public void sendGetKeyRequest(YHGetKey body, String id, String to, YHGetKeyResultListener listener) throws  SmackException.NotConnectedException{
		YHGetKeyIQ message=new YHGetKeyIQ(body);
		message.setVer("1.1");
		message.setTo(to);
    	sendRequest(message, id, listener);
	}
    
    private class DefaultResultTypeListener extends YHIQResultTypeListener {

		/**
		 * Does nothing with the result; used for types no request registered.
		 */
		@Override
		public void processMessage(YHJsonIQBase message) {	
		}
    }

}
