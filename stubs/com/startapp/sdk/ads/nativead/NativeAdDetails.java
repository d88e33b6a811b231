/*
 * Stand-in for StartApp's native ad (com.startapp.sdk.ads.nativead.NativeAdDetails). Ads are not loaded here, so
 * no instance is ever made; the members the app calls are declared for it.
 */
package com.startapp.sdk.ads.nativead;

import android.view.View;

public interface NativeAdDetails {
    String getSecondaryImageUrl();
    String getImageUrl();
    String getTitle();
    String getDescription();
    boolean isApp();
    void registerViewForInteraction(View view);
}
