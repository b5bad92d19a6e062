/*
 * Splits XMPP address strings of the form name@server/resource into their parts. Each public
 * getter returns null for null input, otherwise lowercases with Locale.US before delegating to a
 * private parser, so results come back lowercase; getStringPrep only lowercases.
 */
package com.selmera.xmpp.util;

import java.util.Locale;

public class JID {
	
	public static String getResource(String jid){
		return jid == null ? null : parseResource(jid.toLowerCase(Locale.US));
	}
	
	public static String getServer(String jid){
		return jid == null ? null : parseServer(jid.toLowerCase(Locale.US));
	}
	
	public static String getName(String jid){
		return jid == null ? null : parseName(jid.toLowerCase(Locale.US));
	}
	
	public static String getBareJid(String jid){
		return jid == null ? null : parseBareJid(jid.toLowerCase(Locale.US));
	}
	
	public static String getStringPrep(String jid){
		return jid == null ? null : jid.toLowerCase(Locale.US);
	}
	
	/**
	 * Keeps everything before the last '@': "alice@host/r" gives "alice"; with no '@', or one at
	 * index 0, the whole string is returned.
	 */
	private static String parseName(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		int atIndex = XMPPAddress.lastIndexOf("@");
		if (atIndex <= 0) {
			return XMPPAddress;
		}
		else {
			return XMPPAddress.substring(0, atIndex);
		}
	}
	
	/**
	 * Takes the text after the last '@', ending at the first '/' only when that slash comes after
	 * the '@'. "alice@host/r": '@' at 5, '/' at 10, gives "host"; "host/r" gives "host".
	 */
	private static String parseServer(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		int atIndex = XMPPAddress.lastIndexOf("@");
		if ((atIndex + 1) > XMPPAddress.length()) {
			return "";
		}

		int slashIndex = XMPPAddress.indexOf("/");
		if (slashIndex <= 0 || slashIndex <= atIndex) {
			return XMPPAddress.substring(atIndex + 1);
		}
		else {
			return XMPPAddress.substring(atIndex + 1, slashIndex);
		}
	}
	
    /**
     * Returns the text after the first '/', or "" when there is none; "host/a/b" gives "a/b", and
     * a trailing slash gives "".
     */
    private static String parseResource(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        }
        int slashIndex = XMPPAddress.indexOf("/");
        if (slashIndex + 1 > XMPPAddress.length() || slashIndex < 0) {
            return "";
        }
        else {
            return XMPPAddress.substring(slashIndex + 1);
        }
    }
    
    /**
     * Cuts at the first '/': "alice@host/r" gives "alice@host"; with no slash the string is kept,
     * and a leading slash gives "".
     */
    private static String parseBareJid(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        }
        int slashIndex = XMPPAddress.indexOf("/");
        if (slashIndex < 0) {
            return XMPPAddress;
        }
        else if (slashIndex == 0) {
            return "";
        }
        else {
            return XMPPAddress.substring(0, slashIndex);
        }
    }
}
