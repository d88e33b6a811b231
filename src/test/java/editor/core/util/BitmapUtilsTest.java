package editor.core.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    private static final int[] QUADRANTS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW}; // TL, TR, BL, BR

    /** A 40 x 20 JPEG of four coloured quadrants, with this EXIF orientation. */
    private static String photo(int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUADRANTS[i]);
            canvas.drawRect(i % 2 * 20, i / 2 * 10, i % 2 * 20 + 20, i / 2 * 10 + 10, paint);
        }
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    /** The quadrant colour nearest to the pixel. */
    private static int quadrant(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y), best = 0;
        for (int i = 1; i < 4; i++) if (distance(pixel, QUADRANTS[i]) < distance(pixel, QUADRANTS[best])) best = i;
        return QUADRANTS[best];
    }

    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void exifOrientationTurnsAndMirrorsThePhoto() throws Exception {
        String rotated = photo(ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(90, BitmapUtils.getExifOrientation(rotated));
        Bitmap upright = BitmapUtils.rotateBitmap(BitmapFactory.decodeFile(rotated), rotated, 90);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(Color.RED, quadrant(upright, 15, 5));   // top left -> top right
        assertEquals(Color.GREEN, quadrant(upright, 5, 5));  // bottom left -> top left
        assertEquals(Color.BLUE, quadrant(upright, 15, 35)); // top right -> bottom right

        String transposed = photo(ExifInterface.ORIENTATION_TRANSPOSE);
        assertEquals(90, BitmapUtils.getExifOrientation(transposed));
        Bitmap mirrored = BitmapUtils.rotateBitmap(BitmapFactory.decodeFile(transposed), transposed, 90);
        assertEquals(Color.RED, quadrant(mirrored, 5, 5));
        assertEquals(Color.BLUE, quadrant(mirrored, 5, 35));
        assertEquals(Color.GREEN, quadrant(mirrored, 15, 5));
    }
}
