package editor.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Bitmap helpers of the editor. */
public class BitmapUtils {

    /**
     * A width x height transparent bitmap with the source scaled to fit inside it, padding px clear
     * on every side (room for an outline), and centred.
     */
    public static Bitmap resizeWithPadding(Bitmap source, int padding, int width, int height) {
        float scale = Math.min((width - 2f * padding) / source.getWidth(), (height - 2f * padding) / source.getHeight());
        float w = source.getWidth() * scale, h = source.getHeight() * scale;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        new Canvas(out).drawBitmap(source, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** Trims the transparent margin, so the result holds just the visible image. */
    public static Bitmap prepareOutput(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (px[y * w + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
