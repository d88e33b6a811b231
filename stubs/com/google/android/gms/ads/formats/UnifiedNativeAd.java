/*
 * Stand-in for Google Mobile Ads' unified native ad (com.google.android.gms.ads.formats.UnifiedNativeAd). Ads are
 * not loaded here, so no instance is ever made; the members the app calls are declared for it.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    public abstract VideoController getVideoController();
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract NativeAd.Image getIcon();
    public abstract String getPrice();
    public abstract String getStore();
    public abstract Double getStarRating();
    public abstract String getAdvertiser();
}
