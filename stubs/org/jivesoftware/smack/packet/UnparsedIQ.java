// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.packet.UnparsedIQ.
package org.jivesoftware.smack.packet;

/**
 * An incoming IQ kept as its raw child element, for the managers to read.
 */
public class UnparsedIQ extends IQ {
    private final CharSequence content;

    public UnparsedIQ(Type type, CharSequence content) {
        this.type = type;
        this.content = content;
    }

    /** The child element's XML, or null when the IQ had none. */
    public CharSequence getContent() {
        return content;
    }

    @Override
    protected CharSequence getChildElementXML() {
        return content;
    }
}
