package app.effects.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import editor.core.util.MediaHelper;

/** Small upright bitmaps of media-store images, for the gallery's cells. */
public final class ThumbnailLoader {

    private static final int SIZE = 256;

    private ThumbnailLoader() {
    }

    /** The image with this media-store id, sampled down to about SIZE px and turned by orientation degrees; null if unreadable. */
    public static Bitmap load(Context context, long mediaId, int orientation) {
        String key = mediaId + "/" + orientation;
        Bitmap bitmap = MediaHelper.THUMBNAILS.get(key);
        if (bitmap != null) return bitmap;
        String path = MediaHelper.getPath(context, mediaId);
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= SIZE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        if (orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        MediaHelper.THUMBNAILS.put(key, bitmap);
        return bitmap;
    }
}
