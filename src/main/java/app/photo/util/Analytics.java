package app.photo.util;

import android.content.Context;
import android.util.Log;

/** The app's usage events, written to the log. */
public final class Analytics {
    public static void logEvent(Context context, String event) {
        Log.i("Analytics", event);
    }
}
