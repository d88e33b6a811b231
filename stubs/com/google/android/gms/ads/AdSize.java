/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize): the smart banner and its height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    /** 32, 50 or 90 dp as the screen is up to 400 dp, up to 720 dp or more high. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        float dp = m.heightPixels / m.density;
        return Math.round((dp <= 400 ? 32 : dp <= 720 ? 50 : 90) * m.density);
    }
}
