package editor.core.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads the app's settings (the default preferences, which AppUtils.putInt writes). */
public final class PreferenceUtils {
    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
