package app.main.utils;

import android.content.Context;
import android.net.Uri;

import editor.core.util.UriUtils;

public final class PathUtils {
    /** The file path of a picked uri (see UriUtils.getPath). */
    public static String getPath(Context context, Uri uri) {
        return UriUtils.getPath(context, uri);
    }
}
