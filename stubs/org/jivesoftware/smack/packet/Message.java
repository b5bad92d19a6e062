// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.packet.Message, with the
// fork's notify message types.
package org.jivesoftware.smack.packet;

import java.util.Locale;

public class Message extends Stanza {
    private Type type = Type.normal;
    private String body;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public CharSequence toXML() {
        StringBuilder xml = new StringBuilder("<message");
        appendCommonAttributes(xml);
        appendAttribute(xml, "type", type.toString());
        if (body == null) {
            return xml.append("/>");
        }
        // Only one body is written, while Smack's Message also writes a subject, a thread, bodies
        // in other languages and extensions, none of which this stub keeps.
        return xml.append("><body>").append(escape(body)).append("</body></message>");
    }

    public enum Type {
        normal, chat, groupchat, headline, error,
        notify, gnotify, signotify, gsignotify;

        /** Case-insensitive; an unknown name throws IllegalArgumentException. */
        public static Type fromString(String string) {
            return Type.valueOf(string.toLowerCase(Locale.US));
        }
    }
}
