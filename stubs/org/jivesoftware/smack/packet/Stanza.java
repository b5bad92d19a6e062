// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.packet.Stanza.
package org.jivesoftware.smack.packet;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Common part of IQ and message stanzas: id, addresses and language. Each stanza is written as one
 * line of XML (see toXML).
 */
public abstract class Stanza {
    private static final String ID_PREFIX = UUID.randomUUID().toString().substring(0, 5);
    private static final AtomicLong ID_COUNTER = new AtomicLong();

    private String id = ID_PREFIX + "-" + ID_COUNTER.incrementAndGet();
    private String to;
    private String from;
    private String language;

    public String getStanzaId() {
        return id;
    }

    public void setStanzaId(String id) {
        this.id = id;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The stanza as XML with no raw line breaks, so one stanza is one line on the wire. */
    public abstract CharSequence toXML();

    /** The common attributes of the opening tag: id, to, from and xml:lang when set. */
    protected StringBuilder appendCommonAttributes(StringBuilder xml) {
        appendAttribute(xml, "id", id);
        appendAttribute(xml, "to", to);
        appendAttribute(xml, "from", from);
        appendAttribute(xml, "xml:lang", language);
        return xml;
    }

    protected static void appendAttribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    /** XML-escapes text and also line breaks, which keeps a stanza on one line. */
    public static String escape(CharSequence text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                case '\n': out.append("&#10;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return toXML().toString();
    }
}
