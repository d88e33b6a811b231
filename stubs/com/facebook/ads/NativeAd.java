/*
 * Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd). Ads are not loaded here, so no
 * instance is ever made; the members the app calls are declared for it.
 */
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public abstract class NativeAd {
    public abstract String getAdSocialContext();
    public abstract String getAdvertiserName();
    public abstract String getAdBodyText();
    public abstract boolean hasCallToAction();
    public abstract String getAdCallToAction();
    public abstract String getSponsoredTranslation();
    public abstract void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews);
}
