package photo.editor.util;

import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeUtils {
    /** The editor's art is drawn for the light theme: night mode stays off. */
    public static void applyTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
