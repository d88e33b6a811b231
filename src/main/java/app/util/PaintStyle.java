package app.util;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

/** Look of the outline drawn while the user traces a cut. */
public class PaintStyle {
    public static int strokeColor = 0xFFFF4081;

    /** A dashed line, so the outline shows on light and dark photos alike. */
    public static PathEffect createPathEffect() {
        return new DashPathEffect(new float[]{12, 8}, 0);
    }
}
