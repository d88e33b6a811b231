package common.app.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixFactoryTest {

    @Test
    public void fitMatrixScalesIntoTheViewAndCentres() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        float[] corners = {0, 0, 200, 100};
        MatrixFactory.createFitMatrix(wide, 400, 400).mapPoints(corners);
        assertArrayEquals(new float[]{0, 100, 400, 300}, corners, 0.01f);

        Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        float[] tallCorners = {0, 0, 100, 400};
        MatrixFactory.createFitMatrix(tall, 300, 200).mapPoints(tallCorners);
        assertArrayEquals(new float[]{125, 0, 175, 200}, tallCorners, 0.01f);
    }
}
