package f.i.a.g.e.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes an image file at a reduced size. */
public class SampledBitmapDecoder {

    /** The file decoded with the smallest power-of-two sampling that keeps both sides within maxSize; null if unreadable. */
    public static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
