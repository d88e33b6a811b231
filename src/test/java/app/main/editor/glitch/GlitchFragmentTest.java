package app.main.editor.glitch;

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
public class GlitchFragmentTest {

    @Test
    public void applySplitsTheColourChannelsOfAnEdge() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        for (int y = 0; y < 60; y++) for (int x = 40; x < 60; x++) photo.setPixel(x, y, Color.WHITE);
        List<Bitmap> applied = new ArrayList<>();
        List<Boolean> cancelled = new ArrayList<>();
        GlitchFragment fragment = new GlitchFragment();
        fragment.setSourceBitmap(photo);
        fragment.setListener(new EraserFragment.Callback() {
            @Override public void onApply(Bitmap bitmap) { applied.add(bitmap); }
            @Override public void onCancel(boolean changed) { cancelled.add(changed); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.strengthSeekBar.setProgress(100); // channels 10 px apart
        fragment.getView().findViewById(R.id.tool_apply).performClick();

        // Every row of the grey photo gets a red-only fringe and a blue-only fringe.
        Bitmap glitched = applied.get(0);
        for (int y = 0; y < 60; y += 7) {
            boolean red = false, blue = false;
            for (int x = 0; x < 100; x++) {
                int c = glitched.getPixel(x, y);
                red |= c == 0xFFFF0000;
                blue |= c == 0xFF0000FF;
            }
            assertTrue("row " + y, red && blue);
        }
        assertEquals(Color.WHITE, photo.getPixel(41, 0));

        fragment.getView().findViewById(R.id.tool_cancel).performClick();
        assertEquals(List.of(false), cancelled);
    }
}
