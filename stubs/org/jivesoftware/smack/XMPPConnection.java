// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.XMPPConnection.
package org.jivesoftware.smack;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public interface XMPPConnection {

    /** The full JID the server bound for this session, or null before login. */
    String getUser();

    boolean isConnected();

    boolean isAuthenticated();

    void sendStanza(Stanza stanza) throws SmackException.NotConnectedException;

    /** The listener runs on the single delivery thread, one stanza after another. */
    void addSyncStanzaListener(StanzaListener listener, StanzaFilter filter);

    /** The listener runs on a pool thread; stanzas may be handled side by side. */
    void addAsyncStanzaListener(StanzaListener listener, StanzaFilter filter);

    void addConnectionListener(ConnectionListener listener);
}
