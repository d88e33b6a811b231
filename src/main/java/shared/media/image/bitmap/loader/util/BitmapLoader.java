/*
 * Decodes images in three ways. An asset can be fitted by power-of-two sampling. A file can be
 * decoded through SampledBitmapDecoder. A path can go to either source with a sample the caller
 * chooses.
 */
package shared.media.image.bitmap.loader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Decodes sticker images; maxSize above 0 samples them down to fit it, -1 keeps the full size. Null when unreadable. */
public final class BitmapLoader {

    public static Bitmap loadFromAssets(Context context, String assetPath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            if (maxSize > 0) {
                // The first pass only reads the image size. The stream is then reopened because
                // decoding has already consumed it.
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getAssets().open(assetPath)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                // The sample doubles until the longer side fits. A 3000×2000 image with maxSize
                // 1024 goes 1, 2, 4, and 3000 / 4 = 750 fits.
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
            }
            // When maxSize is 0 or below, the options keep their defaults and the asset is decoded
            // at full size.
            try (InputStream in = context.getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadFromFile(String path, int maxSize) {
        return maxSize > 0 ? f.i.a.g.e.e.SampledBitmapDecoder.decodeFile(path, maxSize) : BitmapFactory.decodeFile(path);
    }

    /** An asset, or the file when the path is absolute, decoded at 1/sample of its size; null when unreadable. */
    public static Bitmap decode(Context context, String path, int sample) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // A leading slash selects the file system; any other path is opened as an asset.
        if (path.startsWith("/")) return BitmapFactory.decodeFile(path, options);
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
