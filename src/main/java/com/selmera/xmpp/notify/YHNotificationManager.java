/*
 * Routes incoming notify and gnotify messages on one connection to per-type YHNotification
 * channels. A synchronous stanza listener looks up the channel by the message type's string,
 * creates an empty one if missing, and delivers through it; createNotification adds listeners to
 * the same map.
 */
package com.selmera.xmpp.notify;

import com.selmera.xmpp.base.YHMessageTypeFilter;
import com.selmera.xmpp.notify.callback.YHNotificationListener;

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

/**
 * 消息管理
 */
public class YHNotificationManager extends Manager {
	/**
	 * Weak keys let a dropped connection be collected with its manager; getInstanceFor keeps at
	 * most one entry.
	 */
	private static final Map<XMPPConnection, YHNotificationManager> INSTANCES = new WeakHashMap<XMPPConnection, YHNotificationManager>();
    private final StanzaFilter packetFilter;
	/**
	 * Keyed by Message.Type.toString(); written both from stanza handling and by callers.
	 */
	private Map<String, YHNotification> typeNotifies;
    
    private YHNotificationManager(final XMPPConnection connection) {
        super(connection);
        this.typeNotifies=new ConcurrentHashMap<String, YHNotification>();
        packetFilter=new OrFilter(YHMessageTypeFilter.NOTIFY,YHMessageTypeFilter.GNOTIFY);
        connection.addSyncStanzaListener(new StanzaListener() {
            public void processPacket(Stanza packet) {
                Message message = (Message)packet;
                YHNotification notify =null;
                if (notify == null) {
                    notify=typeNotifies.get(message.getType().toString());
                }
                if(notify==null)
                	notify=createNotification(null, message.getType());
                deliverMessage(notify, message);
            }
        }, packetFilter);
        INSTANCES.put(connection, this);
    }
    
    public synchronized static YHNotificationManager getInstanceFor(XMPPConnection connection) {
    	YHNotificationManager manager=INSTANCES.get(connection);
    	if(manager==null){
			// Asking for a new connection drops the manager of any earlier one from the map.
			INSTANCES.clear();
			manager=new YHNotificationManager(connection);
	    	INSTANCES.put(connection, manager);
    	}
    	return manager;
    }
    
    /**
     * Returns null until getInstanceFor ran for this connection, or after a call for another
     * connection cleared it.
     */
    public static YHNotificationManager getManager(XMPPConnection connection) {
    	return INSTANCES.get(connection);
    }
    
    /**
     * 发送消息
     */
    private void deliverMessage(YHNotification notify, Message message) {
    	notify.deliver(message);
    }
    
    /**
     * 注册具体消息处理类
     */
    public synchronized YHNotification createNotification(YHNotificationListener Listener, Message.Type type) {
    	YHNotification notify =null;
    	if (notify == null) {
    		 notify=typeNotifies.get(type.toString());
        }
    	if(notify==null)
    		notify=new YHNotification(this, type);
    	// With a null Listener this only returns the existing or new channel.
    	notify.addMessageListener(Listener);
    	typeNotifies.put(type.toString(), notify);
        return notify;
    }
}
