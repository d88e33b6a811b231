/* Stand-in for the native-ad loader library's callback (lib.ads.nativead.loader); see NativeAdLoader. */
package lib.ads.nativead.loader;

public interface NativeAdCallback {
    void onLoaded(Object data);

    void onFailed();
}
