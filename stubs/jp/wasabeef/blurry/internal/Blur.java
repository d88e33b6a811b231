/*
 * Stand-in for Blurry 3's public bitmap blur (jp.wasabeef.blurry.internal.Blur), which Blurry 4.0.1 keeps
 * package-private: the blur runs through Blurry's public API, synchronously, and the blurred copy is taken back
 * from the image view it is put into.
 */
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public final class Blur {
    private Blur() {
    }

    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        ImageView target = new ImageView(context);
        Blurry.with(context).radius(factor.radius).from(source).into(target);
        Bitmap blurred = ((BitmapDrawable) target.getDrawable()).getBitmap();
        return factor.width == blurred.getWidth() && factor.height == blurred.getHeight()
                ? blurred : Bitmap.createScaledBitmap(blurred, factor.width, factor.height, true);
    }
}
