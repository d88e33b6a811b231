package app.editor.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Keeps the picture-in-picture switch of the editor in the app's preferences. */
public class PipHelper {
    private final Context context;

    public PipHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pip_enabled", enabled).apply();
    }
}
