/*
 * Stand-in for GPUImageColorBlendFilter: the "color" blend mode on the CPU. Hue and saturation come
 * from the second bitmap, luminosity from the image, weighted by the second bitmap's alpha.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
    @Override
    int blend(int base, int overlay) {
        float a = Color.alpha(overlay) / 255f;
        float[] c = {Color.red(overlay) / 255f, Color.green(overlay) / 255f, Color.blue(overlay) / 255f};
        float l = lum(Color.red(base) / 255f, Color.green(base) / 255f, Color.blue(base) / 255f);
        float d = l - lum(c[0], c[1], c[2]);
        for (int i = 0; i < 3; i++) c[i] += d;
        // Clip back into 0..1 keeping the luminosity.
        float n = Math.min(c[0], Math.min(c[1], c[2])), x = Math.max(c[0], Math.max(c[1], c[2]));
        for (int i = 0; i < 3; i++) {
            if (n < 0) c[i] = l + (c[i] - l) * l / (l - n);
            if (x > 1) c[i] = l + (c[i] - l) * (1 - l) / (x - l);
        }
        return Color.argb(Color.alpha(base), mix(Color.red(base), c[0], a), mix(Color.green(base), c[1], a),
                mix(Color.blue(base), c[2], a));
    }

    private static float lum(float r, float g, float b) {
        return 0.3f * r + 0.59f * g + 0.11f * b;
    }

    private static int mix(int base, float blended, float alpha) {
        return Math.round(base * (1 - alpha) + blended * 255 * alpha);
    }
}
