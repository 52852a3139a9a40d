/*
 * Hashes text to a fixed-length digest. It encodes the text as UTF-8, runs SHA-256 over the bytes
 * and renders the 32-byte result as 64 hex characters.
 */
package core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * SHA-256 of the text as lowercase hex.
     */
    public static String hash(String text) {
        try {
            // Fixing UTF-8 makes the digest the same on every device whatever its default charset.
            // A null text throws NullPointerException here.
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending. For example, byte -1
                // becomes 255 and prints as "ff", always two digits per byte.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this wraps an exception that is not
            // expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
