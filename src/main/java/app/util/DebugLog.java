/*
 * Writes a message at debug level to the Android log.
 */
package app.util;

import android.util.Log;

public final class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
