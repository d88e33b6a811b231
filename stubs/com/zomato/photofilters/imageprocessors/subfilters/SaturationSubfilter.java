/* Stand-in for the photo-filters library's SaturationSubfilter: scales each channel's distance from the pixel's grey (native). */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageFilter;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return SubFilter.onPixels(inputImage, (px, w, h) -> NativeImageFilter.doSaturation(px, level, w, h));
    }
}
