package editor.core.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.LruCache;

/** Media-store look-ups and the thumbnails decoded from them, which the picker and the editor share. */
public final class MediaHelper {

    /** Decoded thumbnails by "id/orientation", at most 8 MB. */
    public static final LruCache<String, Bitmap> THUMBNAILS = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private MediaHelper() {
    }

    /** The file path of the media-store image with this id, or null. */
    public static String getPath(Context context, long imageId) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA}, MediaStore.Images.ImageColumns._ID + "=?",
                new String[]{String.valueOf(imageId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The picker is closed: the thumbnails it decoded are dropped. */
    public static void onPickerClosed(Activity activity) {
        THUMBNAILS.evictAll();
    }

    /** The editor is leaving: the media bitmaps held for it are freed. */
    public static void release(Activity activity) {
        THUMBNAILS.evictAll();
    }
}
