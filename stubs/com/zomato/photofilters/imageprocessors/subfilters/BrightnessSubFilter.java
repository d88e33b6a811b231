/* Stand-in for the photo-filters library's BrightnessSubFilter: adds the value to each colour channel (native). */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageFilter;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return SubFilter.onPixels(inputImage, (px, w, h) -> NativeImageFilter.doBrightness(px, brightness, w, h));
    }
}
