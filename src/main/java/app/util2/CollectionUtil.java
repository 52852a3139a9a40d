/*
 * Null-or-empty tests for lists, byte arrays and object arrays; each treats null the same as zero
 * length, and isEmpty simply forwards to isListEmpty.
 */
package app.util2;

import java.util.List;

public class CollectionUtil {

    public CollectionUtil() {
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmpty(List list) {
        return isListEmpty(list);
    }

    public static boolean isByteArrayEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean isArrayEmpty(Object[] objects) {
        return objects == null || objects.length == 0;
    }
}
