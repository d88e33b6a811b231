package common.app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Matrices that place a bitmap in a view. */
public final class MatrixFactory {

    private MatrixFactory() {}

    /** Scales the bitmap to fit inside width x height, keeping its aspect, and centres it there. */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }
}
