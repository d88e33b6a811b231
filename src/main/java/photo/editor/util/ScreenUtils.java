/*
 * Reads the full display height in pixels from the system resources.
 */
package photo.editor.util;

import android.content.res.Resources;

public final class ScreenUtils {
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
