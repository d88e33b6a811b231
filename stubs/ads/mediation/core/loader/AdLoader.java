/* Stand-in for the ad-mediation loader (ads.mediation.core.loader.AdLoader). Ads are not loaded: every load fails. */
package ads.mediation.core.loader;

import android.app.Activity;

public final class AdLoader {
    public static void load(Activity activity, int layoutId, boolean nativeAd, AdLoadListener listener) {
        listener.onAdLoadFailed();
    }
}
