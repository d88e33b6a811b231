/* Stand-in for MoPub's ViewBinder (com.mopub.nativeads.ViewBinder): names the layout a native ad is shown in. */
package com.mopub.nativeads;

public final class ViewBinder {
    final int layoutId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static final class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public ViewBinder build() {
            return new ViewBinder(layoutId);
        }
    }
}
