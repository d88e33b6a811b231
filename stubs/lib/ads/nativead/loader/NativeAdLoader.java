/*
 * Stand-in for the native-ad loader library (lib.ads.nativead.loader.NativeAdLoader). It loads no ad: each load
 * reports failure through the caller's onFailed, posted to the main thread as a real answer would be.
 */
package lib.ads.nativead.loader;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

public final class NativeAdLoader {
    public static void load(FragmentActivity activity, NativeAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onFailed);
    }
}
