// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.XMPPException.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;

/**
 * Errors that the server reports in the protocol.
 */
public abstract class XMPPException extends Exception {

    protected XMPPException(String message) {
        super(message);
    }

    /**
     * The server ended the stream with an error (for example "conflict" when the account logs in
     * elsewhere).
     */
    public static class StreamErrorException extends XMPPException {
        private final StreamError streamError;

        public StreamErrorException(StreamError streamError) {
            super(streamError.toString());
            this.streamError = streamError;
        }

        public StreamError getStreamError() {
            return streamError;
        }
    }
}
