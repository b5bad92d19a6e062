/*
 * Stanza filter that accepts a stanza only when it is a Message of the type given at construction;
 * the four shared constants cover the notify types so listeners can reuse them.
 */
package com.selmera.xmpp.base;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Accepts the messages of one type.
 */
public class YHMessageTypeFilter implements StanzaFilter {

	public static final StanzaFilter NOTIFY = new YHMessageTypeFilter(Message.Type.notify);
	public static final StanzaFilter GNOTIFY = new YHMessageTypeFilter(Message.Type.gnotify);
	public static final StanzaFilter SIGNOTIFY = new YHMessageTypeFilter(Message.Type.signotify);
	public static final StanzaFilter GSIGNOTIFY = new YHMessageTypeFilter(Message.Type.gsignotify);

	private final Message.Type type;

	public YHMessageTypeFilter(Message.Type type) {
		this.type = type;
	}

	@Override
	public boolean accept(Stanza stanza) {
		// The instanceof test runs first, so IQs and presences are rejected before the cast; enum
		// constants are compared by identity, which is exact.
		return stanza instanceof Message && ((Message) stanza).getType() == type;
	}
}
