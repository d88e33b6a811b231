/* Stand-in for MoPub's AdapterHelper (com.mopub.nativeads.AdapterHelper): gives the view a native ad shows in. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd ad, ViewBinder binder) {
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }
}
