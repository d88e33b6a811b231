/*
 * Feeds MotionFragment a 100×60 photo that is black left of x = 50 and white from there on. It
 * applies the same 10-px smear at direction 0 and at direction 90 and checks each result by the
 * colour near the edge. The callback collects every apply and cancel into lists, so their order
 * can be asserted.
 */
package photo.editor.frame.motion;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import luxury.art.face.emoji.photo.editor.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MotionFragmentTest {

    @Test
    public void applySmearsAnEdgeAlongTheDirectionOnly() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        for (int y = 0; y < 60; y++) for (int x = 50; x < 100; x++) photo.setPixel(x, y, Color.WHITE);
        List<Bitmap> applied = new ArrayList<>();
        List<Boolean> cancelled = new ArrayList<>();
        MotionFragment fragment = MotionFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setCallback(new MotionFragment.Listener() {
            @Override public void onApply(Bitmap bitmap) { applied.add(bitmap); }
            @Override public void onCancel(boolean fromBack) { cancelled.add(fromBack); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.distanceSeekBar.setProgress(40); // 10 px across a 100 px photo
        // Direction 0 runs horizontally, across the vertical edge.
        fragment.directionSeekBar.setProgress(0);
        fragment.getView().findViewById(R.id.tool_apply).performClick();
        fragment.directionSeekBar.setProgress(90);
        fragment.getView().findViewById(R.id.tool_apply).performClick();

        // x = 47 is 3 px left of the edge, inside the 10-px reach, so the first result mixes black
        // and white there; the range 40..215 excludes both pure colours.
        int smeared = Color.red(applied.get(0).getPixel(47, 30));
        assertTrue(smeared > 40 && smeared < 215);
        // x = 10 and x = 90 are more than 10 px from the edge, so they stay pure.
        assertEquals(Color.BLACK, applied.get(0).getPixel(10, 30));
        assertEquals(Color.WHITE, applied.get(0).getPixel(90, 30));
        // Blurred along the edge, the edge stays sharp.
        assertEquals(Color.BLACK, applied.get(1).getPixel(47, 30));
        assertEquals(Color.WHITE, applied.get(1).getPixel(52, 30));
        // Apply leaves the source photo itself unchanged.
        assertEquals(Color.WHITE, photo.getPixel(52, 30));

        // The cancel button reports false, then notifySuccess reports true, and the list pins that
        // order.
        fragment.getView().findViewById(R.id.tool_cancel).performClick();
        fragment.notifySuccess();
        assertEquals(List.of(false, true), cancelled);
    }
}
