/*
 * Hashes a string with the platform's MessageDigest and spells the 16 digest bytes out as hex by
 * table lookup.
 */
package com.app.yunhuoer.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string, as hex.
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits; "" gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String encryptToMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            // Two hex digits per byte: 16 bytes give 32 characters.
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed, so the shifted value is masked: byte 0xA5 (-91) >> 4
                // gives -6, and & 0x0f turns it into 10, which is 'a'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked; a null str fails earlier with NullPointerException from
            // getBytes.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
