// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.Manager.
package org.jivesoftware.smack;

import java.lang.ref.WeakReference;

/**
 * Base of the per-connection managers; holds the connection weakly, as the managers are cached in
 * weak maps keyed by it.
 */
public abstract class Manager {
    private final WeakReference<XMPPConnection> weakConnection;

    public Manager(XMPPConnection connection) {
        this.weakConnection = new WeakReference<XMPPConnection>(connection);
    }

    protected final XMPPConnection connection() {
        return weakConnection.get();
    }
}
