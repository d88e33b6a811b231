package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * Placement of a decoration on the canvas. {@code matrix} is its transform on the view (null until
 * it is first moved); {@code originalMatrix} is the same transform relative to the photo, so it can
 * follow the photo when the photo's display matrix changes.
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public MyMatrix matrix;
    public MyMatrix originalMatrix;

    public MyMatrix getMatrix() {
        return matrix;
    }

    public MyMatrix getOriginalMatrix() {
        return originalMatrix != null ? originalMatrix : matrix;
    }

    /** Stores the view matrix with the photo's display matrix taken off: original = matrix * display^-1. */
    public void applyDisplayMatrix(Matrix displayMatrix) {
        Matrix inverse = new Matrix();
        if (matrix == null || !displayMatrix.invert(inverse)) {
            return;
        }
        originalMatrix = new MyMatrix(matrix);
        originalMatrix.postConcat(inverse);
    }

    public void copyFrom(BaseData other) {
        matrix = other.matrix == null ? null : new MyMatrix(other.matrix);
        originalMatrix = other.originalMatrix == null ? null : new MyMatrix(other.originalMatrix);
    }
}
