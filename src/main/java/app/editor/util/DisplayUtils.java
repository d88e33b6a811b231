package app.editor.util;

import android.content.Context;

public final class DisplayUtils {

    /**
     * The longest side an output bitmap may have here: size, lowered so that a square ARGB bitmap of
     * that side takes at most an eighth of the memory the app may use.
     */
    public static int getMaxDimension(Context context, int size) {
        long bytes = Runtime.getRuntime().maxMemory() / 8;
        return (int) Math.min(size, Math.sqrt(bytes / 4d));
    }
}
