/* Stand-in for the editor's banner-ad loader (ads.network.banner.loader.AdLoader). Ads are not loaded. */
package ads.network.banner.loader;

import android.app.Activity;
import android.widget.FrameLayout;

public final class AdLoader {
    /** No ad: the slot stays empty. */
    public static void loadBanner(Activity activity, FrameLayout container, int type) {
    }
}
