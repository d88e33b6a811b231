/* Stand-in for the photo-filters library's ContrastSubFilter: scales each channel's distance from mid-grey (native). */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageFilter;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return SubFilter.onPixels(inputImage, (px, w, h) -> NativeImageFilter.doContrast(px, contrast, w, h));
    }
}
