/* Stand-in for the app's interstitial-ad gate (f.i.a.e.InterstitialGate). No ad is shown: each gate runs its action at once. */
package f.i.a.e;

import android.app.Activity;

public final class InterstitialGate {
    public static void showThen(Activity activity, Runnable action) {
        action.run();
    }

    public static void showThen(Activity activity, Runnable action, boolean flag) {
        action.run();
    }
}
