/* Stand-in for GPUImageFilter: the base filter, which leaves the image as it is (CPU, see GPUImage). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    /** Filters the ARGB pixels in place. */
    void apply(int[] pixels, int width, int height) {
    }
}
