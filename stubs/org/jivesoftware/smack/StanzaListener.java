// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.StanzaListener.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Stanza;

public interface StanzaListener {
    void processPacket(Stanza packet);
}
