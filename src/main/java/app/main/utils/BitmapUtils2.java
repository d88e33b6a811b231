package app.main.utils;

import android.graphics.Bitmap;

/** Bitmap helpers shared by the editor's screens. */
public class BitmapUtils2 {

    /** Frees the bitmap's pixels; null or already recycled bitmaps are skipped. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
