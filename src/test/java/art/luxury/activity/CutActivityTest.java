/*
 * Writes a 100×100 all-green PNG to the cache and launches CutActivity on it with orientation 0
 * and from -2. It then traces a closed square from (20, 20) to (80, 80) on the crop view and
 * presses done. The activity must finish with RESULT_OK. Its private file tmp191119 must hold a
 * 100-wide cut-out that is green inside the square and transparent outside it.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {

    @Test
    public void drawnOutlineIsCutOutToTheFile() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class)
                .putExtra("path", photo.getPath()).putExtra("orientationImage", 0).putExtra("from", -2);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();

        // Five points, the last equal to the first, so the outline closes.
        float[] pts = {20, 20, 80, 20, 80, 80, 20, 80, 20, 20};
        // The points are given in photo pixels; the static viewMatrix maps them into the crop
        // view's coordinates before they are sent as touches.
        CutActivity.viewMatrix.mapPoints(pts);
        for (int i = 0; i < pts.length; i += 2) {
            // With ten floats, i = 0 is DOWN, i = 8 is UP and the points between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.cropView.dispatchTouchEvent(MotionEvent.obtain(0, i, action, pts[i], pts[i + 1], 0));
        }
        activity.findViewById(R.id.btnCutDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap cut;
        try (InputStream in = activity.openFileInput("tmp191119")) {
            cut = BitmapFactory.decodeStream(in);
        }
        assertEquals(100, cut.getWidth());
        // (50, 50) is inside the traced square; (5, 50) and (90, 90) lie outside it and must be
        // fully transparent.
        assertEquals(Color.GREEN, cut.getPixel(50, 50));
        assertEquals(0, Color.alpha(cut.getPixel(5, 50)));
        assertEquals(0, Color.alpha(cut.getPixel(90, 90)));
    }
}
