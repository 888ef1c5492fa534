/*
 * Turns bytes into lowercase hex, two digits per byte, and hashes UTF-8 text with MD5 into that
 * form, giving 32 characters.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex text of bytes, and the MD5 hash of a string as hex. */
public final class HashUtils {

    private HashUtils() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes negative bytes print as 80 to ff instead of a sign-extended
            // int such as ffffff80.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected. It is rethrown
            // unchecked so that callers need no catch. A null text throws NullPointerException
            // before reaching here.
            throw new IllegalStateException(e);
        }
    }
}
