package art.luxury.feature.erasersticker;

import android.graphics.Matrix;

/**
 * Where a sticker is drawn: its matrix maps sticker space to the view, and the drawn bitmap's
 * top-left sits at (offsetX, offsetY) in sticker space.
 */
public class StickerData {

    public final Matrix matrix = new Matrix();
    public float offsetX;
    public float offsetY;

    public Matrix getMatrix() {
        return matrix;
    }
}
