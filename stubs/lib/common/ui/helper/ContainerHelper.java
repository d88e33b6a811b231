/*
 * Stand-in for the ad library's sponsor-slot filler, which the gallery picker calls to fill its sponsor
 * container. It loads no ad: the slot stays empty and is hidden.
 */
package lib.common.ui.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class ContainerHelper {

    private ContainerHelper() {
    }

    public static void fill(Activity activity, ViewGroup container, int type) {
        if (container != null) container.setVisibility(View.GONE);
    }
}
