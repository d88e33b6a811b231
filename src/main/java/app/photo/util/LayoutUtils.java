/*
 * Tablet means a smallest screen width of 600 dp or more.
 */
package app.photo.util;

import android.content.Context;

public final class LayoutUtils {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
