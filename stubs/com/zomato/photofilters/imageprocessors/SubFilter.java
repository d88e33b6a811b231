/* Stand-in for the photo-filters library's SubFilter: one step of a Filter. */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap inputImage);

    /** Runs op over the image's pixels and writes the result back; the image must be mutable. */
    static Bitmap onPixels(Bitmap image, PixelOp op) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        image.setPixels(op.apply(pixels, w, h), 0, w, 0, 0, w, h);
        return image;
    }

    interface PixelOp {
        int[] apply(int[] pixels, int width, int height);
    }
}
