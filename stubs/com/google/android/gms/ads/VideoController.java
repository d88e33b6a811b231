/*
 * Stand-in for Google Mobile Ads' VideoController (com.google.android.gms.ads.VideoController). Ads are not loaded
 * here, so no instance is ever made; the members the app calls are declared for it.
 */
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
