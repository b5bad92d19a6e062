// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.ConnectionListener.
package org.jivesoftware.smack;

public interface ConnectionListener {
    void connected(XMPPConnection connection);

    void authenticated(XMPPConnection connection, boolean resumed);

    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionFailed(Exception e);

    void reconnectionSuccessful();
}
