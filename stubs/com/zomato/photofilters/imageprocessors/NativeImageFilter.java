/*
 * Stand-in for the photo-filters library's NativeImageFilter: the entry points of its native
 * library, here stubs/native/NativeImageProcessor.c. The app loads the library itself
 * (System.loadLibrary("NativeImageProcessor")). Each works on ARGB pixels in place.
 */
package com.zomato.photofilters.imageprocessors;

public final class NativeImageFilter {
    public static native int[] doBrightness(int[] pixels, int value, int width, int height);

    public static native int[] doContrast(int[] pixels, float value, int width, int height);

    public static native int[] doSaturation(int[] pixels, float level, int width, int height);

    public static native int[] doColorOverlay(int[] pixels, int depth, float red, float green, float blue,
                                              int width, int height);
}
