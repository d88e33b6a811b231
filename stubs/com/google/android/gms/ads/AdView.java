/* Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView). Ads are not loaded here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /** No ad: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
