/*
 * Holds the listeners of one message type; the manager keeps one instance per type and calls
 * deliver for each matching stanza, which passes it to every listener. The copy-on-write set lets
 * listeners be added during delivery without breaking the running loop.
 */
package com.selmera.xmpp.notify;

import com.selmera.xmpp.notify.callback.YHNotificationListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息处理通道
 */
public class YHNotification {
    private Message.Type type;
	private final Set<YHNotificationListener> listeners;
    
	/**
	 * 具体消息的处理类
	 */
    private YHNotificationManager manager;
    
    YHNotification(YHNotificationManager manager, Message.Type type) {
    	//监听所有消息
        this.listeners= new CopyOnWriteArraySet<YHNotificationListener>();
        this.manager=manager;
        this.type=type;
    }
    
    /** 
     * 添加监听事件
     */
    public void addMessageListener(YHNotificationListener Listener){
    	// Null is ignored, and since the listeners are a set, adding the same listener twice
    	// stores it once.
    	if(Listener != null)
    		listeners.add(Listener);
    }
    
    /**
     * 删除监听事件
     */
    public void removeMessageListener(YHNotificationListener Listener) {
        listeners.remove(Listener);
    }
    
    public Set<YHNotificationListener> getListeners() {
        // Read-only view of the live set, so callers see later changes but can't edit it.
        return Collections.unmodifiableSet(listeners);
    }
    
    void deliver(Message message) {
    	for (YHNotificationListener listener : listeners ) {
            listener.processMessage(this, message);
        }
    }

	public Message.Type getType() {
		return type;
	}

	public void setType(Message.Type type) {
		this.type = type;
	}
    
}
