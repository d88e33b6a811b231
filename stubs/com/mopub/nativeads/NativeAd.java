/* Stand-in for MoPub's native ad (com.mopub.nativeads.NativeAd). Ads are not loaded here, so none is ever made. */
package com.mopub.nativeads;

public abstract class NativeAd {
}
