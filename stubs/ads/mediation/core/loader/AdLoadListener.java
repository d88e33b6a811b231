/* Stand-in for the ad-mediation loader's listener (ads.mediation.core.loader): told of a loaded ad or a failure. */
package ads.mediation.core.loader;

public interface AdLoadListener {
    void onAdLoaded(Object ad);
    void onAdLoadFailed();
}
