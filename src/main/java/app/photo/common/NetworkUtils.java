package app.photo.common;

import app.util.CollageView;

public final class NetworkUtils {
    /** True while the device has a connected network (the shop's check). */
    public static boolean isConnected() {
        return CollageView.isConnected();
    }
}
