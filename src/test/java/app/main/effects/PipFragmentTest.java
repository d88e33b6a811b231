/*
 * Builds a 120×120 photo of 4-pixel black and white checks with a green 40×40 square in the middle
 * and hands it to PipFragment. The callback records every apply and cancel. The test picks the
 * oval shape, applies, and checks the result: the centre stays green, checks inside the oval stay
 * sharp, and points outside it are blurred to grey. A later cancel must be reported once with
 * changed false.
 */
package app.main.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import eraser.EraserFragment;
import luxury.art.face.emoji.photo.editor.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PipFragmentTest {

    @Test
    public void applyKeepsThePhotoSharpInTheMiddleOverItsBlur() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 4 px black and white checks, a green square in the middle.
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) {
            boolean middle = x >= 40 && x < 80 && y >= 40 && y < 80;
            // (x / 4 + y / 4) % 2 flips every 4 px on each axis; for example (0, 0) gives 0 and is
            // black, while (4, 0) gives 1 and is white.
            photo.setPixel(x, y, middle ? Color.GREEN : (x / 4 + y / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
        }
        List<Bitmap> applied = new ArrayList<>();
        List<Boolean> cancelled = new ArrayList<>();
        PipFragment fragment = new PipFragment();
        fragment.setSourceBitmap(photo);
        // Both callbacks only record, so the assertions can check what was applied and how cancel
        // was reported.
        fragment.setListener(new EraserFragment.Callback() {
            @Override public void onApply(Bitmap bitmap) { applied.add(bitmap); }
            @Override public void onCancel(boolean changed) { cancelled.add(changed); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.pip_shape_oval).performClick();
        fragment.getView().findViewById(R.id.tool_apply).performClick();

        Bitmap pip = applied.get(0);
        assertEquals(120, pip.getWidth());
        // (60, 60) is the centre and stays in the green square at any scale about it. For the next
        // check, pip x = 33 lies 27 px left of centre; at 0.7 scale that is about 38.6 px in the
        // photo, x ≈ 21.4, which falls in the same 20–23 check column as x = 22.
        assertEquals(Color.GREEN, pip.getPixel(60, 60));
        // The checks of the photo (0.7 of its size) stay sharp inside the oval.
        assertEquals(photo.getPixel(22, 60), pip.getPixel(33, 60));
        // At the edges and in the corners, outside the oval, the checks are blurred to grey.
        for (int[] p : new int[][]{{2, 60}, {60, 117}, {10, 10}, {112, 110}}) {
            // Blurred black and white give equal channels, so red alone measures the grey; 70 to
            // 185 rules out both pure black (0) and pure white (255).
            int grey = Color.red(pip.getPixel(p[0], p[1]));
            assertTrue(p[0] + "," + p[1] + ": " + grey, grey > 70 && grey < 185);
        }

        fragment.getView().findViewById(R.id.tool_cancel).performClick();
        // Exactly one cancel call is expected, with changed false.
        assertEquals(List.of(false), cancelled);
    }
}
