package editor.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Matrix;
import android.media.ExifInterface;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtils {

    /**
     * A blurred copy of src: scaled by scale, then box-blurred (three passes each way, which come close to a
     * gaussian) with the given radius in pixels of the scaled copy.
     */
    public static Bitmap blur(Bitmap src, float scale, int radius) {
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        boxBlur(px, w, h, radius, 3);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs the w x h ARGB pixels in place: passes box blurs of radius r across, then down. */
    public static void boxBlur(int[] px, int w, int h, int r, int passes) {
        int[] tmp = new int[px.length];
        for (int pass = 0; pass < passes; pass++) {
            boxLines(px, tmp, w, h, r, 1, w);
            boxLines(tmp, px, h, w, r, w, 1);
        }
    }

    /** Averages each line of src into dst over a window of 2 * r + 1 pixels, clamped at the ends. */
    private static void boxLines(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, src[base + clamp(i, len) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                add(sum, src[base + clamp(i + r + 1, len) * step], 1);
                add(sum, src[base + clamp(i - r, len) * step], -1);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * (c >> 16 & 0xff);
        sum[2] += sign * (c >> 8 & 0xff);
        sum[3] += sign * (c & 0xff);
    }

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

    /** The editor works on photos at least this wide, and at most MAX_WIDTH. */
    private static final int MIN_WIDTH = 500, MAX_WIDTH = 1500;

    /** The clockwise turn in degrees (0, 90, 180, 270) that the file's EXIF orientation asks for. */
    public static int getExifOrientation(String path) throws IOException {
        if (path == null) throw new FileNotFoundException("no file");
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    public static boolean isImageFile(String name) {
        return name.toLowerCase(Locale.ROOT).matches(".+\\.(png|jpe?g|webp|gif|bmp)");
    }

    /**
     * The bitmap turned clockwise by degrees, and mirrored when the EXIF of the file at path says the
     * photo is mirrored (orientations 2, 4, 5, 7). The bitmap itself when nothing changes.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path, int degrees) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7) matrix.postScale(-1, 1);
        } catch (IOException | RuntimeException ignored) {
            // no EXIF to read: the turn alone
        }
        if (matrix.isIdentity()) return bitmap;
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scaled up to MIN_WIDTH wide, same aspect. */
    public static Bitmap scaleUp(Bitmap bitmap) {
        return scaleToWidth(bitmap, MIN_WIDTH);
    }

    /** Scaled down to MAX_WIDTH wide, same aspect. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        return scaleToWidth(bitmap, MAX_WIDTH);
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
