/* Stand-in for the app's interstitial-ad gate (f.i.a.e.e_2). No ad is shown: each gate runs its action at once. */
package f.i.a.e;

import android.app.Activity;

public final class e_2 {
    public static void v(Activity activity, Runnable action) {
        action.run();
    }

    public static void w(Activity activity, Runnable action, boolean flag) {
        action.run();
    }
}
