/* Stand-in for the photo-filters library's ColorOverlaySubFilter: adds depth times each colour part (native). */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageFilter;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Unlike the library's sub-filters, this one has no tag to get or set.
 */
public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return SubFilter.onPixels(inputImage,
                (px, w, h) -> NativeImageFilter.doColorOverlay(px, depth, red, green, blue, w, h));
    }
}
