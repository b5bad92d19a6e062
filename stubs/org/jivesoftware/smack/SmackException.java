// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.SmackException.
package org.jivesoftware.smack;

/**
 * Failures of the client library that are not XMPP protocol errors.
 */
public class SmackException extends Exception {

    public SmackException(String message) {
        super(message);
    }

    public SmackException(Throwable cause) {
        super(cause);
    }

    /**
     * Thrown when a stanza is sent while the connection is not (or no longer) open.
     */
    public static class NotConnectedException extends SmackException {
        public NotConnectedException() {
            super("Client is not, or no longer, connected");
        }
    }
}
