/* Stand-in for the MoPub SDK's resource class (com.mopub.mobileads.R): its ids are the app's merged ids. */
package com.mopub.mobileads;

public final class R {
    public static final class id {
        public static final int image = luxury.art.face.emoji.photo.editor.R.id.image;
    }
}
