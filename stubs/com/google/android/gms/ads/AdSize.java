/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize), under the short member names the
 * editor calls: g is the smart banner, b(Context) its height in pixels.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize g = new AdSize();

    /** 32, 50 or 90 dp as the screen is up to 400 dp, up to 720 dp or more high. */
    public int b(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        float dp = m.heightPixels / m.density;
        return Math.round((dp <= 400 ? 32 : dp <= 720 ? 50 : 90) * m.density);
    }
}
