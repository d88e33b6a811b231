/*
 * Stand-in for GPUImageTwoInputFilter: blends the image with a second bitmap, stretched to the
 * image's size and read when the filter runs (CPU, see GPUImage).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        if (bitmap == null) return;
        Bitmap second = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] overlay = new int[width * height];
        second.getPixels(overlay, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = blend(pixels[i], overlay[i]);
        }
    }

    /** The blended pixel; this base keeps the first image's. */
    int blend(int base, int overlay) {
        return base;
    }
}
