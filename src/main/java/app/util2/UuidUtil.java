/*
 * Returns a random version-4 UUID as 32 hexadecimal characters with the hyphens removed.
 */
package app.util2;

import java.util.UUID;

public class UuidUtil {

    public static String randomUuid() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replaceAll("-", "");
    }
}
