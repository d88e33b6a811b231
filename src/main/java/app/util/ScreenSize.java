/*
 * Both sizes are read once at class load; nothing here updates them after rotation.
 */
package app.util;

import android.content.res.Resources;

/** The display size in pixels. */
public final class ScreenSize {
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;
}
