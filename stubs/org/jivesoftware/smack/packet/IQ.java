// Stand-in for Smack 4.1 (the app's forked build): org.jivesoftware.smack.packet.IQ, with the fork's
// extra IQ types and its subclass-writable type field.
package org.jivesoftware.smack.packet;

import java.util.Locale;

/**
 * An info/query stanza. Subclasses give the child element through getChildElementXML.
 */
public abstract class IQ extends Stanza {

    /** The fork lets subclasses assign the type directly. */
    protected Type type = Type.get;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** The child element as XML, or null for an IQ without one. */
    protected abstract CharSequence getChildElementXML();

    @Override
    public CharSequence toXML() {
        StringBuilder xml = new StringBuilder("<iq");
        appendCommonAttributes(xml);
        appendAttribute(xml, "type", type.toString());
        CharSequence child = getChildElementXML();
        if (child == null) {
            return xml.append("/>");
        }
        return xml.append('>').append(child).append("</iq>");
    }

    public enum Type {
        get, set, result, error,
        roster, roster_result,
        chat, chat_result,
        gchat, gchat_result,
        sync, sync_result,
        getkey, getkey_result,
        sigsync, sigsync_result,
        signal, signal_result,
        gsignal, gsignal_result,
        invite, invite_result,
        rinvite, rinvite_result,
        dcontact, dcontact_result,
        ucontact, ucontact_result,
        devlogout, devlogout_result,
        gcreate, gcreate_result,
        gget, gget_result,
        ginvite, ginvite_result,
        gjoin, gjoin_result,
        gremove, gremove_result,
        gupdate, gupdate_result,
        gowner, gowner_result,
        gaddroster, gaddroster_result,
        gdeleteroster, gdeleteroster_result;

        /** Case-insensitive; an unknown name throws IllegalArgumentException. */
        public static Type fromString(String string) {
            return Type.valueOf(string.toLowerCase(Locale.US));
        }
    }
}
