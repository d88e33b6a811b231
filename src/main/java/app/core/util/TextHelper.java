/*
 * Returns true for null or zero-length text; spaces count as text.
 */
package app.core.util;

public final class TextHelper {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
