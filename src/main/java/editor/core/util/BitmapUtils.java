package editor.core.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/** Bitmap helpers of the editor. */
public class BitmapUtils {
    /** The editor works on photos at least this wide, and at most MAX_WIDTH. */
    private static final int MIN_WIDTH = 500, MAX_WIDTH = 1500;

    /** Trims the transparent margin, so the result holds just the visible image. */
    public static Bitmap convert(Bitmap bitmap) {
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
